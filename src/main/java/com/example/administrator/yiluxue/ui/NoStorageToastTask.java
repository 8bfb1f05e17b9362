/*
 * Runnable that shows a toast saying the phone's storage is low, on the activity that the stored
 * callback returns at the moment run is called.
 */
package com.example.administrator.yiluxue.ui;

import com.example.administrator.yiluxue.callback.StorageCallback;
import com.example.administrator.yiluxue.utils.ToastUtils;

public class NoStorageToastTask implements Runnable {

    final StorageCallback callback;

    public NoStorageToastTask(StorageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.showToast(callback.getActivity(), "您的手机存储空间不足");
    }
}
