/*
 * Resets a forgotten password. The user enters an ID number, phone, SMS code and new password,
 * which are checked in order and then posted under the tag forget_password, with the password
 * passed through EncryptUtils.encrypt. A SmsCodeHelper, built in initView around the send button,
 * sends the code and later checks it at commit. With pageFlag 2 the ID and phone come from the
 * intent and are locked; any other or missing flag leaves them editable. On success the plain new
 * password is stored in preferences and the screen closes.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.utils.EncryptUtils;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.SmsCodeHelper;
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
 * 找回密码：身份证号、手机号、短信验证码和新密码。pageFlag 为 2 时是登录时的强制重置，身份证号和手机号由登录页给定
 */
@ContentView(R.layout.activity_find_password)
public class FindPassWord1Activity extends BaseActivity2 {

    @ViewInject(R.id.include_find_password_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_account)
    private EditText et_account;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.btn_sendCode)
    private Button btn_sendCode;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;

    /**
     * Kept in a field because onSuccess runs later and stores it. It holds the trimmed input, not
     * the encrypted form.
     */
    private String password;
    private SmsCodeHelper smsCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        // Needs btn_sendCode, so it must be created after injection.
        smsCode = new SmsCodeHelper(this, btn_sendCode);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        // A missing extra defaults to 1, which selects find-password mode.
        if (getIntent().getIntExtra("pageFlag", 1) == 2) {
            tv_title.setText("重置密码");
            et_account.setText(getIntent().getStringExtra("idNumber"));
            et_phone.setText(getIntent().getStringExtra("mobile"));
            // Disabled so the prefilled values are the ones that get submitted.
            et_account.setEnabled(false);
            et_phone.setEnabled(false);
        } else {
            tv_title.setText("找回密码");
        }
    }

    @Event({R.id.btn_left, R.id.btn_sendCode, R.id.btn_commit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_sendCode:
                String phone = et_phone.getText().toString().trim();
                // The phone is validated first, so no code is requested for a malformed number;
                // "findpwd" is passed to the helper as is.
                if (!ValidationUtils.isMobile(phone)) {
                    ToastUtils.showLong(this, "请输入正确的手机号");
                    return;
                }
                smsCode.send(phone, "findpwd");
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    private void commit() {
        String idNumber = et_account.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        password = et_pwd.getText().toString().trim();
        // Checks run in order and stop at the first failure, each with its own toast: ID number
        // first, then phone.
        if (!ValidationUtils.isValidIdCard(idNumber)) {
            ToastUtils.showToast(this, "请输入正确的18位身份证号");
        } else if (!ValidationUtils.isMobile(phone)) {
            ToastUtils.showToast(this, "请输入正确的手机号");
        } else if (smsCode.check(code, phone) && ValidationUtils.isValidNewPassword(this, password, idNumber)
                && !ValidationUtils.isFastClick()) {
            RequestParams params = new RequestParams("https://api.service.example/api/UsersInfo/ForgetPassword_APP");
            Map<String, Object> map = new HashMap<>();
            map.put("s_idnumber", idNumber);
            map.put("s_mobile", phone);
            map.put("code", code);
            // Only the password is encrypted; the other fields are sent trimmed, as typed.
            map.put("s_loginpwd", EncryptUtils.encrypt(password));
            params.setAsJsonContent(true);
            params.setBodyContent(JsonUtils.toJson(map));
            new HttpRequestClient(this).requestForgetPassword(HttpRequestClient.POST_METHOD, this, "forget_password", params);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        if (tag.equals("forget_password")) {
            // 自动登录读取的密码随之更新
            preferences.putString("passWord", password);
            ToastUtils.showLong(this, "密码重置成功，请使用新密码登录");
            finish();
        }
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        if (tag.equals("forget_password")) {
            ToastUtils.showLong(this, "密码重置失败");
        }
    }
}
