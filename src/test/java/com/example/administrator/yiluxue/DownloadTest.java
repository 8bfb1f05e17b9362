/*
 * Tests lesson downloading under Robolectric. download() queues two lessons from the lesson list
 * and confirms the mobile-network prompt for each. It then builds the MyService instance that the
 * queueing asked to start, binds it so the screens reach it, and waits until every TaskList row
 * has state 100. The tests read the download manager screens from those rows: the empty view
 * before any download, the stored task fields and video files, deleting one ticked row from a
 * course's details, and playing a downloaded lesson offline until its progress row is uploaded.
 */
package com.example.administrator.yiluxue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.administrator.yiluxue.ui.DownloadDetailsActivity;
import com.example.administrator.yiluxue.ui.DownloadManagerActivity1;
import com.example.administrator.yiluxue.ui.MyGsyVideoPlayer;
import com.example.administrator.yiluxue.ui.MyService;
import com.example.administrator.yiluxue.ui.entity.MediarList;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.FileUtils;
import com.example.administrator.yiluxue.utils.IdTagUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.example.administrator.yiluxue.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() throws Exception {
        // Emptying the tables first keeps the row counts and the state-100 wait in download()
        // limited to rows this test creates.
        clearTables();
        TestSupport.login(U1001);
    }

    /** Both lessons of course 9 (class 1), queued from the lesson list and fetched by MyService. */
    private List<TaskList> download() throws Exception {
        Activity course = LessonTest.course("9", "tid", "1", "selIsHanging", "1", "setHangningTime", "20", "selIsCheat", "1");
        ListView lessons = LessonTest.lessons(course);
        // One pass per lesson row. Each tap shows the mobile-network dialog first, and the success
        // toast only follows once that dialog is confirmed.
        for (int i = 0; i < 2; i++) {
            TestSupport.click(lessons.getChildAt(i).findViewById(R.id.img_down));
            assertTrue(dialogText().contains("您现在是使用移动网络，您还要继续下载吗？"));
            dialogClick("确定");
            assertEquals("该视频已成功加入下载列表", toast());
        }
        // Robolectric records the start request instead of running it. The test builds the service
        // from that same Intent and runs create and startCommand, then registers its binder so
        // later bindService calls from the screens reach this instance.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        MyService service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1).get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(start.getComponent(), service.onBind(start));
        // allMatch is true on an empty list, so the callers' size check is what shows that two
        // rows exist.
        TestSupport.await(() -> rows(TaskList.class).stream().allMatch(t -> t.state == 100));
        return rows(TaskList.class);
    }

    @Test // none yet shows the empty view; a lesson downloaded: its task row (with the class id as tid, slip 7) and the video file
    public void downloadLessons() throws Exception {
        // Built before download(), so the empty-message view is checked while no task rows exist.
        Activity none = Robolectric.buildActivity(DownloadManagerActivity1.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_download_manager_not_msg).getVisibility());
        List<TaskList> tasks = download();
        assertEquals(2, tasks.size());
        TaskList t = tasks.get(0);
        // Joining six fields with "/" compares them in one assertion. classesid is 901 while cid
        // is 9, tid holds the class id "1", and idTag is computed for user id "1001".
        assertEquals("901/9/1/人工智能基础与应用/郑浩/" + IdTagUtils.getIdTag("1001"),
                t.classesid + "/" + t.cid + "/" + t.tid + "/" + t.name + "/" + t.author + "/" + t.idTag);
        assertTrue(FileUtils.isDownloaded(t.videoId) && FileUtils.isDownloaded(tasks.get(1).videoId));
    }

    @Test // download screens: a course's downloads, one ticked row deleted (each row its own tick, slip 10)
    public void deleteTickedDownload() throws Exception {
        List<TaskList> tasks = download();
        Activity manager = Robolectric.buildActivity(DownloadManagerActivity1.class).setup().get();
        ListView courses = manager.findViewById(R.id.download_list);
        assertTrue(texts(courses.getChildAt(0)).contains("人工智能基础与应用|授课专家：郑浩"));
        itemClick(courses, 0);
        DownloadDetailsActivity details = (DownloadDetailsActivity) TestSupport.next(manager);
        // Pressed before any row's cb_delete box is ticked below.
        TestSupport.click(details.titleBar.rightTitle);
        ListView list = details.findViewById(R.id.my_listview);
        // Ticks row 1, the task whose video file the last assertion expects to be gone.
        TestSupport.click(list.getChildAt(1).findViewById(R.id.cb_delete));
        // Rebinding row 1's view to position 0 imitates recycling. Item 1's delete flag must stay
        // true, and row 0's box must not carry the tick over.
        list.getAdapter().getView(0, list.getChildAt(1), list); // a row view reused for another task leaves each task's tick
        assertTrue(((TaskList) list.getAdapter().getItem(1)).delete);
        // a finished download redraws the rows (MyService.onFinished)
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        // Lets the redraw requested by notifyDataSetChanged run before row 0's box is read.
        play(100);
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_delete)).isChecked());
        TestSupport.click(details.findViewById(R.id.btn_delete));
        // After the delete, one row is left both in the adapter and in the table, and its
        // classesid is still 901.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("901", rows(TaskList.class).get(0).classesid);
        assertEquals(1, rows(TaskList.class).size());
        assertFalse(FileUtils.isFileExists(tasks.get(1).videoId));
    }

    @Test // play offline: the progress row carries idTag and isupdate 1 once uploaded (slip 4)
    public void playOffline() throws Exception {
        download();
        Activity manager = Robolectric.buildActivity(DownloadManagerActivity1.class).setup().get();
        itemClick(manager.findViewById(R.id.download_list), 0);
        Activity details = TestSupport.next(manager);
        itemClick(details.findViewById(R.id.my_listview), 0);
        Activity player = TestSupport.next(details);
        MyGsyVideoPlayer p = player.findViewById(R.id.video_player);
        // Plays long enough to reach auto-complete, after which the exit dialog is up.
        play(5000);
        assertEquals(MyGsyVideoPlayer.CURRENT_STATE_AUTO_COMPLETE, p.getCurrentState());
        assertTrue(dialogText().contains("视频观看完毕，是否退出"));
        // The progress upload finishes asynchronously, so the full row is read only once isUpdate
        // has turned 1.
        TestSupport.await(() -> LessonTest.row().isUpdate == 1);
        MediarList row = LessonTest.row();
        assertEquals("901/9/1/1/1/" + IdTagUtils.getIdTag("1001"),
                row.classesid + "/" + row.cid + "/" + row.tid + "/" + row.isComplete + "/" + row.isUpdate + "/" + row.idTag);
    }
}
