/*
 * Wraps the private SharedPreferences file config in a singleton tied to the application context.
 * It offers string and boolean reads, apply-based writes, key removal and a full clear.
 */
package com.example.administrator.yiluxue.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的 SharedPreferences 存储（登录信息、uid、guid 等）
 */
public class PreferenceUtils {

    private static final String FILE_NAME = "config";
    private static PreferenceUtils instance;

    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceUtils(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtils getInstance(Context context) {
        // Taking the application context keeps the singleton from holding an Activity; the
        // instance is rebuilt only when that context differs from the one it was built with.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new PreferenceUtils(appContext);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a later get in the
        // same process sees the value even before it is saved.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        // This removes every key in the file, including keys written by any other caller.
        preferences.edit().clear().apply();
    }
}
