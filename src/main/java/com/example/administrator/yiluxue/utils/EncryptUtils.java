/*
 * Returns the MD5 digest of the UTF-8 text as a lowercase hex string.
 */
package com.example.administrator.yiluxue.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 登录密码摘要：MD5，32 位小写十六进制。注册保存与登录比对都用它
 */
public class EncryptUtils {

    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps negative bytes to 0..255, and %02x pads each one to two
                // digits, so the result is 32 characters. For example, byte -1 becomes ff and 10
                // becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms, so this branch is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }
}
