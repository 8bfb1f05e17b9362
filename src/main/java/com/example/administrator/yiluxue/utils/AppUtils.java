/*
 * Reads the installed app's version code and name through one shared PackageInfo lookup, and
 * launches another app by package name or falls back to viewing a download URL. The version
 * getters turn a failed lookup into -1 or an empty string instead of throwing.
 */
package com.example.administrator.yiluxue.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 应用版本及打开其他应用
 */
public class AppUtils {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra PackageInfo sections, because only versionCode and
            // versionName are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 已安装 packageName 的应用则打开它，否则用浏览器打开下载地址
     */
    public static void openOrDownloadApp(Context context, String packageName, String url) {
        // A null or empty package name skips the lookup. getLaunchIntentForPackage returns null
        // when the package is not installed or has no launcher activity, so both cases fall
        // through to the browser intent.
        Intent intent = TextUtils.isEmpty(packageName) ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        context.startActivity(intent);
    }
}
