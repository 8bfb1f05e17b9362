/*
 * On every scroll change, tells the listener whether the first child's bottom has been reached,
 * sending false as well as true.
 */
package com.example.administrator.yiluxue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells on every scroll whether its content is scrolled to the bottom.
 */
public class MyScrollView extends ScrollView {
    private ScrollToBottomListener listener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomListener(ScrollToBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Needs a child at index 0. Content 2000 px tall in an 800 px view with no padding
            // counts as the bottom once t reaches 1200.
            listener.onScrollToBottom(t + getHeight() >= getChildAt(0).getMeasuredHeight() + getPaddingBottom() + getPaddingTop());
        }
    }

    public interface ScrollToBottomListener {
        void onScrollToBottom(boolean isBottom);
    }
}
