package com.example.administrator.yiluxue.ui;

import com.example.administrator.yiluxue.utils.ToastUtils;

/**
 * Runnable that shows the low-storage toast, using the callback's activity as context.
 */
class NoStorageToastTask implements Runnable {

    final LogInActivity.StorageCallback callback;

    NoStorageToastTask(LogInActivity.StorageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.showToast(callback.getActivity(), "您的手机存储空间不足");
    }
}
