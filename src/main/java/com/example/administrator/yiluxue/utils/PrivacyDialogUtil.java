/*
 * Keeps two one-time flags in PreferenceUtils, each stored as the string "1": whether the privacy
 * policy has been accepted, and whether the app has launched before.
 */
package com.example.administrator.yiluxue.utils;

import android.content.Context;

/**
 * 隐私政策同意标记和首次启动标记（存在 PreferenceUtils 里）
 */
public class PrivacyDialogUtil {

    private static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";
    private static final String KEY_LAUNCHED = "launched";

    /**
     * 还没同意隐私政策时返回 true（需要弹出隐私对话框）
     */
    public static boolean shouldShowPrivacy(Context context) {
        return !"1".equals(PreferenceUtils.getInstance(context).getString(KEY_PRIVACY_ACCEPTED, ""));
    }

    public static void setPrivacyAccepted(Context context) {
        PreferenceUtils.getInstance(context).putString(KEY_PRIVACY_ACCEPTED, "1");
    }

    /**
     * 第一次调用时返回 true 并记下已启动，之后返回 false
     */
    public static boolean isFirstLaunch(Context context) {
        PreferenceUtils preferences = PreferenceUtils.getInstance(context);
        // Reading the flag also sets it, so only the first call after install returns true; a
        // second call in the same run already gets false.
        boolean first = !"1".equals(preferences.getString(KEY_LAUNCHED, ""));
        if (first) {
            preferences.putString(KEY_LAUNCHED, "1");
        }
        return first;
    }
}
