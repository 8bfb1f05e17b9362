/*
 * Requests an SMS code as a JSON POST and checks what the user types against stored values. send
 * saves the number as phone first. The HttpRequestClient reply comes back to onSuccess or
 * onFailure on this object, and only onSuccess stores the returned code as phoneCode and starts
 * the button countdown. check then needs both the typed code and the number to match that stored
 * pair.
 */
package com.example.administrator.yiluxue.utils;

import android.app.Activity;
import android.widget.Button;

import com.example.administrator.yiluxue.callback.HttpCallback;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.CodeEntity;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 短信验证码：发送的号码存为 phone，发送成功后按钮倒计时、收到的验证码存为 phoneCode；核对用户输入的验证码及号码
 */
public class SmsCodeHelper implements HttpCallback {

    private final Activity activity;
    private final Button btn_sendCode;
    private final PreferenceUtils preferences;

    public SmsCodeHelper(Activity activity, Button btn_sendCode) {
        this.activity = activity;
        this.btn_sendCode = btn_sendCode;
        this.preferences = PreferenceUtils.getInstance(activity);
    }

    /**
     * 向 mobile 发送 s_type 类（findpwd、validatemobile）的验证码
     */
    public void send(String mobile, String type) {
        // Saved before the request, so phone holds the last number asked for even if that request
        // fails, while phoneCode keeps the code from the last successful reply.
        preferences.putString("phone", mobile);
        RequestParams codeParams = new RequestParams("https://api.service.example/api/SendMobile/SendMobileCode");
        Map<String, Object> codeMap = new HashMap<>();
        codeMap.put("mobile", mobile);
        codeMap.put("s_type", type);
        codeMap.put("SignName", "");
        codeParams.setAsJsonContent(true);
        codeParams.setBodyContent(JsonUtils.toJson(codeMap));
        new HttpRequestClient(activity).requestCode(HttpRequestClient.POST_METHOD, this, "send_code", codeParams);
    }

    /**
     * 输入的验证码为空、与收到的不符或 mobile 不是收到验证码的号码时提示并返回 false
     */
    public boolean check(String code, String mobile) {
        if ("".equals(code)) {
            ToastUtils.showToast(activity, "请输入验证码");
            return false;
        }
        // Both must match, so a correct code typed with a different number than the one last sent
        // to still fails.
        if (!preferences.getString("phoneCode", "").equals(code) || !preferences.getString("phone", "").equals(mobile)) {
            ToastUtils.showLong(activity, "输入的验证码有误！");
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(String tag, Object result) {
        new SendCodeTimer(btn_sendCode).start();
        // The result is cast to CodeEntity, and its data, turned into a string, is what check
        // compares against.
        preferences.putString("phoneCode", "" + ((CodeEntity) result).getData());
        ToastUtils.showLong(activity, "发送成功");
    }

    @Override
    public void onFailure(String tag, Object result) {
        ToastUtils.showLong(activity, "" + result);
    }
}
