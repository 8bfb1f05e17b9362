/*
 * Starts the push SDK for the given context through PushAgent.onAppStart; init is the only entry
 * point.
 */
package com.example.administrator.yiluxue.utils;

import android.content.Context;

import com.umeng.message.PushAgent;

/**
 * 同意隐私政策后启动第三方 SDK（x.Ext.init 由 MyApplication 完成）
 */
public class AppInitializer {

    public static void init(Context context) {
        PushAgent.getInstance(context).onAppStart();
    }
}
