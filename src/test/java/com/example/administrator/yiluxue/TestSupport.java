package com.example.administrator.yiluxue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.config.AppConfig;
import com.example.administrator.yiluxue.ui.HomeActivity;
import com.example.administrator.yiluxue.ui.LogInActivity;
import com.example.administrator.yiluxue.ui.entity.MediarList;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.PreferenceUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in (stubs/server) once, as its own process on 127.0.0.1:443 (it dies with
 * this JVM; its log is target/stub-server.log), and waits for the replies that xUtils hands to the
 * main looper. Also the helpers the test classes share.
 */
public final class TestSupport {

    /** Seed user 1001 张伟 (enrolled, with progress). */
    static final String U1001 = "650102198503150011";
    static final Random RANDOM = new Random();

    private TestSupport() {
    }

    public static void startServer() throws Exception {
        if (listening()) {
            return;
        }
        final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "stubserver.StubServer", "target/stub.p12", "443")
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 200 && !listening(); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException notRunning) {
            return false;
        }
    }

    /** Idles the main looper until the condition holds (at most 15 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper for about this many milliseconds (replies, timers). */
    public static void idle(long millis) throws InterruptedException {
        long until = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > until);
    }

    /** Lets the main looper's clock run on (the player's ticks, timers). */
    static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Pulls to refresh as the user does: the spinner shows and the screen's listener runs (no looper idle). */
    static void refresh(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Clicks after a pause: xUtils drops an @Event click that follows another within 300 ms. */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(310);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a list row as the user would (after xUtils' 300 ms guard). */
    static void itemClick(ListView list, int position) throws InterruptedException {
        Thread.sleep(310);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        idle(300);
    }

    /** Waits until the activity starts another one, then creates that one as the host would. */
    public static Activity next(Activity from) throws Exception {
        final Intent[] intent = {null};
        await(() -> (intent[0] = shadowOf(from).peekNextStartedActivity()) != null);
        shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent[0]).setup().get();
        idle(1500);
        return activity;
    }

    /** The screen last started, with its request code, taken off both of Robolectric's lists. */
    static ShadowActivity.IntentForResult started(Activity from) {
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Starts the server and grants storage (so no screen asks for it); returns the application. */
    static Application ready() throws Exception {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppConfig.permissions);
        return app;
    }

    /** Logs in through LogInActivity as the seed user with this ID number (password Study2024). */
    public static Activity login(String idNumber) throws Exception {
        return login(idNumber, "Study2024");
    }

    /**
     * Logs in through LogInActivity and returns the screen it opens. Where that is home, waits until home has
     * stored the user's guid, as it has before the user goes on (no later screen then asks for it again).
     */
    static Activity login(String account, String password) throws Exception {
        Activity opened = next(submitLogin(account, password));
        if (opened instanceof HomeActivity) {
            await(() -> !pref("guid").isEmpty());
            assertFalse(pref("guid").isEmpty());
        }
        return opened;
    }

    /**
     * Fills and submits LogInActivity; returns it. Storage is granted (no permission request), no password is
     * saved (no automatic log-in) and the fast-click guard is reset (an earlier guarded click must not swallow it).
     */
    static Activity submitLogin(String account, String password) throws Exception {
        PreferenceUtils.getInstance(ready()).remove("passWord");
        ReflectionHelpers.setStaticField(ValidationUtils.class, "lastClickTime", 0L);
        Activity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        type(login, R.id.et_phone, account);
        type(login, R.id.et_password, password);
        click(login.findViewById(R.id.btn_login));
        return login;
    }

    /** Logs in and opens the screen of this home tile. */
    static Activity fromHome(String idNumber, int tile) throws Exception {
        Activity home = login(idNumber);
        click(home.findViewById(tile));
        return next(home);
    }

    /** A valid 18-digit ID number (with its check digit) that no other test uses. */
    static String newId() {
        String body = String.format("110101%d%02d%02d%03d", 1960 + RANDOM.nextInt(40), 1 + RANDOM.nextInt(12),
                1 + RANDOM.nextInt(28), RANDOM.nextInt(1000));
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) {
            sum += (body.charAt(k) - '0') * w[k];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    /** Registers a new, complete user with the server stand-in (password Study2024); returns its ID number. */
    static String freshUser(String name) throws Exception {
        for (int tries = 1; ; tries++) {
            String id = newId();
            String reply = server("/api/UsersInfo/AddAPPEntity", "{\"s_realname\":\"" + name + "\",\"s_loginpwd\":\"a65f809631933db1abb57d6ffe6a311c\","
                    + "\"s_idnumber\":\"" + id + "\",\"s_mobile\":\"139" + id.substring(9, 17) + "\",\"i_provinceCode\":650000,"
                    + "\"i_cityCode\":650100,\"i_areaCode\":650102,\"i_unitsid\":5,\"i_majorId\":1,\"i_majorgrade\":1,"
                    + "\"s_customerno\":\"YOUR_CUSTOMER_NO\"}");
            if (reply.contains("注册成功")) {
                return id;
            }
            assertTrue(reply, tries < 10); // only a taken ID number or mobile may be retried
        }
    }

    /** Sets up data straight on the server stand-in (a JSON body, or form fields "k=v&..."). */
    static String server(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    static String pref(String key) {
        return PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void awaitToast(String expected) throws Exception {
        await(() -> expected.equals(toast()));
        assertEquals(expected, toast());
    }

    static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The visible, non-empty texts under root, depth first, each followed by '|'. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && ((TextView) root).length() > 0) {
            out.append(((TextView) root).getText()).append('|');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Row i as the list's adapter draws it. */
    static View rowView(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** The texts of row i as the list's adapter draws it. */
    static String row(ListView list, int i) {
        return texts(rowView(list, i));
    }

    /** The first view under root (depth first) whose text contains the given text. */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Waits for a shown dialog holding this view, and returns it. */
    static Dialog dialog(int viewId) throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** Clicks a button of the next AlertDialogHelper dialog. */
    static void alert(int button) throws Exception {
        dialog(button).findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the latest dialog while it shows ("" otherwise). */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** Clicks the view in the latest dialog that shows this text. */
    static void dialogClick(String text) throws InterruptedException {
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** Starts the server and empties the local tables (xUtils keeps one database for the whole run). */
    static void clearTables() throws Exception {
        startServer();
        x.getDb(MyApplication.getInstance().getDaoConfig()).delete(MediarList.class);
        x.getDb(MyApplication.getInstance().getDaoConfig()).delete(TaskList.class);
    }

    static <T> List<T> rows(Class<T> table) {
        try {
            List<T> all = x.getDb(MyApplication.getInstance().getDaoConfig()).selector(table).findAll();
            return all == null ? new ArrayList<>() : all;
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }
}
