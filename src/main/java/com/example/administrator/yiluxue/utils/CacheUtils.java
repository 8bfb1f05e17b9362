/*
 * Empties the app's files, cache, databases and shared_prefs directories, or any given path, by
 * deleting children recursively while the directory itself is kept.
 */
package com.example.administrator.yiluxue.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除应用数据（设置页“清除缓存”）：目录本身保留，删除其中内容
 */
public class CacheUtils {

    public static void clearFilesDir(Context context) {
        deleteContents(context.getFilesDir());
    }

    public static void clearCacheDir(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void clearDatabases(Context context) {
        // getDatabasePath resolves a name inside the databases directory, so its parent is that
        // directory whether or not the named file exists.
        deleteContents(context.getDatabasePath("x").getParentFile());
    }

    public static void clearSharedPrefs(Context context) {
        deleteContents(new File(context.getFilesDir().getParentFile(), "shared_prefs"));
    }

    public static void clearDirectory(String path) {
        deleteContents(new File(path));
    }

    private static void deleteContents(File dir) {
        // A null directory, a missing path or a plain file gives null here, and the call ends
        // quietly.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subdirectories are emptied first because File.delete fails on a non-empty directory;
            // delete results are not checked.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
