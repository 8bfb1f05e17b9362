package com.example.administrator.yiluxue.view.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;

/**
 * Base of the app's dialogs: a Dialog on its own layout, whose R.id.dialog_title shows the title.
 */
public class BaseDialog extends Dialog {
    private final TextView titleView;

    public BaseDialog(Context context, int layoutId) {
        super(context, R.style.ViewDialog);
        setContentView(layoutId);
        titleView = findViewById(R.id.dialog_title);
    }

    /**
     * An empty or null title hides the title row.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }
}
