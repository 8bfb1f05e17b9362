/*
 * Button callbacks for ConfirmDialog; onCancel does nothing by default, so a lambda can supply
 * onConfirm alone.
 */
package com.example.administrator.yiluxue.view.dialog;

import com.example.administrator.yiluxue.view.base.BaseDialog;

public interface DialogButtonListener {
    void onConfirm(BaseDialog dialog);

    default void onCancel(BaseDialog dialog) {
    }
}
