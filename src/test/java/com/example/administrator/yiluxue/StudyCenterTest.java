/*
 * Robolectric tests that drive the study centre screens by real clicks against the local test
 * server, covering the yearly class list and its history screen, the course-selection screen with
 * its hour limits and order creation, and the learning centre with its make-up flow. Each test
 * logs in and opens the study centre from the home tile. The private helpers click, then idle the
 * main looper, so that server replies and toasts have arrived before each assertion. The local
 * tables are emptied before every test, and the selection tests register a new user so that
 * earlier orders cannot change hour counts or prices.
 */
package com.example.administrator.yiluxue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.administrator.yiluxue.ui.CertificateActivity;
import com.example.administrator.yiluxue.ui.HistoryClassActivity;
import com.example.administrator.yiluxue.ui.SelectPayActivity;
import com.example.administrator.yiluxue.ui.StudyCenterDetails1Activity;
import com.example.administrator.yiluxue.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.example.administrator.yiluxue.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyCenterTest {

    @Before
    public void setUp() throws Exception {
        // xUtils keeps one database for the whole run, so the MediarList and TaskList rows left by
        // earlier tests are deleted here. The call also starts the server if nothing is listening
        // yet.
        clearTables();
    }

    /**
     * Joins the visible texts of the list child at this position, each followed by '|'. The
     * position counts laid-out children, so the row must be on screen.
     */
    private static String row(Activity a, int position) {
        return texts(((ListView) a.findViewById(R.id.my_listview)).getChildAt(position));
    }

    /**
     * Returns the latest toast right after one looper idle, so the toast must already be shown by
     * the click itself or by messages already queued.
     */
    private static String toastAfter(Activity a, int position, int button) throws InterruptedException {
        TestSupport.click(((ListView) a.findViewById(R.id.my_listview)).getChildAt(position).findViewById(button));
        return toast();
    }

    /**
     * Tapping the title area opens an AlertDialog list of years and picks entry index. The 1.5 s
     * idle lets the reloaded list arrive; index 1 turns the title from 2022培训 to 2021培训.
     */
    private static void year(Activity a, int index) throws InterruptedException {
        TestSupport.click(a.findViewById(R.id.tv_layout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        TestSupport.idle(1500);
    }

    @Test // the classes of a year, another year, the certificate and exam checks, 历史培训
    public void classesOfAYear() throws Exception {
        // U1001 is the seed user with enrolments and progress. Its first 2022 class has unfinished
        // lessons, so both the certificate and exam buttons only toast.
        Activity c = fromHome(U1001, R.id.studyCenter_layout);
        assertEquals("2022培训", text(c, R.id.tv_title));
        assertTrue(row(c, 0), row(c, 0).startsWith("2022年度专业技术人员继续教育培训|"));
        assertTrue(row(c, 1).contains("2022年度公需科目免费培训|") && row(c, 1).contains("开始选课"));
        assertEquals("请先学习完全部课程", toastAfter(c, 0, R.id.btn_watchCertificate));
        assertEquals("未学完课程不允许考试哦", toastAfter(c, 0, R.id.btn_testCenter));
        // Row 2 is a class with nothing to study, so tapping it gives a toast instead of opening a
        // screen.
        itemClick(c.findViewById(R.id.my_listview), 2);
        assertEquals("您不需要学习，可直接考试", toast());
        year(c, 1);
        assertEquals("2021培训", text(c, R.id.tv_title));
        assertTrue(row(c, 0).startsWith("2021年度专业技术人员继续教育培训|"));
        assertEquals("考试已结束!", toastAfter(c, 0, R.id.btn_testCenter));
        itemClick(c.findViewById(R.id.my_listview), 0);
        assertEquals("培训已结束！", toast());
        TestSupport.click(((ListView) c.findViewById(R.id.my_listview)).getChildAt(0).findViewById(R.id.btn_watchCertificate));
        Intent cert = shadowOf(c).getNextStartedActivity();
        // The class and the id extra are compared as one 'class/id' string, so a failure shows
        // both; the finished 2021 class opens CertificateActivity with id 3.
        assertEquals(CertificateActivity.class.getName() + "/3", cert.getComponent().getClassName() + "/" + cert.getStringExtra("id"));
        // a user of the learning site that shows no certificates gets no certificate button, printable or not
        PreferenceUtils.getInstance(c).putString("loginStr", pref("loginStr").replace("study.example", "portal.example"));
        // rowView draws the row afresh through the adapter, so the button reflects the changed
        // loginStr preference without reloading the list.
        assertEquals(View.GONE, rowView(c.findViewById(R.id.my_listview), 0).findViewById(R.id.btn_watchCertificate).getVisibility());
        TestSupport.click(c.findViewById(R.id.txt_right));
        Activity history = TestSupport.next(c);
        assertTrue(history instanceof HistoryClassActivity);
        assertTrue(row(history, 0).startsWith("2021年度专业技术人员继续教育培训|"));
        SwipeRefreshLayout swipe = history.findViewById(R.id.swipe_Layout);
        // refresh calls the listener directly and does not idle, so await turns the looper until
        // the reload clears the spinner. The row is then checked again to show that the reload
        // kept the list.
        refresh(swipe);
        TestSupport.await(() -> !swipe.isRefreshing());
        assertFalse(swipe.isRefreshing());
        assertTrue(row(history, 0).startsWith("2021年度专业技术人员继续教育培训|"));
    }

    @Test // a failed list request (a user the server no longer knows) shows the empty message (slip 3)
    public void listFailureShowsEmptyMessage() throws Exception {
        Activity home = TestSupport.login(U1001);
        // Replacing uid after login makes the list request fail, because the server knows no user
        // 999999; the tsMsg message must then be visible.
        PreferenceUtils.getInstance(home).putString("uid", "999999");
        TestSupport.click(home.findViewById(R.id.studyCenter_layout));
        Activity c = TestSupport.next(home);
        assertEquals(View.VISIBLE, c.findViewById(R.id.tsMsg).getVisibility());
    }

    // ---- StudyCenterDetails1Activity ----

    private static Activity selection(int position) throws Exception {
        // A newly registered user per call keeps hours and prices independent of other tests.
        // Position 0 is the priced class and position 1 the free one.
        Activity c = fromHome(freshUser("测试"), R.id.studyCenter_layout);
        itemClick(c.findViewById(R.id.my_listview), position);
        Activity s = TestSupport.next(c);
        assertTrue(s instanceof StudyCenterDetails1Activity);
        return s;
    }

    private static ListView courses(Activity s) {
        return s.findViewById(R.id.select_professionalstudy_list);
    }

    /** Ticks the course row showing this name. */
    private static void tick(Activity s, String name) throws InterruptedException {
        // The checkbox sits two levels above the course name's TextView. find returns the first
        // match depth first, so the name must be unique in the list.
        TestSupport.click(((View) find(courses(s), name).getParent().getParent()).findViewById(R.id.checkbox));
    }

    private static String submit(Activity s) throws InterruptedException {
        // Tapping the counter submits; the 400 ms idle lets the validation toast or the order
        // reply arrive.
        TestSupport.click(s.findViewById(R.id.tv_select_ks_number));
        TestSupport.idle(400);
        return toast();
    }

    private static void tab(Activity s, int id) throws InterruptedException {
        TestSupport.click(s.findViewById(id));
        // A tab switch loads another page from the server. play then runs the looper clock on for
        // any timers the screen posted.
        TestSupport.idle(1000);
        play(100);
    }

    @Test // the hour rules in order, then a priced selection creates the order and opens SelectPayActivity
    public void selectCoursesAndPay() throws Exception {
        Activity s = selection(0);
        TextView hint = s.findViewById(R.id.select_tv);
        // Each submit reports only the first unmet rule, checked in the order professional,
        // public, then elective hours, so the courses are ticked in that order.
        assertEquals("专业课：已选0课时 (至少3个课时 , 最多6个课时)", hint.getText().toString());
        assertEquals("您的专业课至少要选择3课时!", submit(s));
        tick(s, "临床医学新进展");
        assertEquals("专业课：已选3课时 (至少3个课时 , 最多6个课时)", hint.getText().toString());
        assertEquals("您的公需课需选够4课时!", submit(s));
        tab(s, R.id.select_publicClass_tv);
        tick(s, "专业技术人员职业道德与诚信建设");
        tick(s, "网络安全与个人信息保护");
        assertEquals("您的选修课至少要选择2课时!", submit(s));
        tab(s, R.id.select_xuanClass_tv);
        tick(s, "人工智能基础与应用");
        assertEquals("合计：45.00元", text(s, R.id.tv_count_price));
        // 3 professional, 4 public and 2 elective hours give the 9 shown on the submit button.
        assertEquals("提交（9）", text(s, R.id.tv_select_ks_number));
        submit(s);
        Activity pay = TestSupport.next(s);
        assertTrue(pay instanceof SelectPayActivity);
        assertEquals("2/45.00", pay.getIntent().getStringExtra("type") + "/" + pay.getIntent().getStringExtra("total"));
        assertTrue(pay.getIntent().getStringExtra("order").startsWith("OD"));
    }

    @Test // a free class: too many hours refused, then the order is paid from the balance
    public void zeroTotalPaysByBalance() throws Exception {
        Activity s = selection(1);
        // The free class has no professional tab, so only public hours are checked.
        assertEquals(View.GONE, s.findViewById(R.id.select_zClass_tv).getVisibility());
        // Select-all goes past the 4-hour maximum and is refused. The two ticks that follow toggle
        // those rows and leave hours the server accepts.
        TestSupport.click(s.findViewById(R.id.studydetails1_allcheck_lin));
        assertEquals("您的公需课最多只能选择4课时!", submit(s));
        tick(s, "新时代专业技术人员创新能力提升");
        tick(s, "数字经济与数字化转型");
        assertEquals("合计：0.00元", text(s, R.id.tv_count_price));
        submit(s);
        // With a zero total no pay screen opens. The screen settles the order from the balance,
        // finishes, then toasts.
        TestSupport.await(s::isFinishing);
        assertEquals("选课成功！", toast());
    }

    private static void scrollDown(Activity s) throws InterruptedException {
        ((ScrollView) s.findViewById(R.id.my_scorllView)).scrollTo(0, 100000);
        // Scrolling to the bottom loads the next page, and the idle waits for it.
        TestSupport.idle(1000);
        play(100);
    }

    @Test // ticks on a later page stay ticked after another tab (slip 8)
    public void ticksRestoredAcrossPages() throws Exception {
        Activity s = selection(0);
        tab(s, R.id.select_xuanClass_tv);
        // The first page holds 20 rows; the 21st arrives only after scrolling down.
        assertEquals(20, courses(s).getCount());
        scrollDown(s);
        assertEquals(21, courses(s).getCount());
        // This course is on the second page, so the check shows that a tick survives the page
        // being loaded again after a tab switch.
        tick(s, "乡村振兴政策解读");
        tab(s, R.id.select_publicClass_tv);
        tab(s, R.id.select_xuanClass_tv);
        scrollDown(s);
        assertEquals(21, courses(s).getCount());
        View last = courses(s).getChildAt(20).findViewById(R.id.checkbox);
        // A tick shows only as the checkbox background, so the drawable's resource id is compared.
        assertEquals(R.mipmap.bg_checkbox_blue, shadowOf(last.getBackground()).getCreatedFromResId());
        assertEquals("选修课：已选1课时 (至少2个课时 , 最多4个课时)", text(s, R.id.select_tv));
    }

    // ---- StudyCenterDetails2Activity ----

    @Test // 赵强's free class: face collection first, the learning centre's hours and rows, then 我要补课 offers the
    // public courses not taken; ticked up to the required hours, the make-up is a type-7 order at 0, paid: 补课成功！
    @Config(shadows = {ShadowFaces.class, ShadowYuv.class, ShadowTurnedBitmap.class})
    public void learningCentreAndMakeUp() throws Exception {
        // Camera access is granted first so face collection opens without a permission request.
        // The Config shadows replace face detection and image conversion.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity c = fromHome("620102199212120051", R.id.studyCenter_layout);
        itemClick(c.findViewById(R.id.my_listview), 1);
        // The first tap on row 1 starts face collection and FaceTest.answer supplies a matching
        // face. Only the second tap then opens the learning centre.
        FaceTest.answer(c, 1, FaceTest.ME);
        itemClick(c.findViewById(R.id.my_listview), 1);
        Activity d = TestSupport.next(c);
        // Learnt and required hours are both 4, yet make-up is still offered.
        assertEquals("4/4", text(d, R.id.tv_require_learnClassNum_tv) + "/" + text(d, R.id.tv_require_totalClassNum_tv));
        assertTrue(texts(d.findViewById(R.id.class_muststudy_list)).contains("网络安全与个人信息保护|学习进度：100%"));
        assertEquals("我要补课", text(d, R.id.txt_right));
        TestSupport.click(d.findViewById(R.id.txt_right));
        Activity makeUp = TestSupport.next(d);
        assertEquals("补课中心", text(makeUp, R.id.tv_title));
        // Only public courses not yet taken appear, at 2 hours each, so both are needed to reach
        // the required 4.
        assertEquals("新时代专业技术人员创新能力提升|课时：2|试听|数字经济与数字化转型|课时：2|试听|", texts(courses(makeUp)));
        tick(makeUp, "新时代专业技术人员创新能力提升");
        assertEquals("您的公需课需选够4课时!", submit(makeUp));
        tick(makeUp, "数字经济与数字化转型");
        submit(makeUp);
        TestSupport.await(makeUp::isFinishing);
        assertEquals("补课成功！", toast());
        // The order list for uid 1004 is read straight from the server to check that the make-up
        // created a paid type-7 order at 0.00.
        String orders = server("/api/Orders/GetOrderListByPage_APP", "{\"uid\":1004,\"pageindex\":1,\"pagesize\":10}");
        assertTrue(orders, orders.contains("\"d_total\":\"0.00\",\"i_ordertype\":\"7\",\"i_state\":\"1\""));
    }
}
