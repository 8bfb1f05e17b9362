/*
 * Edits the real name, starting with the value from the saved login JSON. The name must be
 * non-blank, and isValidRealName is given a limit of 15 before the parent's saveUserInfo sends
 * "s_realname". When the save succeeds, the cached bean and the separate "userName" preference are
 * both updated. The name is then returned under "name" through onUserInfoSaved.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改姓名，结果以 "name" 返回
 */
@ContentView(R.layout.activity_edit_name)
public class EditNameActivity extends EditUserInfoActivity {

    @ViewInject(R.id.include_edit_name_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_name)
    private EditText et_name;

    private LoginInfo.DataBean loginInfo;
    /**
     * Kept in a field for onSuccess, which runs after the asynchronous save.
     */
    private String realName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_name;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("修改姓名");
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        loginInfo = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class);
        et_name.setText(loginInfo.getS_realname());
    }

    @Event({R.id.btn_left, R.id.btn_makesure})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_makesure:
                realName = et_name.getText().toString().trim();
                // The blank check comes first, so empty input gets its own message before the rule
                // check.
                if ("".equals(realName)) {
                    ToastUtils.showToast(this, "请填写姓名");
                    return;
                }
                // The second argument caps the length at 15 characters, matching the toast text.
                if (!ValidationUtils.isValidRealName(realName, 15)) {
                    ToastUtils.showToast(this, "姓名请输入中文且不得超过15个字！");
                    return;
                }
                saveUserInfo("s_realname", realName);
                break;
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        if (tag.equals(TAG_SAVE)) {
            loginInfo.setS_realname(realName);
            // "userName" is a separate preference from the login JSON and has to be updated
            // alongside it.
            preferences.putString("userName", realName);
            onUserInfoSaved(loginInfo, "name", realName);
        }
    }
}
