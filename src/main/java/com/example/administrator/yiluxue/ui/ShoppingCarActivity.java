/*
 * Lists the cart and switches between two modes with the title-bar button. In checkout mode, items
 * flagged for counting are summed into the total and, on commit, copied into course beans for
 * ConfirmOrderActivity. In delete mode, the ids of items flagged for deletion are joined and
 * posted for removal. cartList is the one list shared with the adapter, so every response rewrites
 * it in place and then refreshes the adapter and the total. The cart reloads whenever the screen
 * restarts after being stopped.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.ShoppingCarAdapter;
import com.example.administrator.yiluxue.ui.entity.ClassResourceInfo;
import com.example.administrator.yiluxue.ui.entity.ShoppingCarInfo;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 购物车：勾选课程结算（模式 1），编辑时勾选删除（模式 2）
 */
@ContentView(R.layout.activity_shoppingcar)
public class ShoppingCarActivity extends BaseActivity2 {

    @ViewInject(R.id.include_shoppingcar_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.txt_right)
    private TextView tv_right;
    @ViewInject(R.id.list_cart)
    private ListView mListView;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    @ViewInject(R.id.tv_total)
    private TextView tv_total;
    @ViewInject(R.id.btn_commit)
    private TextView btn_commit;

    /**
     * Created when the object is constructed so initData can give the adapter this same instance.
     * onSuccess changes it in place and never replaces it.
     */
    private ArrayList<ShoppingCarInfo.DataBean> cartList = new ArrayList<>();
    private ShoppingCarAdapter adapter;
    /**
     * false means checkout mode (adapter mode 1); true means delete mode (adapter mode 2).
     */
    private boolean isDeleteMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shoppingcar;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("购物车");
        tv_right.setText("编辑");
        // The empty view shows whenever cartList is empty, including before the first load
        // returns.
        mListView.setEmptyView(tv_empty);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        adapter = new ShoppingCarAdapter(this, cartList);
        mListView.setAdapter(adapter);
        // Shows a zero total until the cart arrives.
        updateTotal();
        loadCart();
    }

    private void loadCart() {
        RequestParams params = new RequestParams("https://newapi.courses.example/api/myshopcartService.aspx");
        params.addBodyParameter("action", "findmyshopcart");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        // Sends a GET with form parameters; the action value selects listing the cart.
        new HttpRequestClient(this).requestShoppingCart(HttpRequestClient.GET_METHOD, this, "cart_list", params);
    }

    /**
     * 重算勾选结算的课程总价
     */
    public void updateTotal() {
        // Sums the flagged prices; for example, flagged prices "30" and "19.5" give 49.5, which is
        // then formatted. parseDouble throws on a null or non-numeric price.
        double total = 0;
        for (ShoppingCarInfo.DataBean item : cartList) {
            if (item.isCount()) {
                total += Double.parseDouble(item.getCprice());
            }
        }
        tv_total.setText("合计：¥" + ValidationUtils.formatPrice(total));
    }

    @Event({R.id.btn_left, R.id.txt_right, R.id.btn_commit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.txt_right:
                isDeleteMode = !isDeleteMode;
                tv_right.setText(isDeleteMode ? "完成" : "编辑");
                btn_commit.setText(isDeleteMode ? "删除" : "结算");
                // INVISIBLE rather than GONE keeps the total's space in the layout while in delete
                // mode.
                tv_total.setVisibility(isDeleteMode ? View.INVISIBLE : View.VISIBLE);
                adapter.setMode(isDeleteMode ? 2 : 1);
                break;
            case R.id.btn_commit:
                if (isDeleteMode) {
                    deleteItems();
                } else {
                    checkOut();
                }
                break;
        }
    }

    /**
     * 勾选的课程交给确认订单
     */
    private void checkOut() {
        ArrayList<ClassResourceInfo.DataBean> courses = new ArrayList<>();
        for (ShoppingCarInfo.DataBean item : cartList) {
            if (item.isCount()) {
                // Copies only id, name, price and image. The image gets a "course/" prefix; for
                // example, "a.jpg" becomes "course/a.jpg".
                ClassResourceInfo.DataBean course = new ClassResourceInfo.DataBean();
                course.setI_id(item.getCid());
                course.setS_courseName(item.getCname());
                course.setD_price(Double.parseDouble(item.getCprice()));
                course.setS_phoneImg("course/" + item.getCpic());
                courses.add(course);
            }
        }
        if (courses.isEmpty()) {
            ToastUtils.showToast(this, "请选择要结算的课程");
            return;
        }
        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        Bundle bundle = new Bundle();
        // The whole ArrayList goes into the Bundle as one Serializable under "courseList".
        bundle.putSerializable("courseList", courses);
        intent.putExtras(bundle);
        appContext.startActivityAndRecord(this, intent, true);
    }

    private void deleteItems() {
        StringBuilder ids = new StringBuilder();
        for (ShoppingCarInfo.DataBean item : cartList) {
            if (item.isDelete()) {
                // Puts a comma only between ids; for example, ids 3, 7 and 9 give "3,7,9".
                ids.append(ids.length() == 0 ? "" : ",").append(item.getId());
            }
        }
        if (ids.length() == 0) {
            ToastUtils.showToast(this, "请选择要删除的课程");
            return;
        }
        RequestParams params = new RequestParams("https://newapi.courses.example/api/myshopcartService.aspx");
        params.addBodyParameter("action", "myshopcartdel");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        params.addBodyParameter("id", ids.toString());
        // Posts to the same service as the listing, with the delete action and the same guid and
        // uid.
        new HttpRequestClient(this).requestCartItem(HttpRequestClient.POST_METHOD, this, "delete_cart", params);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        if ("cart_list".equals(tag)) {
            cartList.clear();
            // Unchecked cast; the result for this tag has to be a list of cart DataBean.
            cartList.addAll((List<ShoppingCarInfo.DataBean>) result);
        } else if ("delete_cart".equals(tag)) {
            // Walks backwards so each removal does not shift the items still to visit. It drops
            // the items flagged now, assuming the flags have not changed since the request was
            // sent.
            for (int i = cartList.size() - 1; i >= 0; i--) {
                if (cartList.get(i).isDelete()) {
                    cartList.remove(i);
                }
            }
            ToastUtils.showToast(this, "删除成功");
        }
        // Runs for every tag, so the list and total refresh after any successful response.
        adapter.notifyDataSetChanged();
        updateTotal();
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        ToastUtils.showToast(this, String.valueOf(result));
    }

    /**
     * 结算或支付回来后重新加载（已购买的课程服务端会移出购物车）
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after the screen was stopped, not on first start, so this does not
        // repeat the load from initData.
        loadCart();
    }
}
