/*
 * Shows one of two fixed texts under a title passed by the caller. start() packs "type" and
 * "title" into the Intent, and initData reads them back once the fields are injected. Type 2 picks
 * the privacy text; any other value, including a missing extra (which reads as 1), picks the
 * user-agreement text. The back button only closes the screen.
 */
package com.example.administrator.yiluxue.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户协议（type 1）和隐私政策（type 2）
 */
@ContentView(R.layout.activity_privacy_protocol)
public class PrivacyProtocolActivity extends BaseActivity2 {

    @ViewInject(R.id.include_protocol_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_protocol)
    private TextView tv_protocol;

    /**
     * Callers should launch through this method so the extra keys match the ones initData reads.
     */
    public static void start(Activity activity, int type, String title) {
        Intent intent = new Intent(activity, PrivacyProtocolActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_protocol;
    }

    @Override
    protected void initView() {
        // Fills the @ViewInject fields; initStatusBar and initData both read those fields, so they
        // need this to have run first.
        x.view().inject(this);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        tv_title.setText(getIntent().getStringExtra("title"));
        int type = getIntent().getIntExtra("type", 1);
        tv_protocol.setText(type == 2 ? R.string.protocol_privacy : R.string.protocol_user);
    }

    @Event({R.id.btn_left})
    private void onClick(View view) {
        finish();
    }
}
