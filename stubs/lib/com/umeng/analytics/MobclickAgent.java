// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent). No registry serves the SDK and
// usage statistics are not rebuilt: each call is accepted and logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context);
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "onKillProcess " + context);
    }
}
