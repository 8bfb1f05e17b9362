/*
 * Formats and parses dates with SimpleDateFormat under Locale.CHINA, building a new formatter on
 * each call. Parsed dates are returned as whole-second timestamps.
 */
package com.example.administrator.yiluxue.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化，时间戳与服务器一致以秒为单位
 */
public class DateFormatUtil {

    /**
     * 当前时间，按 pattern 格式化，如 "yyyy-MM-dd"
     */
    public static String getNow(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /**
     * 按 pattern 解析 date，返回秒级时间戳的数字文本
     */
    public static String getTimestamp(String date, String pattern) {
        try {
            // Integer division drops the millisecond part, so 1234567 ms becomes 1234.
            return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime() / 1000);
        } catch (ParseException e) {
            // A parse failure comes out as an unchecked IllegalArgumentException, so callers are
            // not forced to catch it.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 毫秒时间按 pattern 格式化
     */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
