/*
 * Pays for an existing order. initData reads the order number, amount and type code from the
 * Intent, shows them, and asks the server for the account balance. On pay, a shared map of device,
 * uid and order code is posted as JSON to one of three endpoints, chosen by the checked radio
 * button; only the Alipay and WeChat branches also carry the amount. Responses come back by tag:
 * the balance fills its label, a successful balance payment closes the screen, and every failure
 * except the balance lookup shows a toast.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.enumerate.OrderType;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.MyBalanceInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择支付方式：extras type（订单类型编码）、total、order（订单号）；余额、支付宝或微信支付
 */
@ContentView(R.layout.activity_select_pay)
public class SelectPayActivity extends BaseActivity2 {

    @ViewInject(R.id.include_select_pay_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_order)
    private TextView tv_order;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_total)
    private TextView tv_total;
    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;
    @ViewInject(R.id.rg_pay)
    private RadioGroup rg_pay;

    /**
     * Both values are kept from the Intent so pay() can reuse them. total stays the caller's
     * string as given and is not reformatted.
     */
    private String orderCode;
    private String total;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_pay;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("选择支付方式");
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        orderCode = getIntent().getStringExtra("order");
        total = getIntent().getStringExtra("total");
        tv_order.setText("订单号：" + orderCode);
        tv_type.setText("订单类型：" + OrderType.getNameByCode(getIntent().getStringExtra("type")));
        tv_total.setText("应付金额：¥" + total);
        RequestParams params = new RequestParams("https://newapi.study.example/api/UsersInfo/GetBalance_APP");
        params.setAsJsonContent(true);
        params.setBodyContent(JsonUtils.pairToJson("uid", preferences.getString("uid", "")));
        // Uses tag "my_balance", which onFailure excludes, so a failed balance lookup shows no
        // toast.
        new HttpRequestClient(this).requestMyBalance(this, "my_balance", params);
    }

    @Event({R.id.btn_left, R.id.btn_pay})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_pay:
                pay();
                break;
        }
    }

    private void pay() {
        Map<String, Object> map = new HashMap<>();
        map.put("operateDevice", "android");
        map.put("uid", preferences.getString("uid", ""));
        map.put("orderCode", orderCode);
        HttpRequestClient client = new HttpRequestClient(this);
        // If no button is checked, the id matches no case and no request is sent.
        switch (rg_pay.getCheckedRadioButtonId()) {
            case R.id.rb_balance:
                // The balance payment sends no amount, only device, uid and order code.
                client.requestPayByBalance(this, "pay_balance", payParams("https://newapi.studyplatform.example/api/Orders/YePayOrders_APP", map));
                break;
            case R.id.rb_alipay:
                // The amount goes into the shared map only on the third-party branches.
                map.put("total", total);
                client.requestAliPay(this, "pay_alipay", payParams("https://newapi.studyplatform.example/api/Pay/AliPay_APP", map));
                break;
            case R.id.rb_wechat:
                map.put("total", total);
                client.requestWechatPay(this, "pay_wechat", payParams("https://newapi.studyplatform.example/api/Pay/WxPay_APP", map));
                break;
        }
    }

    /**
     * Turns the map into a JSON request body for the given endpoint.
     */
    private RequestParams payParams(String url, Map<String, Object> map) {
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setBodyContent(JsonUtils.toJson(map));
        return params;
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        if ("my_balance".equals(tag)) {
            tv_balance.setText("账户余额：¥" + ValidationUtils.formatPrice(((MyBalanceInfo) result).getD_balance()));
        } else if ("pay_balance".equals(tag)) {
            ToastUtils.showToast(this, "支付成功");
            finish();
        }
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        if (!"my_balance".equals(tag)) {
            // An empty result shows a generic failure text; any other result is shown in its
            // string form, for example a message returned by the server.
            ToastUtils.showToast(this, "".equals(result) ? "支付失败" : String.valueOf(result));
        }
    }
}
