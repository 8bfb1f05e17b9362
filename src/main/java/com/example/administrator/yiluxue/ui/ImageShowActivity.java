/*
 * Shows one image on its own screen: initData reads the "url" extra and has Glide load it
 * center-cropped into img_pic, and tapping linear_bg finishes the activity. initStatusBar passes
 * the root view to TitleBarHelper.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 原图显示
 */
@ContentView(R.layout.activity_imageshow)
public class ImageShowActivity extends BaseActivity2 {

    @ViewInject(R.id.img_pic)
    private ImageView img_pic;

    @ViewInject(R.id.view_imageshow)
    private View contentView;

    @Event({R.id.linear_bg})
    private void onClick(View v) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_imageshow;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        // Glide.with ties the load to this activity. centerCrop fills the view and trims the edges
        // of an image whose aspect ratio differs.
        Glide.with(ImageShowActivity.this).load(url).centerCrop().into(img_pic);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // The whole image screen's root view, not a title bar include, is passed to
        // TitleBarHelper.
        TitleBarHelper.getInstance().setup(this, contentView);

    }

    @Override
    protected void initView() {
        x.view().inject(this);

    }
}
