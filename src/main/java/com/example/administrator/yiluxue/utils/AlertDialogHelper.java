/*
 * Wraps one Dialog built from a fixed layout and exposes setters for the title, message, buttons
 * and a progress bar. Callers configure it, fetch the dialog with create and show it themselves.
 * The negative button always closes the dialog after running its listener, while the positive
 * button only runs whatever listener it was given.
 */
package com.example.administrator.yiluxue.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;

/**
 * 通用提示框：标题、内容、确定/取消按钮，更新下载时显示进度。
 * 对话框只建一次，show 之后调用 setter 也会直接更新界面。
 */
public class AlertDialogHelper {

    private final Dialog dialog;
    private final TextView tvTitle;
    private final TextView tvMessage;
    private final ProgressBar progressBar;
    private final View buttonLayout;
    private final Button btnPositive;
    private final Button btnNegative;
    /**
     * Set through setNegativeListener and called by the fixed click handler; when it is null the
     * button just closes the dialog.
     */
    private View.OnClickListener negativeListener;

    public AlertDialogHelper(Context context) {
        dialog = new Dialog(context, R.style.UiKitDialog);
        dialog.setContentView(R.layout.dialog_alert);
        tvTitle = dialog.findViewById(R.id.tv_alert_title);
        tvMessage = dialog.findViewById(R.id.tv_alert_message);
        progressBar = dialog.findViewById(R.id.pb_alert_progress);
        buttonLayout = dialog.findViewById(R.id.ll_alert_buttons);
        btnPositive = dialog.findViewById(R.id.btn_alert_positive);
        btnNegative = dialog.findViewById(R.id.btn_alert_negative);
        // 取消按钮点击后总会关闭对话框
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, so it still sees the dialog showing.
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 空标题时隐藏标题
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
        // TextUtils.isEmpty is true for null too, so a null title also hides the view.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setPositiveText(String text) {
        btnPositive.setText(text);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        // Replaces any earlier listener and does not dismiss the dialog, so the listener must call
        // dismiss if the dialog should close.
        btnPositive.setOnClickListener(listener);
    }

    public void setPositiveColor(int color) {
        btnPositive.setTextColor(color);
    }

    /**
     * 设置了取消文字或监听才显示取消按钮
     */
    public void setNegativeText(String text) {
        btnNegative.setText(text);
        btnNegative.setVisibility(View.VISIBLE);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeListener = listener;
        btnNegative.setVisibility(View.VISIBLE);
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProgress(int progress) {
        // The value counts against the bar's max; for example, 50 with a max of 100 fills half.
        progressBar.setProgress(progress);
    }

    /**
     * 按钮栏可见性（View.VISIBLE / View.INVISIBLE），下载中隐藏按钮
     */
    public void setButtonVisibility(int visibility) {
        // INVISIBLE keeps the bar's space in the layout, whereas GONE would remove it.
        buttonLayout.setVisibility(visibility);
    }

    public Dialog create() {
        // Returns the same dialog on every call, not a new one.
        return dialog;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
