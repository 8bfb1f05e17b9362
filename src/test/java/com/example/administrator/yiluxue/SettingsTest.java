/*
 * Robolectric tests of the settings screen and the screens it opens to edit the profile, password
 * and feedback. Each test logs in through settings(), which keeps the home screen in the home
 * field so the test can return to the drawer later. A child screen is reached with open(), which
 * clicks and takes the activity started next. When the child finishes, back() hands its result to
 * the parent, and the parent's labels are checked only after that. submit() clicks and then waits
 * for a toast, so any check after it sees the outcome of the save.
 */
package com.example.administrator.yiluxue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.administrator.yiluxue.ui.HomeActivity;
import com.example.administrator.yiluxue.ui.LogInActivity;
import com.example.administrator.yiluxue.utils.PreferenceUtils;
import com.example.administrator.yiluxue.utils.PrivacyDialogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.example.administrator.yiluxue.RegisterTest.*;
import static com.example.administrator.yiluxue.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application from ready(); tests use it to read, change and clear the stored preferences.
     */
    private Application app;
    /**
     * Set by each settings() call, so after a later login it points at the newest home screen;
     * tests use it to reopen the drawer or to receive the settings screen's result.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        app = ready();
        // Consent is stored before every test, so each login starts from the accepted state.
        PrivacyDialogUtil.setPrivacyAccepted(app);
    }

    /** Logs in and opens SettingActivity from the drawer. */
    private Activity settings(String account, String password) throws Exception {
        // Kept in the field, not a local, because tests later go back to this home screen through
        // back(home, s) and drawer(home, ...).
        home = login(account, password);
        return open(home, drawer(home, R.id.settng_layout));
    }

    /**
     * Resolves the id on the given screen first; an id missing from that layout gives null and the
     * click fails.
     */
    private static Activity open(Activity from, int button) throws Exception {
        return open(from, from.findViewById(button));
    }

    /**
     * The activity returned is whatever from started next after the click, so the click must start
     * exactly the screen the caller expects.
     */
    private static Activity open(Activity from, View button) throws Exception {
        TestSupport.click(button);
        return TestSupport.next(from);
    }

    /** Hands the finished screen's result back to the one that started it. */
    private static void back(Activity to, Activity from) {
        // The child must have finished before its result is passed on; its own start intent is
        // handed back so Robolectric can match the request that opened it and deliver the result
        // code and data to the parent.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Waits until the given toast appears rather than reading the toast at once, so the next line
     * sees the finished save.
     */
    private static void submit(Activity a, int button, String expected) throws Exception {
        TestSupport.click(a.findViewById(button));
        awaitToast(expected);
    }

    // The profile as shown; name (and the drawer after it), phone by SMS code, ID number and avatar each change and come back.
    @Test
    public void profileShownAndTypedFieldsAndAvatarChange() throws Exception {
        // Going by the calls below, u[0] is the ID number used to log in, u[1] the password and
        // u[2] the phone number.
        String[] u = register(false);
        Activity s = settings(u[0], u[1]);
        // The 18-digit ID is masked as its first 2 digits, 12 stars and its last 4, because
        // substring(14) of 18 digits leaves 4.
        assertEquals("身份证：" + u[0].substring(0, 2) + "************" + u[0].substring(14), text(s, R.id.tv_id));
        // Gender comes from the 17th digit (index 16): an odd digit such as 3 gives the male
        // label, an even one gives the female label.
        assertEquals("性    别：" + ((u[0].charAt(16) - '0') % 2 == 1 ? "男" : "女"), text(s, R.id.tv_gender));
        // The 11-digit phone keeps its first 3 and last 4 digits, with 4 stars between them.
        assertEquals("手机号：" + u[2].substring(0, 3) + "****" + u[2].substring(7), text(s, R.id.tv_phone));
        assertEquals("所在地：新疆维吾尔自治区乌鲁木齐市天山区", text(s, R.id.tv_address));
        assertEquals("单    位：天山区人民医院", text(s, R.id.tv_unity));
        assertEquals("专    业：临床医学", text(s, R.id.tv_studentid));

        Activity e = open(s, R.id.btn_edit_name);
        // The name field opens prefilled with the name the registered user starts with.
        assertEquals("新学员", text(e, R.id.et_name));
        type(e, R.id.et_name, "王新");
        submit(e, R.id.btn_makesure, "信息修改成功！");
        back(s, e);
        assertEquals("姓    名：王新", text(s, R.id.tv_name));
        // Closing settings and passing its result to home is what lets the drawer name be checked
        // against the edit.
        TestSupport.click(s.findViewById(R.id.btn_left));
        back(home, s);
        assertEquals("王新", ((TextView) drawer(home, R.id.user_name)).getText().toString());

        s = open(home, drawer(home, R.id.settng_layout));
        TestSupport.click(s.findViewById(R.id.btn_edit_phone));
        // The phone edit asks first through an input dialog that shows the full current number.
        Dialog input = dialog(R.id.dialog_input);
        assertEquals(u[2], ((TextView) input.findViewById(R.id.dialog_input)).getText().toString());
        input.findViewById(R.id.dialog_confirm).performClick();
        e = TestSupport.next(s);
        // The new number keeps the last 8 digits of the old one and swaps in a 137 prefix.
        String mobile = "137" + u[2].substring(3);
        type(e, R.id.et_phone, mobile);
        sendCode(e);
        type(e, R.id.et_code, "x");
        TestSupport.click(e.findViewById(R.id.btn_makesure));
        assertEquals("输入的验证码有误！", toast());
        type(e, R.id.et_phone, "136" + u[2].substring(3)); // the code holds for the phone it was sent to only
        type(e, R.id.et_code, pref("phoneCode"));
        // The same error text was already shown, so the toast list is reset first; otherwise
        // toast() could pass on the earlier toast.
        ShadowToast.reset();
        TestSupport.click(e.findViewById(R.id.btn_makesure));
        assertEquals("输入的验证码有误！", toast());
        type(e, R.id.et_phone, mobile);
        submit(e, R.id.btn_makesure, "信息修改成功！");
        back(s, e);
        assertEquals("手机号：" + mobile, text(s, R.id.tv_phone));

        e = open(s, R.id.btn_edit_card);
        type(e, R.id.et_card, "12345");
        TestSupport.click(e.findViewById(R.id.btn_makesure));
        // A 5-digit ID is refused before anything is saved.
        assertEquals("请输入正确的18位身份证号", toast());
        String id = newId();
        type(e, R.id.et_card, id);
        submit(e, R.id.btn_makesure, "信息修改成功！");
        back(s, e);
        assertEquals("身份证：" + id.substring(0, 2) + "************" + id.substring(14), text(s, R.id.tv_id));

        // The avatar goes through three steps: the album choice starts ACTION_PICK, the picked
        // image's result starts the crop, and the crop result's "data" bitmap is saved.
        TestSupport.click(s.findViewById(R.id.btn_editPic));
        dialog(R.id.tv_photo_album).findViewById(R.id.tv_photo_album).performClick();
        Intent gallery = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(s).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(s).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A plain 64 by 64 blue bitmap is enough to stand in as the cropped picture carried in the
        // result extra.
        Bitmap picked = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        shadowOf(s).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        awaitToast("修改成功");
        assertTrue(pref("headpic").startsWith("headpic/"));
        // Clearing all preferences and logging in again with the new phone shows that the change
        // reached the account, not only the local copy.
        PreferenceUtils.getInstance(app).clear();
        assertTrue(login(mobile, u[1]) instanceof HomeActivity);

        // an older 15-digit ID number is masked the same way
        server("/api/UsersInfo/ModificationUser", "{\"i_id\":" + pref("uid") + ",\"s_idnumber\":\"110101800101123\"}");
        // 2 + 12 stars + last 4 still makes 18 characters, so the 15-digit "110101800101123" shows
        // as "11", 12 stars and "1123".
        s = settings(mobile, u[1]);
        assertEquals("身份证：11************1123", text(s, R.id.tv_id));
    }

    // Unit (dialog), major (the picked one of the shown list, issue 13 #9) and region each change; a refused region change says so (#2).
    @Test
    public void pickedFieldsChange() throws Exception {
        String[] u = register(false);
        Activity s = settings(u[0], u[1]);
        Activity e = open(s, R.id.btn_edit_unity);
        // Saving with no unit chosen is refused.
        TestSupport.click(e.findViewById(R.id.btn_makesure));
        assertEquals("请选择单位！", toast());
        TestSupport.click(e.findViewById(R.id.et_unity));
        // pickUnit(1) chooses the second unit; the list dialog is then cancelled, and the chosen
        // unit stays in the field.
        pickUnit(1);
        Dialog units = dialog(R.id.dialog_list);
        units.cancel();
        assertEquals("天山区第二小学", text(e, R.id.et_unity));
        submit(e, R.id.btn_makesure, "信息修改成功！");
        back(s, e);
        assertEquals("单    位：天山区第二小学", text(s, R.id.tv_unity));

        e = open(s, R.id.btn_add_studentId);
        TestSupport.click(e.findViewById(R.id.btn_makesure));
        assertEquals("请选择您的专业！", toast());
        TestSupport.click(e.findViewById(R.id.et_profession));
        pick(5);
        alert(R.id.btn_alert_positive);
        TestSupport.idle(1000); // its fast-click guard drops a second save within 1 s
        submit(e, R.id.btn_makesure, "修改专业成功");
        back(s, e);
        assertEquals("专    业：计算机应用技术", text(s, R.id.tv_studentid));
        assertTrue(pref("loginStr").contains("\"i_majorId\":6,"));

        // Three picks in a row choose the province (index 0), then the city (index 1), then the
        // area (index 2).
        e = open(s, R.id.btn_edit_address);
        TestSupport.click(e.findViewById(R.id.et_province));
        pick(0);
        pick(1);
        pick(2);
        submit(e, R.id.btn_makesure, "信息修改成功！");
        back(s, e);
        assertEquals("所在地：北京市北京市西城区", text(s, R.id.tv_address));
        e = open(s, R.id.btn_edit_address); // a province picked again drops the city and area of the one before
        TestSupport.click(e.findViewById(R.id.et_province));
        pick(2);
        pick(1);
        pick(1);
        // After reopening the province list, only the province and one more pick are made; the
        // saved address then holds the province alone, and both the city and area codes are 0.
        TestSupport.click(e.findViewById(R.id.et_province));
        pick(1);
        pick(0);
        // The success toast already appeared after the first address save, so the list is reset;
        // otherwise submit could match the old toast.
        ShadowToast.reset();
        submit(e, R.id.btn_makesure, "信息修改成功！");
        back(s, e);
        assertEquals("所在地：甘肃省", text(s, R.id.tv_address));
        assertTrue(pref("loginStr"), pref("loginStr").contains("\"i_cityCode\":0,") && pref("loginStr").contains("\"i_areaCode\":0,"));
        e = open(s, R.id.btn_edit_address);
        // With the stored uid set to 0 the save is refused, and the edit screen must stay open.
        PreferenceUtils.getInstance(app).putString("uid", "0");
        submit(e, R.id.btn_makesure, "修改失败");
        assertFalse(e.isFinishing());
    }

    // A new password by SMS code: a wrong code is refused, the stored passWord follows and the user logs in with it.
    @Test
    public void passwordChangeFollowsIntoLogin() throws Exception {
        String[] u = register(false);
        Activity s = settings(u[0], u[1]);
        // Like the phone edit, the password change first asks through the input dialog and then
        // opens its own screen.
        TestSupport.click(s.findViewById(R.id.tv_change_psw));
        dialog(R.id.dialog_input).findViewById(R.id.dialog_confirm).performClick();
        Activity c = TestSupport.next(s);
        assertEquals("手机号：" + u[2], text(c, R.id.tv_phone));
        sendCode(c);
        type(c, R.id.et_pwd, "New2024pw");
        type(c, R.id.et_code, "x");
        TestSupport.click(c.findViewById(R.id.btn_commit));
        assertEquals("输入的验证码有误！", toast());
        type(c, R.id.et_code, pref("phoneCode"));
        submit(c, R.id.btn_commit, "修改密码成功");
        // After a successful change the stored passWord is the new one, and a fresh login with it
        // reaches home.
        assertEquals("New2024pw", pref("passWord"));
        PreferenceUtils.getInstance(app).clear();
        assertTrue(login(u[0], "New2024pw") instanceof HomeActivity);
    }

    // Feedback: an empty text is refused, a refused send says so and stays, a sent one says so and closes.
    @Test
    public void feedbackIsSentWithTheUser() throws Exception {
        // U1001 is a seed user whose password here is Study2024.
        Activity f = open(settings(U1001, "Study2024"), R.id.tv_feedback);
        assertEquals("意见反馈", text(f, R.id.tv_title));
        TestSupport.click(f.findViewById(R.id.btn_commit));
        assertEquals("请输入反馈内容", toast());
        type(f, R.id.et_feedback, "希望增加夜间模式");
        // A uid of 0 makes the send fail and the screen stays open; 1001 is restored before the
        // send that should succeed.
        PreferenceUtils.getInstance(app).putString("uid", "0");
        submit(f, R.id.btn_commit, "反馈提交失败，请稍后重试");
        assertFalse(f.isFinishing());
        PreferenceUtils.getInstance(app).putString("uid", "1001");
        submit(f, R.id.btn_commit, "反馈提交成功，感谢您的意见！");
        assertTrue(f.isFinishing());
    }

    // Version label and check, the recommendation switch, about/cooperation, clear cache, log out; then an older version's update dialog and cancelling the account.
    @Test
    public void settingsActions() throws Exception {
        Activity s = settings(U1001, "Study2024");
        // The version label is filled only after the version check returns, so the test polls for
        // it before comparing.
        TestSupport.await(() -> text(s, R.id.update_version_tv).startsWith("已是"));
        assertEquals("已是最新版本 （ 1.0.2 ） ", text(s, R.id.update_version_tv));
        TestSupport.click(s.findViewById(R.id.setting_update_layout));
        assertEquals("当前版本为最新版本", toast());
        s.findViewById(R.id.sb_setting_switch).performClick();
        // The default passed is true, so this passes only if the switch really stored false.
        assertFalse(PreferenceUtils.getInstance(app).getBoolean("personalized_recommendations", true));
        String[] about = {"<h3>关于我们</h3>", "<h3>商务合作</h3>"};
        int[] links = {R.id.tv_aboutus, R.id.tv_cooperation};
        // Each page gets its HTML through loadDataWithBaseURL after it opens, so the test waits
        // for that call and checks how the HTML starts.
        for (int k = 0; k < 2; k++) {
            WebView web = open(s, links[k]).findViewById(R.id.webView);
            TestSupport.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith(about[k]));
        }
        TestSupport.click(s.findViewById(R.id.tv_cleancache));
        alert(R.id.btn_alert_positive);
        awaitToast("清除成功");
        assertEquals("0KB", text(s, R.id.tv_cache));
        TestSupport.click(s.findViewById(R.id.tv_logout));
        // The negative button of the log-out confirmation starts nothing.
        alert(R.id.btn_alert_negative);
        assertNull(shadowOf(s).getNextStartedActivity());
        TestSupport.click(s.findViewById(R.id.tv_logout));
        alert(R.id.btn_alert_positive);
        assertEquals(LogInActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // After a confirmed log-out the stored userCard is an empty string.
        assertEquals("", pref("userCard"));

        home = login(U1001);
        // Setting the installed versionCode to 1 makes the app older than the version the check
        // returns, so the new-version label shows.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        Activity old = open(home, drawer(home, R.id.settng_layout));
        TestSupport.await(() -> old.findViewById(R.id.update_version_tv2).getVisibility() == View.VISIBLE);
        TestSupport.click(old.findViewById(R.id.setting_update_layout));
        // The update prompt is found by the negative button it contains; tapping that button
        // closes the prompt without updating.
        Dialog update = dialog(R.id.btn_alert_negative);
        assertEquals("检测到有最新版本！是否更新？", ((TextView) update.findViewById(R.id.tv_alert_message)).getText().toString());
        update.findViewById(R.id.btn_alert_negative).performClick();
        assertFalse(update.isShowing());
        // A confirmed account cancellation closes settings and leaves loginStr empty.
        TestSupport.click(old.findViewById(R.id.tv_setting_cancellation));
        alert(R.id.btn_alert_positive);
        assertTrue(old.isFinishing());
        assertEquals("", pref("loginStr"));
    }
}
