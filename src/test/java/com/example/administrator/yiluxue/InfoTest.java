/*
 * Checks the information screens against a test server started before each test: news, notices,
 * forum, messages, help, and the contact and feedback pages. open() builds a list screen and waits
 * until lv_list holds more than one item, since content arrives asynchronously. awaitDialog waits
 * for the alert dialog that a list item click shows. Only the messages test calls login. It signs
 * in a fresh user and changes server state between pull-to-refresh calls to check how the list
 * follows. RealViewAnimator replaces Robolectric's ViewAnimator shadow for the one test that flips
 * an ImageSwitcher.
 */
package com.example.administrator.yiluxue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.example.administrator.yiluxue.ui.FeedBackActivity;
import com.example.administrator.yiluxue.ui.ForumActivity;
import com.example.administrator.yiluxue.ui.Help2Activity;
import com.example.administrator.yiluxue.ui.ImageShowActivity;
import com.example.administrator.yiluxue.ui.LogInActivity;
import com.example.administrator.yiluxue.ui.NewsActivity;
import com.example.administrator.yiluxue.ui.NoticeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Field;

import static com.example.administrator.yiluxue.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Before
    public void setUp() throws Exception {
        // Every screen here loads its data from the server TestSupport starts.
        TestSupport.startServer();
    }

    private static <T extends Activity> T open(Class<T> cls) throws Exception {
        T activity = Robolectric.buildActivity(cls).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        // open() only suits lists that end up with two or more items; a list of one would never
        // satisfy this wait. The null check comes first because the adapter is set only when data
        // arrives.
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return activity;
    }

    private static AlertDialog awaitDialog() throws Exception {
        // Stays null until a list click has produced its dialog.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newsListsNewestFirstAndShowsTheFullText() throws Exception {
        NewsActivity news = open(NewsActivity.class);
        ListView list = news.findViewById(R.id.lv_list);
        assertEquals("新闻资讯", text(news, R.id.tv_title));
        // Each news item is its title and publish time joined by a newline, with the newest at
        // position 0.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("关于规范在线学习行为的提示\n2022-04-15 14:00:00", list.getAdapter().getItem(0));
        // Position 3 is the oldest item; its dialog shows the full title and body.
        itemClick(list, 3);
        AlertDialog dialog = awaitDialog();
        assertEquals("2022年度专业技术人员继续教育工作启动", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("2022年度专业技术人员继续教育工作已正式启动"));
    }

    @Test
    public void noticesUseTheNewsScreenWithTheirOwnList() throws Exception {
        NoticeActivity notices = open(NoticeActivity.class);
        ListView list = notices.findViewById(R.id.lv_list);
        assertEquals("通知公告", text(notices, R.id.tv_title));
        assertEquals("考试次数说明\n2022-06-01 09:00:00", list.getAdapter().getItem(0));
        // tsMsg is the empty-list notice, hidden here because the notices loaded.
        assertEquals(View.GONE, notices.findViewById(R.id.tsMsg).getVisibility());
    }

    @Test
    public void forumRowsShowPostsAndAPictureOpensFullSize() throws Exception {
        ForumActivity forum = open(ForumActivity.class);
        ListView list = forum.findViewById(R.id.lv_list);
        View newest = rowView(list, 0);
        assertEquals("问题求助", text(newest, R.id.tv_title));
        assertEquals("李娜", text(newest, R.id.tv_author));
        // tv_number is the comment count: "0" here, and "2" for row 1, matching its detail's "评论
        // 2".
        assertEquals("0", text(newest, R.id.tv_number));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.img_pic1).getVisibility());
        // With one picture, the second slot is invisible but keeps its space. A post without
        // pictures hides the whole pic_layout instead.
        assertEquals(View.INVISIBLE, newest.findViewById(R.id.img_pic2).getVisibility());
        assertEquals(View.GONE, rowView(list, 1).findViewById(R.id.pic_layout).getVisibility());
        newest.findViewById(R.id.img_pic1).performClick();
        Intent started = shadowOf(forum).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), started.getComponent().getClassName());
        // The full image URL is handed to the viewer as the "url" extra.
        assertEquals("https://cdn.example/forum/p31.png", started.getStringExtra("url"));

        ImageShowActivity show = Robolectric.buildActivity(ImageShowActivity.class, started).setup().get();
        ImageView pic = show.findViewById(R.id.img_pic);
        TestSupport.await(() -> pic.getDrawable() != null);
        assertNotNull(pic.getDrawable());
        TestSupport.click(show.findViewById(R.id.linear_bg));
        assertTrue(show.isFinishing());
    }

    @Test
    public void forumDetailShowsCommentsAndCountsTheView() throws Exception {
        ForumActivity forum = open(ForumActivity.class);
        ListView list = forum.findViewById(R.id.lv_list);
        // The view count is read before the detail opens. A freshly built forum screen reloads it,
        // and it must have risen by exactly one.
        int views = Integer.parseInt(text(rowView(list, 1), R.id.tv_watch));
        assertEquals("2", text(rowView(list, 1), R.id.tv_number));
        itemClick(list, 1);
        AlertDialog dialog = awaitDialog();
        assertEquals("考试经验", shadowOf(dialog).getTitle().toString());
        String detail = shadowOf(dialog).getMessage().toString();
        assertTrue(detail, detail.contains("评论 2") && detail.contains("李娜：谢谢分享！"));

        ListView again = open(ForumActivity.class).findViewById(R.id.lv_list);
        assertEquals(String.valueOf(views + 1), text(rowView(again, 1), R.id.tv_watch));
    }

    @Test
    public void messagesOfANewUserCanBeReadClearedAndRefreshed() throws Exception {
        // A new account whose only message is the registration notice.
        Activity home = TestSupport.login(freshUser("测试"));
        TestSupport.click(home.findViewById(R.id.notify_layout));
        Activity messages = TestSupport.next(home);
        ListView list = messages.findViewById(R.id.my_listView);
        TestSupport.await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = rowView(list, 0);
        assertEquals("注册成功", text(row, R.id.tv_title));
        // Calls the list's private scroll listener through reflection. An idle scroll state asks
        // for more, and with one message the screen answers that there is no more data.
        Field scroll = AbsListView.class.getDeclaredField("mOnScrollListener");
        scroll.setAccessible(true);
        ((AbsListView.OnScrollListener) scroll.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("没有更多数据", toast());
        itemClick(list, 0);
        assertEquals("欢迎注册，登录后即可选课学习。", toast());

        // cleared elsewhere meanwhile: the list keeps in step with its adapter until the refresh answers, then empties
        String uid = pref("uid");
        // Clears this user's messages directly on the server, behind the open screen's back.
        server("/api/messageService.aspx", "action=messageclear&uid=" + uid);
        TextView clear = messages.findViewById(R.id.txt_right);
        SwipeRefreshLayout swipe = messages.findViewById(R.id.my_swipe);
        refresh(swipe);
        // ListView's count is updated only when its adapter notifies it, so equal counts right
        // after refresh show the adapter has not changed silently.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        TestSupport.await(() -> messages.findViewById(R.id.tsMsg).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, clear.getVisibility());
        assertFalse(swipe.isRefreshing());

        // a new message shows on the next refresh, and 清空 clears it
        server("/api/UsersInfo/ChangePassword_APP", "{\"i_id\":" + uid + ",\"s_loginpwd\":\"a65f809631933db1abb57d6ffe6a311c\"}");
        refresh(swipe);
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("密码已修改", text(rowView(list, 0), R.id.tv_title));
        assertEquals(View.VISIBLE, clear.getVisibility());
        TestSupport.click(clear);
        TestSupport.await(() -> list.getAdapter().getCount() == 0);
        assertEquals("清除列表成功", toast());
    }

    @Test
    public void helpEntryOpensItsHtml() throws Exception {
        Help2Activity help = open(Help2Activity.class);
        ListView list = help.findViewById(R.id.lv_list);
        // The help list fills asynchronously and ends with five entries.
        TestSupport.await(() -> list.getAdapter().getCount() == 5);
        assertEquals("学习流程", list.getAdapter().getItem(0));
        assertEquals("如何选课", list.getAdapter().getItem(2));
        itemClick(list, 2);
        Activity detail = TestSupport.next(help);
        // The detail loads its HTML with loadDataWithBaseURL, which the WebView shadow records, so
        // the raw data string is compared.
        assertEquals("<p>进入学习中心，选择年度培训班，按专业课、公需课、选修课的学时要求选课并支付。</p>",
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }

    /** The real ViewAnimator in place of Robolectric's shadow, which ViewSwitcher.getNextView() does not follow. */
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    @Test
    @Config(shadows = RealViewAnimator.class)
    public void learningFlowStepsChangeTheImageWithinBounds() throws Exception {
        Help2Activity help = open(Help2Activity.class);
        itemClick(help.findViewById(R.id.lv_list), 0);
        Activity flow = TestSupport.next(help);
        // The flow has eight steps in its RecyclerView.
        assertEquals(8, ((RecyclerView) flow.findViewById(R.id.rv_help_center_list)).getAdapter().getItemCount());
        ImageSwitcher switcher = flow.findViewById(R.id.imge_switcher);
        View prev = flow.findViewById(R.id.btn_left2);
        View next = flow.findViewById(R.id.btn_right);
        // shown() reads the resource id that the current image's drawable was created from.
        assertEquals(R.mipmap.imge_help01, shown(switcher));
        // On the first image, the back button is hidden.
        assertEquals(View.INVISIBLE, prev.getVisibility());
        TestSupport.click(next);
        assertEquals(R.mipmap.imge_help_study_year01, shown(switcher));
        assertEquals(View.VISIBLE, prev.getVisibility());
        TestSupport.click(prev);
        assertEquals(R.mipmap.imge_help01, shown(switcher));
        assertEquals(View.INVISIBLE, prev.getVisibility());
        // Eight presses from the first image reach the end. The last image is then shown and next
        // is hidden, so the index does not run past the last step.
        for (int i = 0; i < 8; i++) {
            TestSupport.click(next);
        }
        assertEquals(R.mipmap.imge_help06, shown(switcher));
        assertEquals(View.INVISIBLE, next.getVisibility());
    }

    private static int shown(ImageSwitcher switcher) {
        return shadowOf(((ImageView) switcher.getCurrentView()).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void serviceAndFeedbackShowTheirTitleAndGoBack() throws Exception {
        Activity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        TestSupport.click(login.findViewById(R.id.contact_serviceq_tv));
        // The first page comes from the login screen's contact link, and the second is
        // FeedBackActivity built directly. The expected title is chosen by the type of each page.
        for (Activity page : new Activity[]{TestSupport.next(login), Robolectric.buildActivity(FeedBackActivity.class).setup().get()}) {
            assertEquals(page instanceof FeedBackActivity ? "意见反馈" : "联系客服", text(page, R.id.tv_title));
            TestSupport.click(page.findViewById(R.id.btn_left));
            assertTrue(page.isFinishing());
        }
    }
}
