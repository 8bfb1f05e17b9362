/*
 * Base xUtils callback that does nothing on success or cancel, logs errors, and closes the shared
 * loading dialog on error and on finish. Subclasses that override onError or onFinished must call
 * super to keep the dialog closing.
 */
package com.example.administrator.yiluxue.callback;

import android.app.Dialog;

import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.ToastUtils;

import org.xutils.common.Callback;

/**
 * xUtils 请求回调基类：请求发出时打开的加载框在出错和结束时关闭
 */
public class RequestCallback<T> implements Callback.CommonCallback<T> {

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtils.log("请求出错：" + ex);
        dismissLoading();
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        dismissLoading();
    }

    private static void dismissLoading() {
        Dialog dialog = ToastUtils.getLoadingDialog();
        // The isShowing check makes the second close, after onError, a no-op.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
