/*
 * Lets the user ask another person to pay an order. The order code and total arrive as intent
 * extras. The user types an ID-card number and presses Enter, which validates it and searches for
 * users. On success the first match is shown with masked name, ID and phone, and its id becomes
 * the payer. The commit button then sends the apply request with that payer and order code, and
 * both requests return to onSuccess and onFailure, told apart by their tags.
 */
package com.example.administrator.yiluxue.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.DaiFuInfo;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_apply_daifu)
public class ApplyDaiFuActivity extends BaseActivity2 implements View.OnKeyListener {


    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_code)
    private TextView tv_code;
    @ViewInject(R.id.tv_total)
    private TextView tv_total;
    @ViewInject(R.id.search_layout)
    private EditText et_search;
    @ViewInject(R.id.tv_daifuName)
    private TextView tv_daifuName;
    @ViewInject(R.id.tv_card)
    private TextView tv_card;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.btn_commit)
    private TextView btn_commit;
    @ViewInject(R.id.layout)
    private LinearLayout layout;
    @ViewInject(R.id.tv_info)
    private TextView tv_info;
    @ViewInject(R.id.lin_placeholder_view)
    private LinearLayout placeView;
    private String orderCode, total, idNumber;
    /**
     * Stays 0 until a search result sets it.
     */
    private int payerId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_daifu;
    }

    @Override
    protected void initData() {
        orderCode = getIntent().getStringExtra("code");
        total = getIntent().getStringExtra("total");
        tv_name.setText("姓    名：" + preferences.getString("userName", ""));
        tv_code.setText("订单号：" + orderCode);
        // The total extra is parsed as a double before formatting, so a missing or non-numeric
        // extra throws here and the screen does not start.
        tv_total.setText("合计：" + ValidationUtils.formatPrice(new Double(total).doubleValue()) + "元");
    }

    /**
     * 引入通用标题栏
     */
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, placeView);
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        // The key listener has to be attached after injection, because et_search is null before
        // x.view().inject runs.
        et_search.setOnKeyListener(this);
    }


    @Event(value = {R.id.btn_left, R.id.btn_commit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_commit:
                applyPayment();
                break;
        }
    }

    private void applyPayment() {
        RequestParams params = new RequestParams("https://newapi.study.example/api/ordersService.aspx");
        params.addBodyParameter("action", "applypayment");
        params.addBodyParameter("GUID", preferences.getString("guid", ""));
        params.addBodyParameter("UID", preferences.getString("uid", ""));
        params.addBodyParameter("payer", payerId + "");
        params.addBodyParameter("ordercode", orderCode);
        LogUtils.log("***params ordercode=" + orderCode + ", payer=" + payerId);
        new HttpRequestClient(this).requestAddToCart(this, "apply_daifu", params);

    }

    private void searchUser() {
        // Validation happens before any request is made; an invalid number just shows a toast.
        if (!ValidationUtils.isValidIdCard(idNumber)) {
            ToastUtils.showToast(this, "请输入正确的身份证号！");
        } else {
            RequestParams params = new RequestParams("https://newapi.study.example/api/usersService.aspx");
            params.addBodyParameter("action", "findallusers");
            params.addBodyParameter("guid", preferences.getString("guid", ""));
            params.addBodyParameter("uid", preferences.getString("uid", ""));
            params.addBodyParameter("idnumber", idNumber);
            new HttpRequestClient(this).requestPendingPayments(this, "people_daifu", params);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        if (tag.equals("apply_daifu")) {
            ToastUtils.showToast(this, result.toString());
            finish();
        } else if (tag.equals("people_daifu")) {
            List<DaiFuInfo.DataBean> list = ((DaiFuInfo) result).getData();
            // Only the first match is used; an empty list would throw IndexOutOfBoundsException
            // here.
            DaiFuInfo.DataBean info = list.get(0);

            tv_info.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            btn_commit.setVisibility(View.VISIBLE);
            // 名字 星星号处理
            String name = info.getName();
            // Masks the middle characters by length: "ABC" becomes "A*C", a four-character name
            // keeps its first and last characters with two stars between, and a two-character name
            // keeps its first. Names of other lengths are shown unmasked.
            if (name.length() == 2) {
                name = name.substring(0, 1) + "*";
            } else if (name.length() == 3) {
                name = name.substring(0, 1) + "*" + name.substring(2, 3);
            } else if (name.length() == 4) {
                name = name.substring(0, 1) + "**" + name.substring(3, 4);
            }
            tv_daifuName.setText("姓    名：" + name);
            // 身份证号 星星号处理
            String card = info.getIdnumber();
            // Assumes an 18-character ID: the first 2 and last 4 characters are kept with 12 stars
            // between them, so the output is also 18 characters long.
            card = card.substring(0, 2) + "************" + card.substring(14, 18);
            tv_card.setText("身份证：" + card);

            // 手机号 星星号处理
            String phone = info.getMobile();
            // Assumes an 11-digit mobile number: digits 1–3 and 8–11 are kept with four stars
            // between them, so 13812345678 becomes 138****5678.
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
            tv_phone.setText("手机号：" + phone);

            payerId = info.getId();
        }
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        // For the apply request the server's message is shown; any other failure is treated as the
        // search finding no user.
        ToastUtils.showToast(this, tag.equals("apply_daifu") ? String.valueOf(result) : "没有此用户，请重新输入");
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts once per Enter press by ignoring the key-up event. The field is cleared and the
        // keyboard hidden, then searchUser reads the saved idNumber.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            idNumber = et_search.getText().toString().trim();
            et_search.setText("");
            //隐藏软键盘
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
            searchUser();
        }
        // Returning false lets the key event continue to the EditText's default handling.
        return false;
    }
}
