/*
 * Exercises the login screen and the screens it leads to: the input checks and links, and a
 * successful login with its stored preferences and automatic login on a later start. It also
 * covers the other-platform dialog, completing an incomplete profile, the weak-password choice
 * with its forced reset, the version update through UpdateApkService, and leaving with a double
 * back press. setUp prepares the app and open() builds a fresh LogInActivity. Results are read
 * through toasts, dialogs, shared preferences and the activities started next, and the seeded
 * accounts decide which branch each login takes.
 */
package com.example.administrator.yiluxue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.TextView;

import com.example.administrator.yiluxue.config.AppConfig;
import com.example.administrator.yiluxue.ui.CompleteMaterialActivity;
import com.example.administrator.yiluxue.ui.FindPassWord1Activity;
import com.example.administrator.yiluxue.ui.HomeActivity;
import com.example.administrator.yiluxue.ui.LogInActivity;
import com.example.administrator.yiluxue.ui.QserviceActivity;
import com.example.administrator.yiluxue.ui.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.example.administrator.yiluxue.RegisterTest.*;
import static com.example.administrator.yiluxue.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Kept for the update test, which edits the installed package info and reads the install
     * intent started on the application.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ready();
    }

    private Activity open() {
        // Each call builds a new LogInActivity through its full setup, which is when the saved
        // credentials and the version check take effect.
        return Robolectric.buildActivity(LogInActivity.class).setup().get();
    }

    private static String next(Activity a) {
        // Consumes the oldest intent the activity started and returns its target class name; with
        // none started this fails with a NullPointerException.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    // Empty and malformed input, a wrong password, an unknown account; the register, forgot-password and service links.
    @Test
    public void loginChecksAndLinks() throws Exception {
        Activity a = open();
        // With both fields empty the first check fires; each later step changes one input so that
        // the next check in order is reached.
        TestSupport.click(a.findViewById(R.id.btn_login));
        assertEquals("请输入正确的账号密码", toast());
        // "12345" is neither a mobile number nor an ID number, so the format check rejects it
        // before any request.
        type(a, R.id.et_phone, "12345");
        type(a, R.id.et_password, "Study2024");
        TestSupport.click(a.findViewById(R.id.btn_login));
        assertEquals("请输入正确的手机号或者身份证号码", toast());
        // A well-formed, registered ID with a wrong password reaches the server, which answers
        // with the wrong-password toast.
        type(a, R.id.et_phone, "650102198503150011");
        type(a, R.id.et_password, "Study2025");
        TestSupport.click(a.findViewById(R.id.btn_login));
        awaitToast("您输入的密码有误！");
        TestSupport.idle(1000);
        // newId() yields an unregistered ID, and the password typed before is kept, so only the
        // account changes.
        type(a, R.id.et_phone, newId());
        TestSupport.click(a.findViewById(R.id.btn_login));
        awaitToast("该账号不存在，请先注册");
        // None of the failed logins may have started another screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        TestSupport.click(a.findViewById(R.id.btn_activate));
        assertEquals(RegisterActivity.class.getName(), next(a));
        TestSupport.click(a.findViewById(R.id.contact_serviceq_tv));
        assertEquals(QserviceActivity.class.getName(), next(a));
        TestSupport.click(a.findViewById(R.id.forget_layout));
        Activity find = TestSupport.next(a);
        assertEquals("找回密码", text(find, R.id.tv_title));
        // Reached from the link, the find-password screen leaves the account field editable,
        // unlike the forced reset in the weak-password test.
        assertTrue(find.findViewById(R.id.et_account).isEnabled());
    }

    // Log in by mobile: prefs stored, home opens; a later start logs in by itself with the saved credentials.
    @Test
    public void loginStoresTheUserAndOpensHome() throws Exception {
        Activity home = login("13800138001", "Study2024");
        assertTrue(home instanceof HomeActivity);
        assertEquals("登录成功！", toast());
        // loginStr must carry the account's ID number even though the login used the mobile
        // number.
        assertEquals("1001", pref("uid"));
        assertEquals("张伟", pref("userName"));
        assertEquals("13800138001", pref("userCard"));
        assertEquals("Study2024", pref("passWord"));
        assertTrue(pref("loginStr").contains("650102198503150011"));
        // A second LogInActivity, opened with these preferences in place, goes straight on to
        // HomeActivity without any input.
        assertTrue(TestSupport.next(open()) instanceof HomeActivity);
    }

    // An account of another platform (StatusCode 101) gets the platform dialog, whose button opens its app's download.
    @Test
    public void otherPlatformAccountGetsThePlatformDialog() throws Exception {
        Activity a = submitLogin("653201198807080033", "Study2024");
        TextView message = dialog(R.id.tv_alert_message).findViewById(R.id.tv_alert_message);
        assertEquals("登录平台错误:该账号属于和田专技平台，请使用该平台的应用登录", message.getText().toString());
        // The positive button opens the platform's download link as an ACTION_VIEW intent.
        alert(R.id.btn_alert_positive);
        Intent download = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://media.example/apk/ht-platform.apk", download.getDataString());
        // An empty loginStr shows that the refused account left no login state behind.
        assertEquals("", pref("loginStr"));
    }

    // i_state 2 opens CompleteMaterialActivity; its checks, unit dialog, major list and SMS code; afterwards the user reaches home.
    @Test
    public void incompleteProfileIsCompletedThenLogsIn() throws Exception {
        Activity c = login("650103199001010022", "Study2024");
        // The seed account logs in but is sent to complete its profile: its uid is stored already,
        // and the name and the locked account field come prefilled.
        assertTrue(c instanceof CompleteMaterialActivity);
        assertEquals("1002", pref("uid"));
        assertEquals("李娜", text(c, R.id.et_name));
        assertFalse(c.findViewById(R.id.et_account).isEnabled());
        TestSupport.click(c.findViewById(R.id.btn_commit));
        assertEquals("请选择单位", toast());
        TestSupport.click(c.findViewById(R.id.et_unity));
        // Confirming the unit dialog empty, and then with ten typed letters and digits, gives two
        // different refusals before a row is picked from its list.
        dialog(R.id.dialog_list).findViewById(R.id.dialog_confirm).performClick();
        assertEquals("请选择或者输入单位", toast());
        ((TextView) dialog(R.id.dialog_list).findViewById(R.id.dialog_input)).setText("ABC1234567");
        dialog(R.id.dialog_list).findViewById(R.id.dialog_confirm).performClick();
        assertEquals("请输入最少4个中文且字母或数字不能超过5个", toast());
        pickUnit(1);
        assertEquals("新疆维吾尔自治区教育厅", text(c, R.id.et_unity));
        TestSupport.click(c.findViewById(R.id.btn_commit));
        assertEquals("请选择专业", toast());
        TestSupport.click(c.findViewById(R.id.et_profession));
        // Row 2 of the major list is picked, then confirmed with the positive button of the alert
        // that follows.
        pick(2);
        alert(R.id.btn_alert_positive);
        TestSupport.click(c.findViewById(R.id.btn_commit));
        assertEquals("请输入验证码", toast());
        sendCode(c);
        // Types a code sure to differ from the stored one: if phoneCode is 000000 it types 111111,
        // otherwise 000000.
        type(c, R.id.et_code, "000000".equals(pref("phoneCode")) ? "111111" : "000000");
        TestSupport.click(c.findViewById(R.id.btn_commit));
        assertEquals("输入的验证码有误！", toast());
        String sentTo = text(c, R.id.et_phone); // the code holds for the phone it was sent to only
        type(c, R.id.et_phone, "13900000000");
        type(c, R.id.et_code, pref("phoneCode"));
        // The same refusal text was shown just before, so toasts are reset to make the assertion
        // read a new one.
        ShadowToast.reset();
        TestSupport.click(c.findViewById(R.id.btn_commit));
        assertEquals("输入的验证码有误！", toast());
        type(c, R.id.et_phone, sentTo);
        TestSupport.click(c.findViewById(R.id.btn_commit));
        awaitToast("提交成功");
        assertTrue(c.isFinishing());
        assertTrue(pref("loginStr").contains("中小学教师"));
        // Once the profile is complete, the same credentials lead straight to HomeActivity.
        assertTrue(login("650103199001010022", "Study2024") instanceof HomeActivity);
    }

    // A weak password: "暂不修改" logs in; "重置密码" opens the forced reset (pageFlag 2), which refuses a wrong code and sets the new password.
    @Test
    public void weakPasswordDialogOffersBothWays() throws Exception {
        Activity weak = submitLogin("650104199506060047", "123456");
        TextView message = dialog(R.id.dialog_message).findViewById(R.id.dialog_message);
        assertTrue(message.getText().toString().startsWith("您的登录密码安全等级较低"));
        // Cancel keeps the weak password and logs in.
        dialog(R.id.dialog_message).findViewById(R.id.dialog_cancel).performClick();
        assertEquals("登录成功！", toast());
        assertTrue(TestSupport.next(weak) instanceof HomeActivity);
        // The new login screen logs in again with the saved weak password and so shows the dialog
        // again, this time answered with confirm.
        Activity again = open();
        dialog(R.id.dialog_message).findViewById(R.id.dialog_confirm).performClick();
        // Peeked first to read pageFlag, then consumed by next() to build the reset screen.
        Intent reset = shadowOf(again).peekNextStartedActivity();
        assertEquals(2, reset.getIntExtra("pageFlag", 0));
        Activity find = TestSupport.next(again);
        assertTrue(find instanceof FindPassWord1Activity);
        assertEquals("重置密码", text(find, R.id.tv_title));
        // The reset screen comes prefilled with the account's phone and a locked account field.
        assertEquals("13800138005", text(find, R.id.et_phone));
        assertFalse(find.findViewById(R.id.et_account).isEnabled());
        sendCode(find);
        type(find, R.id.et_code, "x");
        type(find, R.id.et_pwd, "Reset2024");
        TestSupport.click(find.findViewById(R.id.btn_commit));
        assertEquals("输入的验证码有误！", toast());
        type(find, R.id.et_code, pref("phoneCode"));
        TestSupport.click(find.findViewById(R.id.btn_commit));
        awaitToast("密码重置成功，请使用新密码登录");
        assertTrue(find.isFinishing());
        // The new password replaces the stored one and works for a fresh login.
        assertEquals("Reset2024", pref("passWord"));
        assertTrue(login("13800138005", "Reset2024") instanceof HomeActivity);
    }

    // An installed versionCode below the server's: the update dialog, UpdateApkService downloads the APK and hands it to the installer.
    @Test
    public void olderVersionIsUpdatedThroughUpdateApkService() throws Exception {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Lowering the installed versionCode to 1, below the server's, makes the next
        // LogInActivity offer the update.
        info.versionCode = 1;
        // The property is set for this test only and cleared in finally, because system properties
        // are shared by every later test in the same JVM.
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            open();
            Dialog update = dialog(R.id.tv_alert_title);
            assertEquals("发 现 更 新", ((TextView) update.findViewById(R.id.tv_alert_title)).getText().toString());
            alert(R.id.btn_alert_positive);
            // The completion toast marks the download as done; the update dialog must then be
            // closed and an install intent started on the application.
            awaitToast("已完成更新");
            assertFalse(update.isShowing());
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The downloaded APK lies under external storage plus AppConfig.appDir, named after
            // AppConfig.appName, and must not be empty.
            File apk = new File(Environment.getExternalStorageDirectory() + AppConfig.appDir, AppConfig.appName + ".apk");
            assertTrue(apk.length() > 0);
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    // Back once warns, back again within 2 s leaves the app.
    @Test
    public void backTwiceLeaves() throws Exception {
        Activity a = open();
        a.onBackPressed();
        // The first back press only warns, and the activity must still be running.
        assertEquals("再次点击退出应用", toast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
