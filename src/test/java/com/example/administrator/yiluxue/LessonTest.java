package com.example.administrator.yiluxue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.administrator.yiluxue.ui.ClassResourceActivity;
import com.example.administrator.yiluxue.ui.ConfirmOrderActivity;
import com.example.administrator.yiluxue.ui.entity.ClassResourceInfo;
import com.example.administrator.yiluxue.ui.MyGsyVideoPlayer;
import com.example.administrator.yiluxue.ui.adapter.MyFragmentViewPagerAdapter;
import com.example.administrator.yiluxue.ui.entity.MediarList;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.ui.fragment.ClassPeriodFragment;
import com.example.administrator.yiluxue.ui.fragment.ProfessionalIntroduceFragment;
import com.example.administrator.yiluxue.utils.IdTagUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    static final String U1001 = "650102198503150011";

    @Before
    public void setUp() throws Exception {
        clearTables();
    }

    /** Starts the server and empties the local tables (xUtils keeps one database for the whole run). */
    static void clearTables() throws Exception {
        TestSupport.startServer();
        x.getDb(MyApplication.getInstance().getDaoConfig()).delete(MediarList.class);
        x.getDb(MyApplication.getInstance().getDaoConfig()).delete(TaskList.class);
        // a guarded click (login, submit) of the previous test must not swallow this test's first one
        ReflectionHelpers.setStaticField(ValidationUtils.class, "lastClickTime", 0L);
    }

    // ---- helpers shared by the course, study-centre and download tests ----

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

    static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.append(((TextView) root).getText()).append('|');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Clicks the view in the latest dialog that shows this text. */
    static void dialogClick(String text) throws InterruptedException {
        TestSupport.click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** Taps a list row as the user would (after xUtils' 300 ms guard). */
    static void item(ListView list, int position) throws InterruptedException {
        Thread.sleep(310);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        TestSupport.idle(300);
    }

    /** Lets the main looper's clock run on (the player's ticks, timers). */
    static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T> List<T> rows(Class<T> table) {
        try {
            List<T> all = x.getDb(MyApplication.getInstance().getDaoConfig()).selector(table).findAll();
            return all == null ? new ArrayList<>() : all;
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first progress row (an empty one while there is none). */
    static MediarList row() {
        List<MediarList> all = rows(MediarList.class);
        return all.isEmpty() ? new MediarList() : all.get(0);
    }

    /** Registers a new, complete user with the server stand-in (password Study2024); returns the ID number. */
    static String freshUser() throws Exception {
        while (true) {
            String idn = "65010219900101" + (System.nanoTime() % 9000 + 1000);
            HttpURLConnection c = (HttpURLConnection) new URL("https://newapi.example/api/UsersInfo/AddAPPEntity").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"s_idnumber\":\"" + idn + "\",\"s_loginpwd\":\"a65f809631933db1abb57d6ffe6a311c\",\"s_realname\":\"测试\","
                        + "\"s_mobile\":\"139" + idn.substring(10) + "\",\"i_provinceCode\":650000,\"i_unitsid\":5,\"s_unitsName\":\"天山区人民医院\","
                        + "\"i_majorId\":1,\"i_majorgrade\":1,\"s_customerno\":\"YOUR_CUSTOMER_NO\"}").getBytes(StandardCharsets.UTF_8));
            }
            if (new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("注册成功")) {
                return idn;
            }
        }
    }

    static Activity course(String id, String... extras) throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), ClassResourceActivity.class).putExtra("id", id);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity a = org.robolectric.Robolectric.buildActivity(ClassResourceActivity.class, intent).setup().get();
        TestSupport.await(() -> ((TextView) a.findViewById(R.id.class_titleTv)).length() > 0);
        return a;
    }

    static MyGsyVideoPlayer player(Activity a) throws InterruptedException {
        MyGsyVideoPlayer p = a.findViewById(R.id.myVideo);
        TestSupport.await(() -> p.getCurrentState() == MyGsyVideoPlayer.CURRENT_STATE_PLAYING);
        return p;
    }

    /** Opens the 课时列表 tab and returns its list. */
    static ListView lessons(Activity a) throws InterruptedException {
        TestSupport.click(a.findViewById(R.id.btn_classperiod_list));
        play(500);
        return listOf(find(a.findViewById(R.id.classResource_viewPager), "第一讲"));
    }

    /** The list that shows this row's view. */
    static ListView listOf(View v) {
        return v instanceof ListView ? (ListView) v : listOf((View) v.getParent());
    }

    // ---- ClassResourceActivity ----

    @Test // study centre -> course -> a lesson watched to its end: done, stored, uploaded, progress follows
    public void watchLessonToItsEnd() throws Exception {
        Activity home = TestSupport.login(U1001);
        TestSupport.click(home.findViewById(R.id.studyCenter_layout));
        Activity centre = TestSupport.next(home);
        item(centre.findViewById(R.id.my_listview), 0);
        Activity details = TestSupport.next(centre);
        ListView must = details.findViewById(R.id.class_muststudy_list);
        assertTrue(texts(must.getChildAt(1)), texts(must.getChildAt(1)).contains("网络安全与个人信息保护|学习进度：0%"));
        item(must, 1);
        Intent opened = shadowOf(details).peekNextStartedActivityForResult().intent;
        Activity lesson = TestSupport.next(details);
        MyGsyVideoPlayer p = player(lesson);
        assertEquals(240000, p.getDuration());
        play(241000);
        assertTrue(dialogText(), dialogText().contains("当前课时已学完，如需继续观看，请手动点击观看下一课时！"));
        TestSupport.await(() -> row().isUpdate == 1);
        MediarList row = row();
        assertEquals("201/2/1/240000/1/" + IdTagUtils.getIdTag("1001"),
                row.classesid + "/" + row.cid + "/" + row.tid + "/" + row.lasttime + "/" + row.isComplete + "/" + row.idTag);
        ListView lessons = lessons(lesson);
        assertEquals(R.mipmap.completed, shadowOf(lessons.getChildAt(0).findViewById(R.id.img_flag).getBackground()).getCreatedFromResId());
        lesson.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // the manifest's, which Robolectric leaves out
        lesson.onBackPressed();
        shadowOf(details).receiveResult(opened, shadowOf(lesson).getResultCode(), null);
        TestSupport.idle(1500);
        assertTrue(texts(must.getChildAt(1)), texts(must.getChildAt(1)).contains("学习进度：50%"));
    }

    @Test // tabs in the order of their pages (slip 6); the next lesson is refused while this one is unfinished
    public void tabsAndLessonOrder() throws Exception {
        TestSupport.login(U1001);
        Activity a = course("4", "tid", "1");
        ViewPager pager = a.findViewById(R.id.classResource_viewPager);
        MyFragmentViewPagerAdapter pages = (MyFragmentViewPagerAdapter) pager.getAdapter();
        assertTrue(pages.getItem(pager.getCurrentItem()) instanceof ProfessionalIntroduceFragment);
        ListView lessons = lessons(a);
        assertTrue(pages.getItem(pager.getCurrentItem()) instanceof ClassPeriodFragment);
        item(lessons, 2);
        assertTrue(dialogText().contains("您当前课时未看完！"));
    }

    @Test // a paid course not bought: the prompt, the trial limit, add to the cart, buy -> ConfirmOrderActivity
    public void unboughtCourse() throws Exception {
        TestSupport.login(freshUser());
        Activity a = course("5");
        assertTrue(dialogText().contains("您还未购买 ！如需请您购买后进行完整观看。(点击试看按钮也可进行试看)"));
        dialogClick("好的");
        MyGsyVideoPlayer p = player(a);
        play(300500);
        assertEquals(MyGsyVideoPlayer.CURRENT_STATE_PAUSE, p.getCurrentState());
        assertEquals("试看结束，请购买课程观看", ShadowToast.getTextOfLatestToast());
        TestSupport.click(a.findViewById(R.id.btn_addCar));
        TestSupport.await(() -> "加入购物车成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
        TestSupport.click(a.findViewById(R.id.btn_buy));
        assertTrue(dialogText().contains("课程资源里学习不记录学时哦！"));
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_positive));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, ((ClassResourceInfo.DataBean) next.getSerializableExtra("courseList")).getI_id());
    }

    @Test // the rest pause; a pause keeps the position locally and uploads it, and the lesson resumes there
    public void restPauseAndProgressKept() throws Exception {
        TestSupport.login(U1001);
        String[] extras = {"tid", "1", "selIsHanging", "1", "setHangningTime", "2", "selIsCheat", "1"};
        Activity a = course("4", extras);
        MyGsyVideoPlayer p = player(a);
        play(130000);
        assertEquals(MyGsyVideoPlayer.CURRENT_STATE_PAUSE, p.getCurrentState());
        assertEquals("休息时间到了", ShadowToast.getTextOfLatestToast());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        TestSupport.await(() -> row().isUpdate == 1);
        assertEquals("401/" + p.getCurrentPosition() + "/2", row().classesid + "/" + row().lasttime + "/" + row().isComplete);
        assertTrue(p.getCurrentPosition() >= 110000);
        Activity again = course("4", extras);
        assertEquals(row().lasttime, player(again).getCurrentPosition(), 1000);
    }

    @Test // try -> PlayVideoActivity plays the bound lesson up to the trial limit and records nothing
    public void tryLesson() throws Exception {
        TestSupport.login(freshUser());
        Activity a = course("5");
        dialogClick("好的");
        TestSupport.click(a.findViewById(R.id.btn_try));
        Activity trial = TestSupport.next(a);
        MyGsyVideoPlayer p = trial.findViewById(R.id.video_player);
        TestSupport.await(() -> p.getCurrentState() == MyGsyVideoPlayer.CURRENT_STATE_PLAYING);
        play(300500);
        assertEquals(MyGsyVideoPlayer.CURRENT_STATE_PAUSE, p.getCurrentState());
        assertEquals("试看结束，请购买课程观看", ShadowToast.getTextOfLatestToast());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(trial);
        TestSupport.idle(1000);
        assertEquals(0, rows(MediarList.class).size());
    }
}
