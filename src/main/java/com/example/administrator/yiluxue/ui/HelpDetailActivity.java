/*
 * Displays help content handed over by the caller. initData reads the "html" string extra from the
 * launching Intent and loads it into the WebView as UTF-8 text/html. initView injects the views
 * and sets the title, and the back button only finishes the activity.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 帮助详情页面
 */
@ContentView(R.layout.activity_aboutus)
public class HelpDetailActivity extends BaseActivity2 {

    private String html;

    @ViewInject(R.id.webView)
    private WebView mWebView;

    @ViewInject(R.id.incluede_aboutus_view)
    private LinearLayout includeView;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Event({R.id.btn_left})
    private void onClick(View v) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // getStringExtra returns null when the caller put no "html" extra, and that null is passed
        // on to the WebView as is.
        html = intent.getStringExtra("html");
        // The page is rendered from the string itself, with an empty base URL and no history URL.
        mWebView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("帮助");
    }
}
