/*
 * Shows the layout's input box and replaces ConfirmDialog's click handling. Only the
 * InputDialogListener is called, and only on confirm, with the typed text and the default text.
 */
package com.example.administrator.yiluxue.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.yiluxue.R;

/**
 * ConfirmDialog with a text box in place of the message. Cancel only closes it.
 */
public class InputDialog extends ConfirmDialog {
    private final EditText inputView;
    private String defaultText;
    private InputDialogListener inputListener;

    public InputDialog(Context context) {
        super(context);
        inputView = findViewById(R.id.dialog_input);
        inputView.setVisibility(View.VISIBLE);
    }

    public void setDefaultText(String text) {
        // Kept apart from the box, so the listener gets the starting value even after edits; it is
        // null if never set.
        defaultText = text;
        inputView.setText(text);
    }

    public void setInputListener(InputDialogListener listener) {
        inputListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Compares by id, not by view; a DialogButtonListener set through setListener is never
        // called here.
        if (v.getId() == R.id.dialog_confirm && inputListener != null) {
            inputListener.onConfirm(this, inputView.getText().toString(), defaultText);
        }
    }
}
