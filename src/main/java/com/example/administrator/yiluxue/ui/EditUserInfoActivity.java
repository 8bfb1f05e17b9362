/*
 * Base for screens that change one profile field. saveUserInfo posts a JSON body holding the
 * stored uid as i_id plus one field/value pair, and the reply comes back under TAG_SAVE. On
 * success a subclass calls onUserInfoSaved, which writes the updated login info to loginStr, shows
 * a toast, hands the new value back to the caller under resultKey and finishes. onFailure here
 * only shows a toast, and only for TAG_SAVE.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;

import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 修改一项个人信息（姓名、身份证号、手机号）：提交到 UsersInfo/ModificationUser，成功后更新 loginStr 并返回新值
 */
public abstract class EditUserInfoActivity extends BaseActivity2 {

    /**
     * The request and both callbacks use this tag; subclasses must compare against it to pick this
     * reply out from others.
     */
    protected static final String TAG_SAVE = "CHANGE_USERINFOR";

    /**
     * 提交一个字段的新值，结果回到 tag TAG_SAVE
     */
    protected void saveUserInfo(String field, String value) {
        RequestParams params = new RequestParams("https://newapi.learning.example/api/UsersInfo/ModificationUser");
        Map<String, Object> map = new HashMap<>();
        map.put("i_id", preferences.getString("uid", ""));
        // Only one field goes into each request; changing two fields takes two calls.
        map.put(field, value);
        params.setAsJsonContent(true);
        params.setBodyContent(JsonUtils.toJson(map));
        new HttpRequestClient(this).requestBaseEntity(HttpMethod.POST, this, TAG_SAVE, params);
    }

    /**
     * 保存成功：存下已改的登录信息，新值以 resultKey 返回
     */
    protected void onUserInfoSaved(LoginInfo.DataBean loginInfo, String resultKey, String value) {
        // The whole object replaces loginStr, so the caller must pass one that already holds the
        // changed field.
        preferences.putString("loginStr", JsonUtils.toJson(loginInfo));
        ToastUtils.showToast(this, "信息修改成功！");
        Intent intent = new Intent();
        intent.putExtra(resultKey, value);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        if (tag.equals(TAG_SAVE)) {
            ToastUtils.showToast(this, "修改失败");
        }
    }
}
