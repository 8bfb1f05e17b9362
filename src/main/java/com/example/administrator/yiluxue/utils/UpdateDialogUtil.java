/*
 * Builds the privacy dialog, which cannot be cancelled. create finds the two document titles in
 * the message string, makes each a ClickableSpan, and wires the two buttons; every click reaches
 * the listener with one of four tag strings. The listener field is read when a click happens, not
 * when create runs. It may therefore be set after create, but must be set before the user clicks.
 */
package com.example.administrator.yiluxue.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;

/**
 * 隐私政策对话框：协议链接和两个按钮的点击都以 tag 报给 OnButtonClickListener
 */
public class UpdateDialogUtil {

    private static final String TAG_AGREEMENT = "《用户协议》";
    private static final String TAG_PRIVACY = "《隐私政策》";
    private static final String TAG_CANCEL = "取消按钮";
    private static final String TAG_CONFIRM = "确定按钮";

    public interface OnButtonClickListener {
        void onButtonClick(int viewId, String tag);
    }

    public static class Builder {
        private final Context context;
        private OnButtonClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnButtonClickListener(OnButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            final Dialog dialog = new Dialog(context, R.style.UiKitDialog);
            dialog.setContentView(R.layout.dialog_privacy);
            // The back key cannot close it, so the user has to press one of the two buttons.
            dialog.setCancelable(false);
            // 协议名做成可点击的链接，点击时对话框保持打开
            TextView tvMessage = dialog.findViewById(R.id.tv_privacy_message);
            String text = context.getString(R.string.privacy_dialog_message);
            SpannableString span = new SpannableString(text);
            for (final String tag : new String[]{TAG_AGREEMENT, TAG_PRIVACY}) {
                // The message resource must contain both titles; if one is missing, indexOf
                // returns -1 and setSpan throws.
                int start = text.indexOf(tag);
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // widget is the message TextView, so viewId here is its id, not a
                        // button's.
                        listener.onButtonClick(widget.getId(), tag);
                    }
                }, start, start + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvMessage.setText(span);
            // Without LinkMovementMethod the spans are drawn but never receive clicks.
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            // 按钮点击后关闭对话框
            View.OnClickListener buttonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Any view other than the confirm button is reported with the cancel tag.
                    listener.onButtonClick(v.getId(), v.getId() == R.id.btn_privacy_confirm ? TAG_CONFIRM : TAG_CANCEL);
                }
            };
            dialog.findViewById(R.id.btn_privacy_cancel).setOnClickListener(buttonListener);
            dialog.findViewById(R.id.btn_privacy_confirm).setOnClickListener(buttonListener);
            return dialog;
        }
    }
}
