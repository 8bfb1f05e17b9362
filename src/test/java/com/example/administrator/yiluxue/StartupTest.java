/*
 * Robolectric tests of the launch path: the privacy dialog on the splash, the guide, going
 * straight home with saved credentials, and what the home tiles and drawer rows start. Tests use
 * the started-activity queue: peekNextStartedActivity looks at an intent without taking it, while
 * getNextStartedActivity and TestSupport.next take it. homeWithDialler makes the package manager
 * resolve the hotline's dial intent before logging in. The last test puts pending study records in
 * the app's database and polls until home has marked them uploaded.
 */
package com.example.administrator.yiluxue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.yiluxue.ui.*;
import com.example.administrator.yiluxue.ui.entity.MediarList;
import com.example.administrator.yiluxue.utils.IdTagUtils;
import com.example.administrator.yiluxue.utils.PrivacyDialogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;
import org.xutils.x;

import static com.example.administrator.yiluxue.RegisterTest.*;
import static com.example.administrator.yiluxue.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ready();
    }

    private Activity splash() {
        // setup() takes the splash through create, start and resume, so its privacy dialog or next
        // start is already pending.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    // First launch: the privacy dialog's two links open the agreement (type 1) and the policy (type 2); cancel leaves the splash in place.
    @Test
    public void privacyLinksOpenTheirPagesAndCancelStaysOnSplash() throws Exception {
        Activity splash = splash();
        Dialog privacy = dialog(R.id.btn_privacy_cancel);
        TextView message = privacy.findViewById(R.id.tv_privacy_message);
        // The spans are read in text order; the loop expects the first to be the agreement and the
        // second to be the policy.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        String[][] pages = {{"用户协议", app.getString(R.string.protocol_user)}, {"隐私政策", app.getString(R.string.protocol_privacy)}};
        for (int k = 0; k < 2; k++) {
            links[k].onClick(message);
            // peek leaves the intent in the queue so that TestSupport.next can still take it and
            // build the page.
            assertEquals(k + 1, shadowOf(splash).peekNextStartedActivity().getIntExtra("type", 0));
            Activity page = TestSupport.next(splash);
            assertTrue(page instanceof PrivacyProtocolActivity);
            assertEquals(pages[k][0], text(page, R.id.tv_title));
            assertEquals(pages[k][1], text(page, R.id.tv_protocol));
        }
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.btn_privacy_cancel).performClick();
        assertFalse(privacy.isShowing());
        // Moving the clock 3.5 seconds ahead shows that no delayed start is waiting after cancel.
        TestSupport.idle(3500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    // Accepting stores the consent and leads to the guide; its enter button shows on the last page and opens log-in.
    @Test
    public void acceptLeadsThroughTheGuideToLogin() throws Exception {
        Activity splash = splash();
        dialog(R.id.btn_privacy_confirm).findViewById(R.id.btn_privacy_confirm).performClick();
        assertFalse(PrivacyDialogUtil.shouldShowPrivacy(app));
        Activity guide = TestSupport.next(splash);
        assertTrue(guide instanceof GuiderActivity);
        assertTrue(splash.isFinishing());
        View enter = guide.findViewById(R.id.btn_enter);
        assertEquals(View.GONE, enter.getVisibility());
        ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        TestSupport.click(enter);
        assertTrue(TestSupport.next(guide) instanceof LogInActivity);
    }

    // A later launch with consent and saved credentials goes straight home.
    @Test
    public void savedCredentialsGoStraightHome() throws Exception {
        login(U1001);
        PrivacyDialogUtil.setPrivacyAccepted(app);
        // Consent and the first-launch check both happen before the splash is built, so it starts
        // as a later launch.
        PrivacyDialogUtil.isFirstLaunch(app);
        Activity splash = splash();
        // Nothing is started during setup itself; the home start comes later, and TestSupport.next
        // picks it up.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertTrue(TestSupport.next(splash) instanceof HomeActivity);
    }

    /** Consent given, a dialler that takes the hotline, and a user logged in: returns home. */
    private Activity homeWithDialler() throws Exception {
        PrivacyDialogUtil.setPrivacyAccepted(app);
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        // Registered for this exact dial intent, so a package-manager query for it finds an
        // activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        return login(U1001);
    }

    // Home tiles and drawer rows open their screens; the hotline starts the dialler once (issue 13 #13).
    @Test
    public void homeTilesAndDrawerRowsOpenTheirScreens() throws Exception {
        Activity home = homeWithDialler();
        int[] tiles = {R.id.classResource_layout, R.id.studyCenter_layout, R.id.books_layout, R.id.BBS_layout,
                R.id.notifyCenter_layout, R.id.newCenter_layout, R.id.professional_layout, R.id.search_layout,
                R.id.notify_layout, R.id.home_qservice_img};
        Class<?>[] screens = {NewClassResourceActivity.class, StudyCenterActivity.class, BooksActivity.class,
                ForumActivity.class, NoticeActivity.class, NewsActivity.class, ProfessionalActivity.class,
                SearchActivity.class, MessageActivity.class, QserviceActivity.class};
        for (int k = 0; k < tiles.length; k++) {
            home.findViewById(tiles[k]).performClick();
            // Each tile must start its own screen; taking the intent also empties the queue for
            // the next tile.
            assertEquals(screens[k].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.img_showdrawer).performClick();
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.fragment_slide)).getChildCount()); // the drawer's layout, once
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) home.findViewById(R.id.drawerlayout)).getDrawerLockMode(GravityCompat.START));
        int[] rows = {R.id.settng_layout, R.id.myclass_layout, R.id.shopping_layout, R.id.myfavorte_layout,
                R.id.order_layout, R.id.download_layout, R.id.ll_learn_record};
        Class<?>[] rowScreens = {SettingActivity.class, MyClassActivity.class, ShoppingCarActivity.class,
                MyCollectActivity.class, OrderActivity.class, DownloadManagerActivity1.class, LearningRecordActivity.class};
        for (int k = 0; k < rows.length; k++) {
            TestSupport.click(drawer(home, rows[k]));
            assertEquals(rowScreens[k].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // One dial intent is taken and the queue is then empty, so the hotline row started exactly
        // one activity.
        TestSupport.click(drawer(home, R.id.call_telephone_lin));
        assertEquals("tel:4000000000", shadowOf(home).getNextStartedActivity().getDataString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // The ? icon opens customer service: it shows the hotline that the drawer dials, and a tap dials it.
    @Test
    public void customerServiceShowsAndDialsTheHotline() throws Exception {
        Activity home = homeWithDialler();
        TestSupport.click(home.findViewById(R.id.home_qservice_img));
        Activity service = TestSupport.next(home);
        assertEquals("联系客服", text(service, R.id.tv_title));
        assertEquals("电话咨询 : 400-0000-000", text(service, R.id.tv_qservice_phone));
        TestSupport.click(service.findViewById(R.id.tv_qservice_phone));
        assertEquals("tel:4000000000", shadowOf(service).getNextStartedActivity().getDataString());
    }

    // Home uploads every pending study record of the user and marks each one uploaded (issue 13 #5).
    @Test
    public void homeUploadsEachPendingStudyRecord() throws Exception {
        PrivacyDialogUtil.setPrivacyAccepted(app);
        String[] user = RegisterTest.register(false);
        login(user[0], user[1]);
        // Uses the app's own database configuration, so these records are the ones home reads.
        DbManager db = x.getDb(((MyApplication) app).getDaoConfig());
        for (String lesson : new String[]{"101", "102"}) {
            MediarList record = new MediarList();
            record.tid = "1";
            record.cid = "1";
            record.classesid = lesson;
            record.lasttime = 5000;
            // From the checks at the end, isUpdate 2 marks a pending record and 1 marks an
            // uploaded one.
            record.isUpdate = 2;
            // The idTag comes from the stored uid, which ties each record to the logged-in user.
            record.idTag = IdTagUtils.getIdTag(pref("uid"));
            db.save(record);
        }
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The count query declares a checked exception, which the polling lambda cannot throw, so
        // it is wrapped.
        TestSupport.await(() -> {
            try {
                return db.selector(MediarList.class).where("isupdate", "=", 2).count() == 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(0, db.selector(MediarList.class).where("isupdate", "=", 2).count());
        // Both records still exist after the upload, now marked as uploaded, so none were deleted.
        assertEquals(2, db.selector(MediarList.class).where("isupdate", "=", 1).count());
    }
}
