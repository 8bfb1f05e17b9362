/*
 * Shows a fixed customer-service screen whose phone row opens the dialer. One click handler serves
 * both bound views: the back button finishes the screen. The phone row builds a dial Intent for a
 * fixed number and starts it through ActivityStack, but only when some installed app can handle
 * it.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.manager.ActivityStack;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 联系客服：显示客服电话，点击后拨打（与侧边栏的电话咨询相同）
 */
@ContentView(R.layout.activity_qservice)
public class QserviceActivity extends BaseActivity2 {

    @ViewInject(R.id.include_title_page_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Event({R.id.btn_left, R.id.tv_qservice_phone})
    private void onClick(View v) {
        // The handler is bound to just these two views, so any id other than back is the phone
        // row.
        if (v.getId() == R.id.btn_left) {
            finish();
            return;
        }
        // The dial action only fills in the number in the dialer and does not place the call.
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + "4000000000"));
        // On a device with no dialer the tap does nothing, instead of failing to find an activity.
        if (ValidationUtils.isIntentAvailable(this, intent)) {
            ActivityStack.getInstance().startActivityAndRecord(this, intent, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qservice;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        tv_title.setText("联系客服");
    }
}
