/*
 * Derives a per-user tag as the MD5 hex digest of the uid, 32 lowercase characters.
 */
package com.example.administrator.yiluxue.utils;

/**
 * 下载记录(TaskList/MediarList)的用户标记，按用户区分离线数据
 */
public class IdTagUtils {

    public static String getIdTag(String uid) {
        return EncryptUtils.encrypt(uid);
    }
}
