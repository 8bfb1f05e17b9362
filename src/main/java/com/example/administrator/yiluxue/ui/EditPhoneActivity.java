/*
 * Changes the bound mobile number in two steps. The send button checks the number's format, then
 * asks the server whether it is already registered. A success answer means it is taken, and a
 * failure answer leads to sending a "validatemobile" SMS code. Confirm checks the format and the
 * code for the typed number, then saves "s_mobile" through the parent. On a successful save it
 * rereads the login JSON, sets the new number and returns it under "phoneNumber".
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
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.SmsCodeHelper;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改手机号：新号码未被绑定时发送验证码，验证码正确后保存，结果以 "phoneNumber" 返回
 */
@ContentView(R.layout.activity_edit_phone)
public class EditPhoneActivity extends EditUserInfoActivity {

    @ViewInject(R.id.include_edit_phone_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.btn_sendCode)
    private Button btn_sendCode;

    /**
     * Both buttons overwrite it, so the code is sent to, and saved with, the number read at the
     * most recent tap.
     */
    private String phone;
    private SmsCodeHelper smsCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_phone;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("修改手机号");
        smsCode = new SmsCodeHelper(this, btn_sendCode);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
    }

    @Event({R.id.btn_left, R.id.btn_sendCode, R.id.btn_makesure})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_sendCode:
                phone = et_phone.getText().toString().trim();
                if (!ValidationUtils.isMobile(phone)) {
                    ToastUtils.showLong(this, "请输入正确的手机号");
                    return;
                }
                RequestParams params = new RequestParams("https://api.service.example/api/UsersInfo/checkMobile");
                params.setAsJsonContent(true);
                params.setBodyContent(JsonUtils.pairToJson("s_mobile", phone));
                // Registration check: success means the number is already bound, and failure means
                // it is free.
                new HttpRequestClient(this).checkPhoneRegistered(HttpMethod.POST, this, "judge_phone", params);
                break;
            case R.id.btn_makesure:
                phone = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                if (!ValidationUtils.isMobile(phone)) {
                    ToastUtils.showToast(this, "请输入正确的手机号");
                } else if (smsCode.check(code, phone)) {
                    saveUserInfo("s_mobile", phone);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        switch (tag) {
            case "judge_phone":
                ToastUtils.showToast(this, "手机号已经被绑定");
                break;
            case TAG_SAVE:
                // Reread from preferences because this page keeps no copy of the login bean.
                LoginInfo.DataBean loginInfo = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class);
                loginInfo.setS_mobile(phone);
                onUserInfoSaved(loginInfo, "phoneNumber", phone);
                break;
        }
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        if (tag.equals("judge_phone")) {
            // 号码未被绑定，发送验证码
            smsCode.send(phone, "validatemobile");
        }
    }
}
