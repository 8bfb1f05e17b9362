/*
 * Changes the login password for the account stored in preferences. initData parses the saved
 * login JSON, and the page reads the bound mobile and the ID number from it. The send button sends
 * an SMS code of type "findpwd" to that saved number. Commit checks the code, checks the new
 * password against the ID number and applies the fast-click guard, then posts the uid and the
 * encrypted password as JSON. When the "change_password" request succeeds, the entered password is
 * written back under "passWord" and the page closes.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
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
 * 修改登录密码：验证码发到绑定的手机号，新密码提交后本地保存的密码随之更新
 */
@ContentView(R.layout.activity_change_password)
public class ChangeLoginPswActivity extends BaseActivity2 {

    @ViewInject(R.id.include_change_password_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.btn_sendCode)
    private Button btn_sendCode;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;

    /**
     * Parsed once in initData; onClick and commit read the mobile and the ID number from it.
     */
    private LoginInfo.DataBean loginInfo;
    /**
     * Stored in a field because onSuccess runs later and saves the same value that was sent.
     */
    private String password;
    private SmsCodeHelper smsCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("修改密码");
        smsCode = new SmsCodeHelper(this, btn_sendCode);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        loginInfo = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class);
        tv_phone.setText("手机号：" + loginInfo.getS_mobile());
    }

    @Event({R.id.btn_left, R.id.btn_sendCode, R.id.btn_commit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_sendCode:
                // Validates the saved number, not user input, because the code always goes to the
                // bound phone.
                if (!ValidationUtils.isMobile(loginInfo.getS_mobile())) {
                    ToastUtils.showLong(this, "请输入正确的手机号");
                    return;
                }
                smsCode.send(loginInfo.getS_mobile(), "findpwd");
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    private void commit() {
        String code = et_code.getText().toString().trim();
        String idNumber = loginInfo.getS_idnumber();
        password = et_pwd.getText().toString().trim();
        // The checks run left to right and stop at the first failure, so the fast-click guard is
        // reached only when both the code and the new password pass.
        if (smsCode.check(code, loginInfo.getS_mobile()) && ValidationUtils.isValidNewPassword(this, password, idNumber)
                && !ValidationUtils.isFastClick()) {
            RequestParams params = new RequestParams("https://api.service.example/api/UsersInfo/ChangePassword_APP");
            Map<String, Object> map = new HashMap<>();
            map.put("i_id", preferences.getString("uid", ""));
            // Only the encrypted form is sent; the entered text is kept in the field for
            // onSuccess.
            map.put("s_loginpwd", EncryptUtils.encrypt(password));
            params.setAsJsonContent(true);
            params.setBodyContent(JsonUtils.toJson(map));
            new HttpRequestClient(this).changePassword(HttpRequestClient.POST_METHOD, this, "change_password", params);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        // super runs first for every tag; only this request's success toasts the server message
        // and closes the page.
        if (tag.equals("change_password")) {
            // 自动登录读取的密码随之更新
            preferences.putString("passWord", password);
            // The toast shows the result text as the server sent it.
            ToastUtils.showToast(this, result.toString());
            finish();
        }
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        if (tag.equals("change_password")) {
            // On failure the page stays open so the user can retry.
            ToastUtils.showToast(this, "修改密码失败");
        }
    }
}
