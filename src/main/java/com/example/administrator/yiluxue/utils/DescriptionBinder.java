/*
 * Holds an HTML description and its target TextView, and on bind renders the HTML through
 * Html.fromHtml so that tags show as styled text.
 */
package com.example.administrator.yiluxue.utils;

import android.text.Html;
import android.widget.TextView;

/**
 * 把课程简介（HTML）显示到 TextView 上
 */
public class DescriptionBinder {

    private final String description;
    private final TextView textView;

    public DescriptionBinder(String description, TextView textView) {
        this.description = description;
        this.textView = textView;
    }

    public void bind() {
        textView.setText(Html.fromHtml(description));
    }
}
