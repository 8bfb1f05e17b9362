/*
 * Lazily builds one shared Gson with default settings, checking again inside a lock on the class
 * so that concurrent first callers build only one instance.
 */
package com.example.administrator.yiluxue.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 全局共用的 Gson 实例
 */

public class GsonHolder {
    private static Gson gson = null;

    private GsonHolder() {
    }

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonHolder.class) {
                if (gson == null) {
                    gson = new GsonBuilder()
                            .create();
                }
            }
        }
        return gson;
    }
}
