package com.example.administrator.yiluxue.ui;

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
 * 联系客服：代码中没有客服接口，只有标题栏和返回（意见反馈页继承本页）
 */
@ContentView(R.layout.activity_info_title)
public class QserviceActivity extends BaseActivity2 {

    @ViewInject(R.id.include_title_page_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    protected TextView tv_title;

    @Event({R.id.btn_left})
    private void onClick(View v) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_title;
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
