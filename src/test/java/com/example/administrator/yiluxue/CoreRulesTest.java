/*
 * Unit checks of rules the app shares across screens, run under Robolectric with the application
 * context: the password digest, a DES round trip with the address key, phone and ID-card checks,
 * the password, unit-name and real-name rules, the fast-click guard and date conversions. The last
 * two tests start the test server and open a screen. One checks the toasts shown on connectivity
 * broadcasts once privacy is accepted; the other checks that a logged-in user gets a guid.
 */
package com.example.administrator.yiluxue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.administrator.yiluxue.ui.AboutUsActivity;
import com.example.administrator.yiluxue.utils.CipherUtils;
import com.example.administrator.yiluxue.utils.DateFormatUtil;
import com.example.administrator.yiluxue.utils.EncryptUtils;
import com.example.administrator.yiluxue.utils.PreferenceUtils;
import com.example.administrator.yiluxue.utils.PrivacyDialogUtil;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import static com.example.administrator.yiluxue.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private Application app;

    @Before
    public void setUp() {
        // The validation helpers take this context so they can show toasts.
        app = RuntimeEnvironment.getApplication();
    }

    // Login compares this digest with the server's s_loginpwd (seed users: Study2024); leading zeros stay.
    @Test
    public void passwordDigest() {
        // Each digest is 32 lowercase hex characters, compared as text with the server's value.
        assertEquals("a65f809631933db1abb57d6ffe6a311c", EncryptUtils.encrypt("Study2024"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", EncryptUtils.encrypt("a"));
    }

    // The address screens encrypt phone and address with "12345678" and decrypt them for the list.
    @Test
    public void desRoundTrip() throws Exception {
        String address = "新疆乌鲁木齐市天山区人民路1号天山区人民医院住院部三楼护士站";
        // The sealed text must hide the plain characters and hold no line break, since it travels
        // as one request parameter.
        String sealed = CipherUtils.encrypt(address, "12345678");
        assertFalse(sealed.contains("人民") || sealed.contains("\n"));
        assertEquals(address, CipherUtils.decrypt(sealed, "12345678"));
        assertEquals("13800138001", CipherUtils.decrypt(CipherUtils.encrypt("13800138001", "12345678"), "12345678"));
        String other;
        // A wrong key may throw, for example a padding error, or may return garbage. A throw
        // becomes null, so either outcome must differ from the plain address.
        try {
            other = CipherUtils.decrypt(sealed, "87654321");
        } catch (Exception badPadding) {
            other = null;
        }
        assertNotEquals(address, other);
    }

    // Register, log in, find password, edit phone/ID: what the checks accept and refuse.
    @Test
    public void phoneAndIdChecks() {
        // Eleven digits starting 13 pass. A 12 prefix fails, and so do 10 or 12 digits.
        assertTrue(ValidationUtils.isMobile("13800138001"));
        assertFalse(ValidationUtils.isMobile("12800138001"));
        assertFalse(ValidationUtils.isMobile("1380013800"));
        assertFalse(ValidationUtils.isMobile("138001380011"));

        // Eighteen characters: the first 17 are digits and the last may be a digit or X, and the
        // same first 17 digits pass with either 1 or X. 2000-02-29 passes because 2000 is a leap
        // year.
        assertTrue(ValidationUtils.isValidIdCard("650102198503150011"));
        assertTrue(ValidationUtils.isValidIdCard("65010219850315001X"));
        assertTrue(ValidationUtils.isValidIdCard("650102200002290011"));
        // Refused: 15 digits, month 13, month 00, day 32, 30 February, 29 February 1900 (not a
        // leap year), and X anywhere but last.
        assertFalse(ValidationUtils.isValidIdCard("650102850315001"));
        assertFalse(ValidationUtils.isValidIdCard("650102198513150011"));
        assertFalse(ValidationUtils.isValidIdCard("650102198500150011"));
        assertFalse(ValidationUtils.isValidIdCard("650102198503320011"));
        assertFalse(ValidationUtils.isValidIdCard("650102198502300011"));
        assertFalse(ValidationUtils.isValidIdCard("650102190002290011"));
        assertFalse(ValidationUtils.isValidIdCard("6501021985031500X1"));
        // Gender follows the 17th digit: 1 (odd) gives 男 and 2 (even) gives 女.
        assertEquals("男", ValidationUtils.getGenderFromIdCard("650102198503150011"));
        assertEquals("女", ValidationUtils.getGenderFromIdCard("650103199001010022"));
    }

    // Password rule (6-16, letters and digits), unit-name rule, real name and the fast-click guard.
    @Test
    public void passwordUnitNameAndClickRules() throws Exception {
        // Lengths 6 and 16 with both letters and digits pass. Lengths 5 and 17 fail, and so do
        // digits only and letters only.
        assertFalse(ValidationUtils.isWeakPassword(app, "abc123", false));
        assertFalse(ValidationUtils.isWeakPassword(app, "abcdefgh12345678", false));
        assertTrue(ValidationUtils.isWeakPassword(app, "abc12", false));
        assertTrue(ValidationUtils.isWeakPassword(app, "abcdefgh123456789", false));
        assertTrue(ValidationUtils.isWeakPassword(app, "150011", false));
        assertTrue(ValidationUtils.isWeakPassword(app, "Password", false));
        // With the last argument false no toast is shown; with true the rule text is toasted.
        assertNull(toast());
        assertTrue(ValidationUtils.isWeakPassword(app, "abcdef", true));
        assertEquals("密码须为6-16位，且同时包含字母和数字", toast());

        // Four Chinese characters pass and three fail. The ten-character name passes and the
        // eleven-character one fails.
        assertTrue(ValidationUtils.isValidUnitName("人民医院"));
        assertTrue(ValidationUtils.isValidUnitName("第1人民医院ABCD"));
        assertFalse(ValidationUtils.isValidUnitName("人民医"));
        assertFalse(ValidationUtils.isValidUnitName("第12人民医院ABCD"));
        // Latin letters fail, and sixteen Chinese characters exceed the limit of 15.
        assertTrue(ValidationUtils.isValidRealName("张伟", 15));
        assertFalse(ValidationUtils.isValidRealName("Zhang Wei", 15));
        assertFalse(ValidationUtils.isValidRealName("张伟张伟张伟张伟张伟张伟张伟张伟", 15));

        // Idling 1100 ms clears any earlier click. Then the first call is not fast, an immediate
        // second call is, and another 1100 ms resets the guard.
        TestSupport.idle(1100);
        assertFalse(ValidationUtils.isFastClick());
        assertTrue(ValidationUtils.isFastClick());
        TestSupport.idle(1100);
        assertFalse(ValidationUtils.isFastClick());
    }

    // Study center compares today's timestamp with the server's s_stime (seconds, local midnight);
    // the exam record shows s_createTime + "000" as "yyyy-MM-dd HH:mm:ss".
    @Test
    public void dateFormats() {
        // getTimestamp returns seconds as a string, so today's date maps to local midnight in the
        // system zone.
        long today = Long.parseLong(DateFormatUtil.getTimestamp(DateFormatUtil.getNow("yyyy-MM-dd"), "yyyy-MM-dd"));
        assertEquals(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), today);
        String expected = Instant.ofEpochSecond(1641031200L).atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // format takes milliseconds, so "000" is appended to the server's seconds: 1641031200
        // becomes 1641031200000 and is shown in the system zone.
        assertEquals(expected, DateFormatUtil.format(Long.parseLong("1641031200" + "000"), "yyyy-MM-dd HH:mm:ss"));
    }

    // After privacy consent a screen listens for network changes and tells the user.
    @Test
    public void networkChangeShowsToast() throws Exception {
        TestSupport.startServer();
        PrivacyDialogUtil.setPrivacyAccepted(app);
        Robolectric.buildActivity(AboutUsActivity.class).setup();
        // The shadow manager reports a connected Wi-Fi network, the broadcast is sent and the main
        // looper idled so the receiver runs before the toast is checked. A null active network
        // then gives the disconnect toast.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("连接无线网"));
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("网络断开连接"));
    }

    // A logged-in user (uid kept, no guid yet) opening a screen gets the guid the .aspx calls send.
    @Test
    public void openScreenFetchesGuid() throws Exception {
        TestSupport.startServer();
        PreferenceUtils prefs = PreferenceUtils.getInstance(app);
        // Only uid is stored and no guid, so opening any screen should fetch one.
        prefs.putString("uid", "1004");
        Robolectric.buildActivity(AboutUsActivity.class).setup();
        TestSupport.await(() -> !prefs.getString("guid", "").isEmpty());
        // Thirty-six lowercase hex characters and dashes, the text length of a UUID.
        assertTrue(prefs.getString("guid", "").matches("[0-9a-f-]{36}"));
    }
}
