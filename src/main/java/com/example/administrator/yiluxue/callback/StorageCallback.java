/*
 * Supplies the page that shows the low-storage prompt.
 */
package com.example.administrator.yiluxue.callback;

import android.app.Activity;

/**
 * 存储空间不足提示所用的页面
 */
public interface StorageCallback {

    Activity getActivity();
}
