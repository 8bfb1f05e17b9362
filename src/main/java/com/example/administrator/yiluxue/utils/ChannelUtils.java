/*
 * Reads a string from the application's manifest meta-data by key. It returns null when there is
 * no meta-data bundle, no such key, or the package lookup fails.
 */
package com.example.administrator.yiluxue.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取清单中 application 的 meta-data，如渠道 UMENG_CHANNEL
 */
public class ChannelUtils {

    public static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString also returns null when the key holds a value that is not a string.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
