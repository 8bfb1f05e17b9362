/*
 * Keeps a java.util.Properties file named config inside the private app_config directory.
 * getProperties reads it fresh from disk on each call, and remove rewrites it whole. The singleton
 * holds only the File, so no property values are cached in memory.
 */
package com.example.administrator.yiluxue.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 保存在应用私有目录 config 文件中的 Properties 配置
 */
public class PreferencesUtils {

    private static PreferencesUtils instance;

    private final File file;

    private PreferencesUtils(File file) {
        this.file = file;
    }

    public static synchronized PreferencesUtils getInstance(Context context) {
        File file = new File(context.getDir("config", Context.MODE_PRIVATE), "config");
        if (instance == null || !instance.file.equals(file)) {
            instance = new PreferencesUtils(file);
        }
        return instance;
    }

    public synchronized Properties getProperties() {
        Properties props = new Properties();
        // A missing file gives empty Properties; a read error is printed, and whatever loaded
        // before it is returned.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return props;
    }

    public synchronized void remove(String... keys) {
        // The read and the rewrite happen under one lock, so overlapping remove calls on this
        // instance do not overwrite each other's changes.
        Properties props = getProperties();
        for (String key : keys) {
            props.remove(key);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // store writes the file even when no key was present, creating it if missing; with a
            // null comment, only the timestamp header line is written.
            props.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
