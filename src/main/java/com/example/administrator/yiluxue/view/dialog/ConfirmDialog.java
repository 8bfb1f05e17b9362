/*
 * Finds the message, cancel and confirm views of the confirm layout and routes both buttons
 * through one onClick. That handler closes the dialog, then calls the listener's onConfirm for the
 * confirm view and onCancel for any other. The back key does not reach the listener.
 */
package com.example.administrator.yiluxue.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.view.base.BaseDialog;

/**
 * Message dialog with a cancel and a confirm button. Either button closes the dialog first.
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    private final TextView messageView;
    private final TextView cancelView;
    private final TextView confirmView;
    private DialogButtonListener listener;

    public ConfirmDialog(Context context) {
        super(context, R.layout.dialog_view_confirm);
        messageView = findViewById(R.id.dialog_message);
        cancelView = findViewById(R.id.dialog_cancel);
        confirmView = findViewById(R.id.dialog_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // Empty or null hides the message view.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * null hides the cancel button: a one-button dialog.
     */
    public void setCancelText(CharSequence text) {
        cancelView.setText(text);
        // Only null hides it; an empty string leaves an empty button showing.
        cancelView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public void setConfirmText(CharSequence text) {
        confirmView.setText(text);
    }

    public void setListener(DialogButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Closed before the listener check, so a click closes the dialog even when no listener is
        // set.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v == confirmView) {
            listener.onConfirm(this);
        } else {
            listener.onCancel(this);
        }
    }
}
