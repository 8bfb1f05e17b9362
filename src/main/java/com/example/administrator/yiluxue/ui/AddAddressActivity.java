/*
 * Collects a consignee name, phone and address, validates them in order, encrypts the phone and
 * address, and submits them with the stored session guid and uid. The title-bar button triggers
 * the submission. Success shows a toast and closes the screen, while failure shows a toast and
 * keeps the form open so the user can retry.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.utils.CipherUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_add_address)
public class AddAddressActivity extends BaseActivity2 {


    @ViewInject(R.id.txt_right)
    private TextView tv_right;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_address)
    private EditText et_address;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.include_placeholder_add_address)
    private LinearLayout includeView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initData() {

    }

    /**
     * 引入通用标题栏
     */
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initView() {
        // Views are injected here, before the base class runs initStatusBar, so tv_title and
        // includeView are ready when the title bar is set up.
        x.view().inject(this);
        tv_title.setText("新增收货地址");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.done));
    }


    @Event(value = {R.id.btn_left, R.id.txt_right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.txt_right:
                // 完成
                addAddress();
                break;
        }
    }

    private void addAddress() {
        String receiptName = et_name.getText().toString().trim();
        String receiptPhone = et_phone.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        // Checks stop at the first failure, in this order: empty name, empty phone, a phone that
        // fails the mobile-number check, then empty address. Each failure shows its own toast and
        // sends nothing.
        if (receiptName == null || "".equals(receiptName)) {
            ToastUtils.showToast(this, "请输入收货人姓名");
        } else if (receiptPhone == null || "".equals(receiptPhone)) {
            ToastUtils.showToast(this, "请输入收货人手机号");
        } else if (!ValidationUtils.isMobile(receiptPhone)) {
            ToastUtils.showToast(this, "请输入正确的手机号");
        } else if (address == null || "".equals(address)) {
            ToastUtils.showToast(this, "请输入收货人地址");
        } else {
            // 对手机号和地址进行加密
            try {
                receiptPhone = CipherUtils.encrypt(receiptPhone, "12345678");
                address = CipherUtils.encrypt(address, "12345678");
            } catch (Exception e) {
                e.printStackTrace();
            }

            RequestParams params = new RequestParams("https://newapi.study.example/api/usersService.aspx");
            params.addBodyParameter("action", "deliveryadd");
            params.addBodyParameter("guid", preferences.getString("guid", ""));
            params.addBodyParameter("uid", preferences.getString("uid", ""));
            params.addBodyParameter("name", receiptName);
            params.addBodyParameter("phoneNum", receiptPhone);
            params.addBodyParameter("address", address);
            // The parameters go to the client with HttpMethod.GET, and results come back to
            // onSuccess or onFailure under the tag "add_address".
            new HttpRequestClient(this).requestAddToCartWithMessage(HttpMethod.GET, this, "add_address", params);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        ToastUtils.showToast(this, "添加地址成功");
        finish();
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        ToastUtils.showToast(this, "添加地址失败");
    }
}
