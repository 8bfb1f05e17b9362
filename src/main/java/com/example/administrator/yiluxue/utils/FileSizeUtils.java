/*
 * Computes the byte size of a file or a directory tree and formats a byte count with a B, KB, MB
 * or GB unit.
 */
package com.example.administrator.yiluxue.utils;

import java.io.File;
import java.util.Locale;

/**
 * 文件/目录大小
 */
public class FileSizeUtils {

    /**
     * 文件大小，目录递归累加，不存在为 0
     */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory, which then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * 如 512B、1.50KB、2.25MB、1.00GB
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double value = size / 1024.0;
        String[] units = {"KB", "MB", "GB"};
        int i = 0;
        // The loop stops at GB, so 2^41 bytes formats as 2048.00GB; 1536 bytes gives 1.50KB.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }
}
