package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.CodeEntity;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.SendCodeTimer;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import java.util.HashMap;
import java.util.Map;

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
public class EditPhoneActivity extends BaseActivity2 {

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

    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_phone;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("修改手机号");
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
                new HttpRequestClient(this).checkPhoneRegistered(HttpMethod.POST, this, "judge_phone", params);
                break;
            case R.id.btn_makesure:
                phone = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                if (!ValidationUtils.isMobile(phone)) {
                    ToastUtils.showToast(this, "请输入正确的手机号");
                } else if ("".equals(code)) {
                    ToastUtils.showToast(this, "请输入验证码");
                } else if (!preferences.getString("phoneCode", "").equals(code)) {
                    ToastUtils.showLong(this, "输入的验证码有误！");
                } else {
                    RequestParams modifyParams = new RequestParams("https://newapi.learning.example/api/UsersInfo/ModificationUser");
                    Map<String, Object> map = new HashMap<>();
                    map.put("i_id", preferences.getString("uid", ""));
                    map.put("s_mobile", phone);
                    modifyParams.setAsJsonContent(true);
                    modifyParams.setBodyContent(JsonUtils.toJson(map));
                    new HttpRequestClient(this).requestBaseEntity(HttpMethod.POST, this, "CHANGE_USERINFOR", modifyParams);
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
            case "send_code":
                new SendCodeTimer(btn_sendCode).start();
                preferences.putString("phoneCode", "" + ((CodeEntity) result).getData());
                ToastUtils.showLong(this, "发送成功");
                break;
            case "CHANGE_USERINFOR":
                LoginInfo.DataBean loginInfo = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class);
                loginInfo.setS_mobile(phone);
                preferences.putString("loginStr", JsonUtils.toJson(loginInfo));
                ToastUtils.showToast(this, "信息修改成功！");
                Intent intent = new Intent();
                intent.putExtra("phoneNumber", phone);
                setResult(0, intent);
                finish();
                break;
        }
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        switch (tag) {
            case "judge_phone":
                // 号码未被绑定，发送验证码
                RequestParams codeParams = new RequestParams("https://api.service.example/api/SendMobile/SendMobileCode");
                Map<String, Object> codeMap = new HashMap<>();
                codeMap.put("mobile", phone);
                codeMap.put("s_type", "validatemobile");
                codeMap.put("SignName", "");
                codeParams.setAsJsonContent(true);
                codeParams.setBodyContent(JsonUtils.toJson(codeMap));
                new HttpRequestClient(this).requestCode(HttpRequestClient.POST_METHOD, this, "send_code", codeParams);
                break;
            case "send_code":
                ToastUtils.showLong(this, "" + result);
                break;
            case "CHANGE_USERINFOR":
                ToastUtils.showToast(this, "修改失败");
                break;
        }
    }
}
