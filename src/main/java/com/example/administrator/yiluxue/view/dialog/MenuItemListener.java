package com.example.administrator.yiluxue.view.dialog;

import com.example.administrator.yiluxue.view.base.BaseDialog;

public interface MenuItemListener<T> {
    void onItemSelected(BaseDialog dialog, int position, T item);

    /**
     * @param position the input row's position, after the last item
     */
    void onInputConfirmed(BaseDialog dialog, int position, String text);

    default void onCancel(BaseDialog dialog) {
    }
}
