/*
 * Walks the course screens against seeded data: the home screen's recommended list, the catalogue
 * and its public-course tab, search, my courses with activation codes, and a seed user's
 * favourites, study records and professional pages. clearTables runs before each test. open taps a
 * row, checks that a course screen opened and waits for its title, so most tests end by opening a
 * course from the list they checked.
 */
package com.example.administrator.yiluxue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.example.administrator.yiluxue.ui.ClassResourceActivity;
import com.example.administrator.yiluxue.ui.LearningRecordActivity;
import com.example.administrator.yiluxue.ui.MyClassActivity;
import com.example.administrator.yiluxue.ui.MyCollectActivity;
import com.example.administrator.yiluxue.ui.ProfessionalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.example.administrator.yiluxue.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    @Before
    public void setUp() throws Exception {
        clearTables();
    }

    private static String title(Activity a) {
        return text(a, R.id.class_titleTv);
    }

    /** Taps the row at this position and returns the course screen it opens, once loaded. */
    private static Activity open(Activity a, ListView list, int position) throws Exception {
        itemClick(list, position);
        Activity course = TestSupport.next(a);
        assertTrue(course instanceof ClassResourceActivity);
        TestSupport.await(() -> title(course).length() > 0);
        return course;
    }

    @Test // home's recommended courses; one opens its course page (which records no study time)
    public void recommendedCourse() throws Exception {
        // login returns the home screen, whose list holds the recommended courses.
        Activity home = TestSupport.login(U1001);
        ListView list = home.findViewById(R.id.listview);
        assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).contains("心理健康与压力管理"));
        Activity course = open(home, list, 0);
        assertEquals("心理健康与压力管理", title(course));
        // The course screen knows its source through the clickSoure extra and hides its button
        // layout for a recommendation.
        assertEquals("isClassRecommend", course.getIntent().getStringExtra("clickSoure"));
        assertEquals(View.GONE, course.findViewById(R.id.btn_layout).getVisibility());
    }

    @Test // the catalogue: most-sold list in pages, the public-course tab, a course opens
    public void catalogue() throws Exception {
        Activity c = fromHome(U1001, R.id.classResource_layout);
        ListView list = c.findViewById(R.id.my_listView);
        // The catalogue's first page holds 20 courses.
        assertEquals(20, list.getAdapter().getCount());
        assertTrue(texts(list.getChildAt(0)).contains("心理健康与压力管理"));
        // The public-course tab reloads the list; after a 1000 ms idle it shows exactly four
        // titles.
        TestSupport.click(c.findViewById(R.id.btn_civil));
        TestSupport.idle(1000);
        assertEquals("专业技术人员职业道德与诚信建设|网络安全与个人信息保护|新时代专业技术人员创新能力提升|数字经济与数字化转型|", texts(list));
        Activity course = open(c, list, 1);
        assertEquals("网络安全与个人信息保护", title(course));
        // The lesson count is shown with a space before its unit.
        assertEquals("2 课时", text(course, R.id.class_classCountTv));
    }

    @Test // search: an empty keyword is refused, no match shows the empty tip, a match opens its course
    public void search() throws Exception {
        Activity s = fromHome(U1001, R.id.search_layout);
        // An empty keyword is refused. "量子" matches nothing and shows the empty tip, and "护理"
        // matches one course.
        TestSupport.click(s.findViewById(R.id.btn_search));
        assertEquals("请输入搜索内容", toast());
        type(s, R.id.et_search, "量子");
        TestSupport.click(s.findViewById(R.id.btn_search));
        TestSupport.idle(1000);
        assertEquals(View.VISIBLE, s.findViewById(R.id.tsMsg).getVisibility());
        type(s, R.id.et_search, "护理");
        TestSupport.click(s.findViewById(R.id.btn_search));
        TestSupport.idle(1000);
        ListView list = s.findViewById(R.id.my_listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("护理质量管理与患者安全", title(open(s, list, 0)));
    }

    @Test // my courses and a course activation code (an empty and a used code refused)
    public void myClassesAndActivationCode() throws Exception {
        TestSupport.login(freshUser("测试"));
        Activity a = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        TestSupport.idle(1000);
        // A fresh user has no courses, so the empty tip is visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tsMsg).getVisibility());
        TestSupport.click(a.findViewById(R.id.btn_activate));
        assertEquals("请输入课程激活码", toast());
        type(a, R.id.et_code, "KC2021B001");
        // A code already used is refused by the server, so the toast is awaited. An unused code
        // then adds its course with 0 of 2 lessons studied.
        TestSupport.click(a.findViewById(R.id.btn_activate));
        awaitToast("激活码已被使用");
        type(a, R.id.et_code, "KC2022A001");
        TestSupport.click(a.findViewById(R.id.btn_activate));
        TestSupport.idle(1500);
        assertEquals("激活成功，《专业技术人员科研方法与论文写作》已加入我的课程", toast());
        ListView list = a.findViewById(R.id.my_listView);
        assertEquals("专业技术人员科研方法与论文写作|主讲人：林涛    已学0/2课时|", texts(list));
        // A course opened from my courses also hides the button layout.
        assertEquals(View.GONE, open(a, list, 0).findViewById(R.id.btn_layout).getVisibility());
    }

    @Test // favourites, study records and the professional pages of a seed user
    public void collectionsRecordsAndProfessional() throws Exception {
        TestSupport.login(U1001);
        Activity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        TestSupport.idle(1000);
        ListView list = collect.findViewById(R.id.my_listView);
        // Prices always show two decimals, so a free course reads 0.00.
        assertEquals("临床医学新进展|授课专家：周建国    价格：60.00元|心理健康与压力管理|授课专家：冯洁    价格：0.00元|", texts(list));
        assertEquals("临床医学新进展", title(open(collect, list, 0)));

        Activity records = Robolectric.buildActivity(LearningRecordActivity.class).setup().get();
        TestSupport.idle(1000);
        String shown = texts(records.findViewById(R.id.my_listView));
        // A record joins the course and lesson titles with two spaces, then shows status and time.
        assertTrue(shown, shown.contains("专业技术人员职业道德与诚信建设  第一讲 职业道德的内涵|已学完    2022-03-02 20:15:00|"));

        Activity pro = Robolectric.buildActivity(ProfessionalActivity.class).setup().get();
        TestSupport.idle(1000);
        assertTrue(text(pro, R.id.tv_professional).startsWith("我的专业：临床医学（医疗卫生）"));
        ListView types = pro.findViewById(R.id.list_type);
        assertEquals("医疗卫生|教育|工程技术|经济|", texts(types));
        // Tapping the first type loads its categories, each with its number of professional
        // courses.
        itemClick(types, 0);
        TestSupport.idle(1000);
        assertEquals("临床医学（2门专业课）|护理学（1门专业课）|", texts(pro.findViewById(R.id.list_category)));
    }
}
