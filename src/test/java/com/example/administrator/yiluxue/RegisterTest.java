package com.example.administrator.yiluxue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.yiluxue.ui.HomeActivity;
import com.example.administrator.yiluxue.ui.LogInActivity;
import com.example.administrator.yiluxue.ui.RegisterActivity;
import com.example.administrator.yiluxue.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.example.administrator.yiluxue.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register (and the account helpers the other account tests share). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    // The form's checks in order, the region chain, unit dialog, major list with its confirm, SMS code; then the new user logs in.
    @Test
    public void registerWalksTheChecksThenTheNewUserLogsIn() throws Exception {
        String[] user = register(true);
        assertEquals(user[1], pref("passWord"));
        Activity home = login(user[0], user[1]);
        assertTrue(home instanceof HomeActivity);
        assertEquals(user[0], pref("userCard"));
    }

    /** Registers a fresh user through RegisterActivity; returns {id number, password, mobile}. */
    static String[] register(boolean checks) throws Exception {
        String id = newId();
        String pwd = "Pw" + id.substring(12, 17);
        String mobile = "139" + (10000000 + RANDOM.nextInt(90000000));
        Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        check(a, checks, "请输入正确的18位身份证号");
        type(a, R.id.et_account, id);
        check(a, checks, "请填写密码");
        if (checks) {
            type(a, R.id.et_pwd, id.substring(12).toLowerCase());
            check(a, true, "不可使用账号后六位作为密码");
            type(a, R.id.et_pwd, "abcdefg");
            check(a, true, "密码须为6-16位，且同时包含字母和数字");
        }
        type(a, R.id.et_pwd, pwd);
        check(a, checks, "请填写姓名");
        if (checks) {
            type(a, R.id.et_name, "Tom");
            check(a, true, "姓名请输入中文且不得超过15个字！");
        }
        type(a, R.id.et_name, "新学员");
        check(a, checks, "请选择省份");
        pickRegion(a, R.id.et_province);
        assertEquals("新疆维吾尔自治区乌鲁木齐市天山区", text(a, R.id.et_province));
        check(a, checks, "请选择单位");
        if (checks) { // a unit name typed but refused is no unit
            TestSupport.click(a.findViewById(R.id.et_unity));
            ((TextView) dialog(R.id.dialog_list).findViewById(R.id.dialog_input)).setText("ABC1234567");
            dialog(R.id.dialog_list).findViewById(R.id.dialog_confirm).performClick();
            dialog(R.id.dialog_list).cancel();
            check(a, true, "请选择单位");
        }
        TestSupport.click(a.findViewById(R.id.et_unity));
        pickUnit(0);
        assertEquals("天山区人民医院", text(a, R.id.et_unity));
        if (checks) { // the region picked again drops the unit of the region before
            pickRegion(a, R.id.et_province);
            check(a, true, "请选择单位");
            TestSupport.click(a.findViewById(R.id.et_unity));
            pickUnit(0);
        }
        check(a, checks, "请输入客户编码");
        type(a, R.id.et_client_encod, "YOUR_CUSTOMER_NO");
        check(a, checks, "请选择专业");
        TestSupport.click(a.findViewById(R.id.et_profession));
        pick(0);
        if (checks) {
            alert(R.id.btn_alert_negative);
            pick(1);
        }
        alert(R.id.btn_alert_positive);
        assertEquals(checks ? "护理学" : "临床医学", text(a, R.id.et_profession));
        check(a, checks, "请输入正确的手机号");
        type(a, R.id.et_phone, mobile);
        sendCode(a);
        check(a, checks, "请输入验证码");
        if (checks) {
            type(a, R.id.et_code, "x" + pref("phoneCode"));
            check(a, true, "输入的验证码有误！");
            type(a, R.id.et_phone, "138" + mobile.substring(3)); // the code holds for the phone it was sent to only
            type(a, R.id.et_code, pref("phoneCode"));
            ShadowToast.reset();
            check(a, true, "输入的验证码有误！");
            type(a, R.id.et_phone, mobile);
        }
        type(a, R.id.et_code, pref("phoneCode"));
        CheckBox agree = a.findViewById(R.id.protocol_check);
        check(a, checks, "请仔细阅读用户协议并同意后继续操作");
        agree.setChecked(true);
        TestSupport.click(a.findViewById(R.id.btn_commit));
        awaitToast("注册成功");
        assertEquals(LogInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        return new String[]{id, pwd, mobile};
    }

    /** Province 新疆 -> city 乌鲁木齐市 -> area 天山区 through the three popup lists. */
    static void pickRegion(Activity a, int field) throws Exception {
        TestSupport.click(a.findViewById(field));
        pick(2);
        pick(1);
        pick(1);
    }

    /** Sends the SMS code and waits until the app has stored it. */
    static void sendCode(Activity a) throws Exception {
        PreferenceUtils.getInstance(a).putString("phoneCode", "");
        TestSupport.click(a.findViewById(R.id.btn_sendCode));
        awaitToast("发送成功");
        assertEquals(6, pref("phoneCode").length());
    }

    private static void check(Activity a, boolean checks, String expected) throws Exception {
        if (checks) {
            TestSupport.click(a.findViewById(R.id.btn_commit));
            assertEquals(expected, toast());
        }
    }

    /** Clicks row n of the popup list that the screen opens next. */
    static void pick(int n) throws Exception {
        TestSupport.await(() -> popup() != null && popup().isShowing());
        ListView list = (ListView) popup().getContentView();
        list.performItemClick(rowView(list, n), n, n);
        ShadowLooper.idleMainLooper();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A view of the drawer the user sees (DrawerFragment's own view). */
    static View drawer(Activity home, int id) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.fragment_slide).getView().findViewById(id);
    }

    /** Picks row n of the unit MenuDialog. */
    static void pickUnit(int n) throws Exception {
        ListView list = dialog(R.id.dialog_list).findViewById(R.id.dialog_list);
        list.performItemClick(rowView(list, n), n, n);
        ShadowLooper.idleMainLooper();
    }
}
