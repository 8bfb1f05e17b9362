/*
 * Shows a list of strings in a focusable PopupWindow that closes on an outside touch. The window
 * is shown over the activity's decor view, and item clicks go to the given listener.
 */
package com.example.administrator.yiluxue.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * 弹出的文字列表（省市区、单位、专业选择）
 */
public class ListPopupWindow extends PopupWindow {

    private final Activity activity;
    private final int gravity;

    /**
     * parent 不用：调用方传入的是新填充、没有挂到窗口上的 View，弹窗挂在 context 这个 Activity 的窗口上
     */
    public ListPopupWindow(AdapterView.OnItemClickListener listener, int width, int height, View parent,
                           int gravity, Context context, ArrayList<String> items) {
        super(width, height);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.gravity = gravity;
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is set so that outside touches dismiss the window on older platform
        // versions.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void show() {
        // The decor view supplies the window token, so show needs the activity window to be
        // attached; gravity with zero offsets places the popup within that window.
        showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
    }
}
