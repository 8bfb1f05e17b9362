package com.example.administrator.yiluxue.view.dialog;

import com.example.administrator.yiluxue.view.base.BaseDialog;

public interface InputDialogListener {
    /**
     * @param content the text as confirmed
     * @param extra   the default text the dialog was opened with
     */
    void onConfirm(BaseDialog dialog, String content, String extra);
}
