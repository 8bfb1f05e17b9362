/*
 * Makes room for a translucent status bar above a title bar. The status bar height is added to the
 * view's fixed height and to its top padding, and the background is set to the title bar colour.
 * Each call adds the height again, so call it once per view.
 */
package com.example.administrator.yiluxue.utils;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.yiluxue.R;

/**
 * 沉浸式状态栏下的标题栏：把标题栏容器下移一个状态栏高度，并填上状态栏颜色
 */
public class TitleBarHelper {

    private static final TitleBarHelper INSTANCE = new TitleBarHelper();

    private TitleBarHelper() {
    }

    public static TitleBarHelper getInstance() {
        return INSTANCE;
    }

    public void setup(Activity activity, View titleBar) {
        int statusBarHeight = 0;
        // resId is 0 when the system has no such dimension; the height then stays 0 and the view
        // is only recoloured.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        }
        // 固定高度（含 0dp 的占位 View）要一起加高，否则内容会被挤压
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        // Negative heights are MATCH_PARENT or WRAP_CONTENT and are left alone; a fixed 144 px
        // with a 72 px status bar becomes 216 px.
        if (params != null && params.height >= 0) {
            params.height += statusBarHeight;
            titleBar.setLayoutParams(params);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        titleBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.titlebar_color2));
    }
}
