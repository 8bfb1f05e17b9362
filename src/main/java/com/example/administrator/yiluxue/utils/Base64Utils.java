/*
 * Encodes a string as UTF-8 bytes, and any byte array, as single-line Base64; NO_WRAP keeps line
 * breaks out of header values and JSON strings.
 */
package com.example.administrator.yiluxue.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编码，单行输出（用于请求头和 json）
 */
public class Base64Utils {

    public static String encode(String text) {
        return encode(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
