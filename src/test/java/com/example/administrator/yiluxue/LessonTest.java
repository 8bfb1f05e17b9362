/*
 * Drives the course-resource screen end to end under Robolectric: a lesson watched to its end, the
 * tab order and the lock on later lessons, an unbought course's trial and purchase path, the rest
 * pause with its saved position, and the separate trial player. Each test logs a user in and opens
 * ClassResourceActivity, either through course() or from the study centre. It then waits on the
 * player through player() and checks the dialogs, the toasts and the MediarList progress rows that
 * row() reads back.
 */
package com.example.administrator.yiluxue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.administrator.yiluxue.ui.ClassResourceActivity;
import com.example.administrator.yiluxue.ui.ConfirmOrderActivity;
import com.example.administrator.yiluxue.ui.entity.ClassResourceInfo;
import com.example.administrator.yiluxue.ui.MyGsyVideoPlayer;
import com.example.administrator.yiluxue.ui.adapter.MyFragmentViewPagerAdapter;
import com.example.administrator.yiluxue.ui.entity.MediarList;
import com.example.administrator.yiluxue.ui.fragment.ClassPeriodFragment;
import com.example.administrator.yiluxue.ui.fragment.ProfessionalIntroduceFragment;
import com.example.administrator.yiluxue.utils.IdTagUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.example.administrator.yiluxue.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    @Before
    public void setUp() throws Exception {
        // Assertions on progress rows, such as tryLesson expecting no MediarList rows at all, rely
        // on each test starting from the tables cleared here.
        clearTables();
    }

    // ---- helpers shared by the course and download tests ----

    /** The first progress row (an empty one while there is none). */
    static MediarList row() {
        // Returning a fresh MediarList instead of null lets a polled condition such as
        // row().isUpdate == 1 be evaluated before the app has written its first row, without a
        // NullPointerException.
        List<MediarList> all = rows(MediarList.class);
        return all.isEmpty() ? new MediarList() : all.get(0);
    }

    /**
     * Extras come as key/value pairs after the course id: course("4", "tid", "1") puts id=4 and
     * tid=1 on the intent, and an odd count fails on the missing value. The activity is returned
     * only once class_titleTv shows text, so callers start after the course details have arrived.
     */
    static Activity course(String id, String... extras) throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), ClassResourceActivity.class).putExtra("id", id);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity a = Robolectric.buildActivity(ClassResourceActivity.class, intent).setup().get();
        TestSupport.await(() -> ((TextView) a.findViewById(R.id.class_titleTv)).length() > 0);
        return a;
    }

    /**
     * Returns only once the player reports CURRENT_STATE_PLAYING, so durations, positions and
     * timed pauses measured afterwards start from a running video.
     */
    static MyGsyVideoPlayer player(Activity a) throws InterruptedException {
        MyGsyVideoPlayer p = a.findViewById(R.id.myVideo);
        TestSupport.await(() -> p.getCurrentState() == MyGsyVideoPlayer.CURRENT_STATE_PLAYING);
        return p;
    }

    /** Opens the 课时列表 tab and returns its list. */
    static ListView lessons(Activity a) throws InterruptedException {
        TestSupport.click(a.findViewById(R.id.btn_classperiod_list));
        // The short play gives the pager time to move to the lesson page before its rows are
        // searched for the first lesson's title.
        play(500);
        return listOf(find(a.findViewById(R.id.classResource_viewPager), "第一讲"));
    }

    /** The list that shows this row's view. */
    static ListView listOf(View v) {
        // Walks up the parent chain until it meets a ListView; the view passed in must sit inside
        // one, or the walk leaves the view tree and fails.
        return v instanceof ListView ? (ListView) v : listOf((View) v.getParent());
    }

    // ---- ClassResourceActivity ----

    @Test // study centre -> course -> a lesson watched to its end: done, stored, uploaded, progress follows
    public void watchLessonToItsEnd() throws Exception {
        Activity centre = fromHome(U1001, R.id.studyCenter_layout);
        itemClick(centre.findViewById(R.id.my_listview), 0);
        Activity details = TestSupport.next(centre);
        ListView must = details.findViewById(R.id.class_muststudy_list);
        // Child 1 of the required-course list is the course row, and it must start at 0% so that
        // the 50% checked at the end can only come from this lesson.
        assertTrue(texts(must.getChildAt(1)), texts(must.getChildAt(1)).contains("网络安全与个人信息保护|学习进度：0%"));
        itemClick(must, 1);
        // The intent is peeked, not consumed, so next() below still finds it and it can be handed
        // back with the result when the lesson screen closes.
        Intent opened = shadowOf(details).peekNextStartedActivityForResult().intent;
        Activity lesson = TestSupport.next(details);
        MyGsyVideoPlayer p = player(lesson);
        // The lesson is 240000 ms long, so playing 241000 ms runs one second past its end and must
        // raise the completion dialog.
        assertEquals(240000, p.getDuration());
        play(241000);
        assertTrue(dialogText(), dialogText().contains("当前课时已学完，如需继续观看，请手动点击观看下一课时！"));
        // The row is read only after isUpdate turns 1; the joined fields expect lasttime equal to
        // the full 240000 ms duration and isComplete 1.
        TestSupport.await(() -> row().isUpdate == 1);
        MediarList row = row();
        assertEquals("201/2/1/240000/1/" + IdTagUtils.getIdTag("1001"),
                row.classesid + "/" + row.cid + "/" + row.tid + "/" + row.lasttime + "/" + row.isComplete + "/" + row.idTag);
        ListView lessons = lessons(lesson);
        assertEquals(R.mipmap.completed, shadowOf(lessons.getChildAt(0).findViewById(R.id.img_flag).getBackground()).getCreatedFromResId());
        lesson.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // the manifest's, which Robolectric leaves out
        lesson.onBackPressed();
        // Robolectric does not deliver results between activities built this way, so the lesson's
        // result code is passed to the details screen by hand, and the idle lets it refresh the
        // progress.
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
        // Opening the course lands on the introduction page; lessons() then has to switch the
        // pager to the lesson list.
        assertTrue(pages.getItem(pager.getCurrentItem()) instanceof ProfessionalIntroduceFragment);
        ListView lessons = lessons(a);
        assertTrue(pages.getItem(pager.getCurrentItem()) instanceof ClassPeriodFragment);
        // Clicking row 2 before the earlier lesson is finished must be refused with the
        // unfinished-lesson dialog.
        itemClick(lessons, 2);
        assertTrue(dialogText().contains("您当前课时未看完！"));
    }

    @Test // a paid course not bought: the prompt, the trial limit, add to the cart, buy -> ConfirmOrderActivity
    public void unboughtCourse() throws Exception {
        // A fresh user owns no courses, so the paid course 5 opens with the purchase prompt.
        TestSupport.login(freshUser("测试"));
        Activity a = course("5");
        assertTrue(dialogText().contains("您还未购买 ！如需请您购买后进行完整观看。(点击试看按钮也可进行试看)"));
        dialogClick("好的");
        MyGsyVideoPlayer p = player(a);
        // Playing past the trial limit must leave the player paused with the trial-over toast, not
        // still playing.
        play(300500);
        assertEquals(MyGsyVideoPlayer.CURRENT_STATE_PAUSE, p.getCurrentState());
        assertEquals("试看结束，请购买课程观看", toast());
        TestSupport.click(a.findViewById(R.id.btn_addCar));
        awaitToast("加入购物车成功！");
        TestSupport.click(a.findViewById(R.id.btn_buy));
        assertTrue(dialogText().contains("课程资源里学习不记录学时哦！"));
        // The buy button first warns that study in course resources records no hours, and only its
        // positive button moves on to the order screen.
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_positive));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        // The order screen receives the course as a serialized DataBean whose id matches the
        // opened course id 5.
        assertEquals(5, ((ClassResourceInfo.DataBean) next.getSerializableExtra("courseList")).getI_id());
    }

    @Test // the rest pause; a pause keeps the position locally and uploads it, and the lesson resumes there
    public void restPauseAndProgressKept() throws Exception {
        TestSupport.login(U1001);
        // The same extras are passed again when the course is reopened, so the second screen plays
        // the same lesson with the same settings.
        String[] extras = {"tid", "1", "selIsHanging", "1", "setHangningTime", "2", "selIsCheat", "1"};
        Activity a = course("4", extras);
        MyGsyVideoPlayer p = player(a);
        // After 130000 ms of play the rest timer must already have paused the video and shown its
        // toast.
        play(130000);
        assertEquals(MyGsyVideoPlayer.CURRENT_STATE_PAUSE, p.getCurrentState());
        assertEquals("休息时间到了", toast());
        // Pausing the activity is what stores the position; the row is checked once isUpdate is 1,
        // with lasttime equal to the player's position and isComplete 2, unlike the 1 of a lesson
        // watched to its end.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        TestSupport.await(() -> row().isUpdate == 1);
        assertEquals("401/" + p.getCurrentPosition() + "/2", row().classesid + "/" + row().lasttime + "/" + row().isComplete);
        // The saved position must lie near where play stopped, at least 110000 ms, so a position
        // reset to zero cannot pass.
        assertTrue(p.getCurrentPosition() >= 110000);
        Activity again = course("4", extras);
        // The reopened lesson must resume within 1000 ms of the stored lasttime.
        assertEquals(row().lasttime, player(again).getCurrentPosition(), 1000);
    }

    @Test // try -> PlayVideoActivity plays the bound lesson up to the trial limit and records nothing
    public void tryLesson() throws Exception {
        TestSupport.login(freshUser("测试"));
        Activity a = course("5");
        dialogClick("好的");
        TestSupport.click(a.findViewById(R.id.btn_try));
        // The try button opens a separate trial screen, whose player has its own view id,
        // video_player.
        Activity trial = TestSupport.next(a);
        MyGsyVideoPlayer p = trial.findViewById(R.id.video_player);
        TestSupport.await(() -> p.getCurrentState() == MyGsyVideoPlayer.CURRENT_STATE_PLAYING);
        play(300500);
        assertEquals(MyGsyVideoPlayer.CURRENT_STATE_PAUSE, p.getCurrentState());
        assertEquals("试看结束，请购买课程观看", toast());
        // Pausing is the point at which the lesson screen stores progress, so zero rows after it
        // shows that trial play records nothing.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(trial);
        TestSupport.idle(1000);
        assertEquals(0, rows(MediarList.class).size());
    }
}
