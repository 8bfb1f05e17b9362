/*
 * Returns the app's external cache directory.
 */
package com.example.administrator.yiluxue.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用在 SD 卡上的缓存目录
 */
public class StorageUtils {

    public static File getStorageDir(Context context) {
        // Android returns null here when shared storage is unavailable.
        return context.getExternalCacheDir();
    }
}
