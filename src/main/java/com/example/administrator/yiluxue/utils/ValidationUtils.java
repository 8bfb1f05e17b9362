/*
 * Static checks for form input, each returning a boolean and some showing a toast on failure.
 * Beside them are helpers for text spans, click throttling, permissions and intents.
 * isValidNewPassword builds on isWeakPassword, and isFastClick keeps one static timestamp shared
 * by every caller.
 */
package com.example.administrator.yiluxue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.example.administrator.yiluxue.config.AppConfig;
import com.yanzhenjie.permission.AndPermission;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 输入校验（手机号、身份证、密码、姓名、单位）及几个小工具
 */
public class ValidationUtils {

    /** 两次点击的最小间隔 */
    private static final long CLICK_INTERVAL = 1000;
    /**
     * Starts at 0, so the first isFastClick call always passes.
     */
    private static long lastClickTime;

    /**
     * 11 位大陆手机号
     */
    public static boolean isMobile(String phone) {
        // matches needs the whole string: a 1, then 3–9, then nine more digits, eleven in all.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 18 位身份证号：6 位地区码、出生日期、3 位顺序码、校验位（数字或 X）
     */
    public static boolean isValidIdCard(String idNumber) {
        if (idNumber == null
                || !idNumber.matches("\\d{6}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]")) {
            return false;
        }
        // 出生日期须真实存在（如 2 月 30 日不行）
        SimpleDateFormat birth = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects dates that do not exist, e.g. 19990229, since 1999 is not a leap
        // year.
        birth.setLenient(false);
        // UTC keeps local daylight-saving gaps from making a real date fail to parse.
        birth.setTimeZone(TimeZone.getTimeZone("UTC"));
        // This form of parse returns null on error instead of throwing.
        return birth.parse(idNumber.substring(6, 14), new ParsePosition(0)) != null;
    }

    /**
     * 身份证第 17 位奇数为男，偶数为女
     */
    public static String getGenderFromIdCard(String idNumber) {
        // Index 16 is the 17th character and must be a digit: '3' gives 1 and 男, '4' gives 女.
        return (idNumber.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }

    /**
     * 只能是中文，且不超过 maxLength 个字
     */
    public static boolean isValidRealName(String name, int maxLength) {
        // Only characters U+4E00 to U+9FA5 count, and the empty string fails because the pattern
        // needs at least one.
        return name != null && name.length() <= maxLength && name.matches("[\\u4e00-\\u9fa5]+");
    }

    /**
     * 密码规则：6-16 位，须同时包含字母和数字。不符合时返回 true，showToast 为 true 时提示原因
     */
    public static boolean isWeakPassword(Context context, String password, boolean showToast) {
        // True means weak: "abc123" passes, while "abcdef" and "12345" are weak.
        boolean weak = password == null || password.length() < 6 || password.length() > 16
                || !password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*");
        if (weak && showToast) {
            ToastUtils.showToast(context, "密码须为6-16位，且同时包含字母和数字");
        }
        return weak;
    }

    /**
     * 新密码：不为空、不是身份证号后六位、符合密码规则。不符合时提示并返回 false
     */
    public static boolean isValidNewPassword(Context context, String password, String idNumber) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(context, "请填写密码");
            return false;
        }
        // idNumber must be non-null and at least six characters long. The match ignores case, so
        // with an ID ending 12345X the password 12345x is refused.
        if (password.equalsIgnoreCase(idNumber.substring(idNumber.length() - 6))) {
            ToastUtils.showLong(context, "不可使用账号后六位作为密码");
            return false;
        }
        return !isWeakPassword(context, password, true);
    }

    /**
     * 自填单位名称：最少 4 个中文，字母或数字不能超过 5 个
     */
    public static boolean isValidUnitName(String name) {
        if (name == null) {
            return false;
        }
        int chinese = 0;
        int letterOrDigit = 0;
        for (char c : name.toCharArray()) {
            // Other characters, such as spaces or punctuation, count toward neither limit;
            // "北京大学ABC" has 4 and 3, so it is accepted.
            if (c >= '\u4e00' && c <= '\u9fa5') {
                chinese++;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                letterOrDigit++;
            }
        }
        return chinese >= 4 && letterOrDigit <= 5;
    }

    /**
     * 防重复点击：距上次有效点击不足 1 秒返回 true
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The timestamp moves only on an accepted click, so taps 500 ms apart pass every other
        // one; all buttons share this window.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 金额保留两位小数，如 12.5 -> "12.50"
     */
    public static String formatPrice(double price) {
        // Locale.US keeps the decimal separator a dot whatever the device language.
        return String.format(Locale.US, "%.2f", price);
    }

    /**
     * 将 text 中 [start, end) 的文字设为 colorRes 颜色
     */
    public static void setColoredText(Context context, TextView textView, int start, int end, String text, int colorRes) {
        SpannableString span = new SpannableString(text);
        // end is exclusive; start and end must lie within text or setSpan throws.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    /**
     * 将 text 中从 start 起的 count 个字设为 sizeSp 字号
     */
    public static void setSizedText(TextView textView, int start, int count, String text, int sizeSp) {
        SpannableString span = new SpannableString(text);
        // The true argument makes AbsoluteSizeSpan read the size in dp.
        span.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    /**
     * 申请存储权限，被永久拒绝时提示并打开权限设置页
     */
    public static void requestPermission(final Activity activity) {
        // Nothing is done when granted. On denial the settings page opens only when the system
        // will no longer ask the user.
        AndPermission.with(activity).runtime().permission(AppConfig.permissions)
                .onDenied(denied -> {
                    if (AndPermission.hasAlwaysDeniedPermission(activity, denied)) {
                        ToastUtils.showToast(activity, "请在设置中开启存储权限");
                        AndPermission.with(activity).runtime().setting().start();
                    } else {
                        ToastUtils.showToast(activity, "没有存储权限，无法使用此功能");
                    }
                })
                .start();
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that startActivity could launch for this
        // intent.
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
