/*
 * Confirms an order for one or more courses and then creates it on the server. initData accepts
 * the "courseList" extra either as an ArrayList or as a single DataBean, which it wraps in a new
 * list, and sums the prices into total. Commit posts one item per course, built from its id and
 * price, along with the guid, uid, total and type "1". Any successful response opens
 * SelectPayActivity with the formatted total and the order string. A failure shows the result as a
 * toast.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.ComfirmOrderAdapter;
import com.example.administrator.yiluxue.ui.entity.ClassResourceInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 确认订单：Bundle "courseList" 是一门课程（课程页购买）或课程列表（购物车结算），提交后去支付
 */
@ContentView(R.layout.activity_confirm_order)
public class ConfirmOrderActivity extends BaseActivity2 {

    @ViewInject(R.id.include_confirm_order_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.list_course)
    private ListView mListView;
    @ViewInject(R.id.tv_total)
    private TextView tv_total;

    private ArrayList<ClassResourceInfo.DataBean> courses;
    /**
     * Starts at 0 and is only added to in initData, once per course.
     */
    private double total;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("确认订单");
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        Serializable data = getIntent().getExtras().getSerializable("courseList");
        // Any value that is not an ArrayList is cast to DataBean, so callers must pass one of
        // these two forms.
        if (data instanceof ArrayList) {
            courses = (ArrayList<ClassResourceInfo.DataBean>) data;
        } else {
            courses = new ArrayList<>();
            courses.add((ClassResourceInfo.DataBean) data);
        }
        for (ClassResourceInfo.DataBean course : courses) {
            // Prices 120.0 and 80.5 give 200.5, which is shown through formatPrice.
            total += course.getD_price();
        }
        tv_total.setText("合计：¥" + ValidationUtils.formatPrice(total));
        mListView.setAdapter(new ComfirmOrderAdapter(this, courses));
    }

    @Event({R.id.btn_left, R.id.btn_commit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_commit:
                createOrder();
                break;
        }
    }

    private void createOrder() {
        List<Map<String, Object>> items = new ArrayList<>();
        for (ClassResourceInfo.DataBean course : courses) {
            Map<String, Object> item = new HashMap<>();
            item.put("cid", course.getI_id());
            // eid, bid and bcount are always 0 for course items.
            item.put("eid", 0);
            item.put("bid", 0);
            item.put("bcount", 0);
            // Sent as a plain string, e.g. 80.5 becomes "80.5"; total below is also sent
            // unformatted, while the label and the pay page use formatPrice.
            item.put("subtotal", "" + course.getD_price());
            items.add(item);
        }
        RequestParams params = new RequestParams("https://api.example/api/Orders/AddCourseOrders");
        params.addBodyParameter("action", "ordersadd");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        params.addBodyParameter("total", total + "");
        // Matches the order type "1" passed to the pay page.
        params.addBodyParameter("type", "1");
        params.addBodyParameter("shipAdress", "");
        params.addBodyParameter("strjson", JsonUtils.toJson(items));
        new HttpRequestClient(this).createOrder(HttpRequestClient.POST_METHOD, this, "create_order", params);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        // There is no tag check; the result is cast to String and used as the order.
        super.onSuccess(tag, result);
        // 订单类型 1：自购课程
        Intent intent = new Intent(this, SelectPayActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("total", ValidationUtils.formatPrice(total));
        intent.putExtra("order", (String) result);
        appContext.startActivityAndRecord(this, intent, false);
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        // String.valueOf also covers a null result, which is shown as "null".
        ToastUtils.showToast(this, String.valueOf(result));
    }
}
