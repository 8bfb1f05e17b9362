/*
 * Shows one of two server-provided HTML pages in a web view, chosen by the "type" intent extra.
 * initData sets the title and posts a JSON body naming that type, and the response comes back
 * through onSuccess, which loads the returned string into the WebView.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_aboutus)
public class AboutUsActivity extends BaseActivity2 {

    @ViewInject(R.id.webView)
    private WebView mWebView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.incluede_aboutus_view)
    private LinearLayout includeView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initData() {
        // Type "1" gets the about-us title; any other value, including a missing extra, gets the
        // cooperation title, and both branches pass the raw value on to the request.
        String type = getIntent().getStringExtra("type");
        if ("1".equals(type)) {
            tv_title.setText(getString(R.string.aboutus));
            loadAboutUs(type);
        } else {
            tv_title.setText(getString(R.string.cooperation));
            loadAboutUs(type);
        }
    }

    /**
     * 引入通用标题栏
     */
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initView() {
        x.view().inject(this);
    }


    @Event({R.id.btn_left})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }


    /**
     * 关于我们和加盟合作
     */
    public void loadAboutUs(String type) {
        RequestParams params = new RequestParams("https://newapi.study.example/api/Aboutus/GetListByWhere_APP");
        // The body is built from a single key/value pair; because the value is concatenated onto
        // an empty string, a null type is sent as the text "null".
        String sign = JsonUtils.pairToJson("AboutType", "" + type);
        params.setAsJsonContent(true);
        params.setBodyContent(sign);
        // 获取字符串数据
        new HttpRequestClient(AboutUsActivity.this).requestAboutUs(AboutUsActivity.this, "aboutus_cooperation", params);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        String data = (String) result;
        mWebView.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
    }


    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
    }

}
