package com.example.administrator.yiluxue.ui;

/**
 * 意见反馈：代码中没有提交反馈的接口，只有标题栏和返回
 */
public class FeedBackActivity extends QserviceActivity {

    @Override
    protected void initData() {
        tv_title.setText("意见反馈");
    }
}
