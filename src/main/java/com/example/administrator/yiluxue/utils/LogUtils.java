/*
 * Writes messages to logcat under one tag at debug, info and error levels; log uses the info
 * level.
 */
package com.example.administrator.yiluxue.utils;

import android.util.Log;

/**
 * 日志输出，统一使用 tag "jl"
 */
public class LogUtils {

    private static final String TAG = "jl";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
