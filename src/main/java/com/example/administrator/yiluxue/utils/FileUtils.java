/*
 * Maps a video URL to a fixed file in the video folder under the external storage app directory.
 * It tells whether that file is complete or present only as its .tmp partner, and deletes both. It
 * also reports free space and a remote file's size, and saves bitmaps for the gallery. Every query
 * recomputes the path from the URL through getSaveFilePath, so one URL keeps one name.
 */
package com.example.administrator.yiluxue.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.example.administrator.yiluxue.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 离线视频文件：视频地址(videoId) 对应 SD 卡 /应用目录/video/ 下的一个文件。
 * 下载中 xUtils 先写入同名 .tmp 文件，完成后再改名
 */
public class FileUtils {

    private static final String TEMP_SUFFIX = ".tmp";

    /**
     * 视频下载保存路径（不论是否已下载），文件名为地址的摘要加原扩展名
     */
    public static String getSaveFilePath(String url) {
        // The query string and everything up to the last slash are cut only to find the extension.
        // The name itself is the MD5 of the full URL, query included; for example, a/b.mp4?t=1
        // gives the digest of that whole string plus .mp4.
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // A last segment without a dot yields an empty extension.
        String ext = dot >= 0 ? name.substring(dot) : "";
        File dir = new File(Environment.getExternalStorageDirectory(), AppConfig.appDir + "/video");
        return new File(dir, EncryptUtils.encrypt(url) + ext).getAbsolutePath();
    }

    /**
     * 已下载完成的本地文件路径，没有则为 null
     */
    public static String getLocalFilePath(String url) {
        return isDownloaded(url) ? getSaveFilePath(url) : null;
    }

    /** 已下载完成 */
    public static boolean isDownloaded(String url) {
        // isFile is false for a missing path or a directory, so only a finished regular file
        // counts as downloaded.
        return new File(getSaveFilePath(url)).isFile();
    }

    /** 正在下载（或下载中断）：只有临时文件 */
    public static boolean isDownloading(String url) {
        return new File(getSaveFilePath(url) + TEMP_SUFFIX).isFile();
    }

    /** 本地有该视频的文件（完整或未下完） */
    public static boolean isFileExists(String url) {
        return isDownloaded(url) || isDownloading(url);
    }

    /** 删除该视频的本地文件及临时文件 */
    public static void deleteFile(String url) {
        String path = getSaveFilePath(url);
        // Both delete results are ignored, so this does nothing for a video with no local file.
        new File(path).delete();
        new File(path + TEMP_SUFFIX).delete();
    }

    /**
     * SD 卡可用空间（字节）
     */
    public static long getAvailableSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    /**
     * 网络文件大小（Content-Length），失败为 -1。需在子线程调用
     */
    public static long getUrlFileSize(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Asking for identity encoding keeps the server from compressing the body, which would
            // hide or change Content-Length.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getContentLength also returns -1 when the header is missing or the length exceeds
            // Integer.MAX_VALUE, the same value used for an IOException.
            return conn.getContentLength();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 保存图片到 SD 卡 dir 目录（为空时用图片目录），并通知图库
     */
    public static void saveBitmap(Bitmap bitmap, String fileName, String dir, Context context) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), TextUtils.isEmpty(dir) ? AppConfig.picDir : dir);
        // exists is checked first because mkdirs returns false when the folder already exists.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("can not create dir: " + folder);
        }
        File file = new File(folder, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            // The stream is closed by try-with-resources before the media scan broadcast is sent
            // for the written file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
