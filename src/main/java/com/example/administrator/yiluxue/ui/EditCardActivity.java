/*
 * Edits the ID number, starting with the value from the saved login JSON. Input must pass the
 * 18-digit check before the parent's saveUserInfo sends the "s_idnumber" field. When the parent's
 * save tag succeeds, the cached login bean is updated and handed to onUserInfoSaved, which returns
 * the new value under "card".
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
 * 修改身份证号，结果以 "card" 返回
 */
@ContentView(R.layout.activity_edit_card)
public class EditCardActivity extends EditUserInfoActivity {

    @ViewInject(R.id.include_edit_card_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_card)
    private EditText et_card;

    private LoginInfo.DataBean loginInfo;
    /**
     * Kept for onSuccess, because the save completes asynchronously; it holds the value from the
     * last valid tap.
     */
    private String idNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_card;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("修改身份证号");
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        loginInfo = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class);
        et_card.setText(loginInfo.getS_idnumber());
    }

    @Event({R.id.btn_left, R.id.btn_makesure})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_makesure:
                idNumber = et_card.getText().toString().trim();
                // Invalid input is rejected here, before any request is made.
                if (!ValidationUtils.isValidIdCard(idNumber)) {
                    ToastUtils.showToast(this, "请输入正确的18位身份证号");
                    return;
                }
                saveUserInfo("s_idnumber", idNumber);
                break;
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        if (tag.equals(TAG_SAVE)) {
            // The local bean changes only after the server accepts the save, so a failed save
            // leaves it as read in initData.
            loginInfo.setS_idnumber(idNumber);
            onUserInfoSaved(loginInfo, "card", idNumber);
        }
    }
}
