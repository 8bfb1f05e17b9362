/*
 * Plays one course video from a downloaded file or the network, resumes from the larger of the
 * intent's and the local database's saved position, and records learning progress locally and on
 * the server. initData reads the intent extras and the database, then setupPlayer configures the
 * player, the preview cutoff, periodic face capture through CameraActivity (answered in
 * onActivityResult) and the idle-pause timer. Progress is saved by saveLearningProgress on play
 * error, on completion and in onPause; it writes a MediarList row through saveMediarRecord and
 * then uploads, and onSuccess or onFailure mark that row's isUpdate. PlayHandler message 0 pauses
 * playback after hangingInterval, and message 1 cancels that pending pause.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.MediarList;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.FileUtils;
import com.example.administrator.yiluxue.utils.IdTagUtils;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.NetworkUtils;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.view.base.BaseDialog;
import com.example.administrator.yiluxue.view.dialog.ConfirmDialog;
import com.example.administrator.yiluxue.view.dialog.DialogButtonListener;
import com.gyf.barlibrary.ImmersionBar;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PlayVideoActivity extends BaseActivity2 {

    private MyGsyVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils; //实现横竖屏切换

    /**
     * hangingFlag, hangingMinutes and cheatFlag hold the raw string extras; setupPlayer replaces
     * null (and, for the first two, blank) values with "0" before reading them.
     */
    private String videoUrl, classId, cid, tid, className, periodName, hangingFlag, hangingMinutes,cheatFlag,userId;
    /**
     * All four are in milliseconds: lastTime is the resume position, hangingInterval the
     * idle-pause delay, captureOffset the capture interval, and nextCaptureTimestamp the playback
     * position at which the next face capture starts.
     */
    private long lastTime, hangingInterval, nextCaptureTimestamp, captureOffset;
    /**
     * previewTime is in milliseconds and 0 disables the preview cutoff; captureNum counts face
     * captures that matched in this session.
     */
    private int captureNum, previewTime,learningCaptureTime;//学习中抓拍时间间隔(分钟)
    /**
     * shouldSaveProgress is cleared on completion so that onPause does not write the record a
     * second time.
     */
    private boolean isFirst = false, hangingEnabled = false, shouldSaveProgress = true;
    /**
     * Only the value 1 turns on face capture; -1 is the default when the extra is absent.
     */
    private int learningCapture = -1;

    private DbManager dbManager;
    /**
     * The MediarList row last read or inserted by saveMediarRecord; the upload callbacks update
     * its isUpdate column.
     */
    private MediarList currentRecord;
    private PlayHandler playHandler;

    @Override
    protected int getLayoutId () {
        return R.layout.activity_playvideo;
    }

    @Override
    protected void initView () {
        // Created before the callbacks below, because they post to it.
        playHandler = new PlayHandler(this);
        videoPlayer = findViewById(R.id.video_player);
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onClickResume (String url, Object... objects) {
                super.onClickResume(url, objects);
                LogUtils.debug("onClickResume：" + url);
                if (hangingEnabled) {
                    LogUtils.debug("开始播放-防挂机开启：" + hangingInterval);
                    // Each resume re-arms the idle pause; with hangingMinutes "5" the pause
                    // message arrives 300000 ms later.
                    playHandler.sendEmptyMessageDelayed(0, hangingInterval);
                }
            }

            @Override
            public void onClickStop (String url, Object... objects) {
                super.onClickStop(url, objects);
                if (hangingEnabled) {
                    LogUtils.debug("暂停播放-防挂机关闭");
                    // Message 1 drops the pending pause message, so time spent paused does not
                    // trigger the idle pause.
                    playHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onPlayError (String url, Object... objects) {
                super.onPlayError(url, objects);
                LogUtils.debug("视频播放错误");

                ConfirmDialog errorDialog = new ConfirmDialog(PlayVideoActivity.this);
                errorDialog.setCancelable(false);
                errorDialog.setTitle("温馨提示");
                errorDialog.setMessage("视频加载失败，请稍后重试");
                errorDialog.setCancelText(null);
                errorDialog.setConfirmText("好的");
                errorDialog.show();

                // Saving at position 0 would replace any stored position with 0, so the record is
                // kept only when playback got past the start.
                if (videoPlayer.getCurrentPosition() > 0) {
                    saveLearningProgress(1, 2);
                }
            }


            @Override
            public void onAutoComplete (String url, Object... objects) {
                super.onAutoComplete(url, objects);
                isFirst = false;
                videoPlayer.setProgressBarEnabled(true);
                // Saves with isComplete 1 and uploads; updateTaskFirst(1) then writes 1 into the
                // task row's isFirst, which onSuccess sets to 0 once the completed record is
                // uploaded.
                saveLearningProgress(1, 1);
                updateTaskFirst(1);
                shouldSaveProgress = false;//播放完成，保存一次记录了，不再第二次保存

                ConfirmDialog dialog = new ConfirmDialog(PlayVideoActivity.this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("视频观看完毕，是否退出");
                dialog.setConfirmText("退出");
                dialog.setListener(new DialogButtonListener() {
                            @Override
                            public void onConfirm (BaseDialog dialog) {
                                finish();           //退出视频播放
                            }

                            @Override
                            public void onCancel (BaseDialog dialog) {
                                DialogButtonListener.super.onCancel(dialog);
                            }
                        });
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }


    @Override
    protected void initData () {
        try {
            // If the database cannot be opened, dbManager stays null and each later database call
            // ends in the generic Exception branches, which only log.
            dbManager = x.getDb(((MyApplication) getApplication()).getDaoConfig());
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
            LogUtils.debug("数据库打开异常：" + e.toString());
        }

        userId = preferences.getString("uid", "");
        try {
            dbManager.findAll(MediarList.class);
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("操作数据库异常信息：" + e.toString());
        }

        Intent intent = getIntent();
        intent.getIntExtra("ksId", 0);

        hangingFlag = intent.getStringExtra("selIsHanging");
        hangingMinutes = intent.getStringExtra("setHangningTime");
        cheatFlag = intent.getStringExtra("selIsCheat");
        learningCapture = intent.getIntExtra("learningCapture", -1);
        learningCaptureTime = intent.getIntExtra("learningCaptureTime", 0);


        videoUrl = intent.getStringExtra("url");
        // The default of 2 * 60 * 1000 gives a 120000 ms (two minute) preview.
        previewTime = intent.getIntExtra("time", 2 * 60 * 1000);
        Log.e("jl", "试看时长 ：timelength " + previewTime);
        isFirst = intent.getBooleanExtra("isFirst", true);
        classId = intent.getStringExtra("classId");
        cid = intent.getStringExtra("cid");
        lastTime = intent.getLongExtra("lasttime", 0L);
        className = intent.getStringExtra("className");
        periodName = intent.getStringExtra("periodName");
        tid = intent.getStringExtra("tid");
        intent.getIntExtra("position", -1);


        //判断本地数据库是否存储有播放此课程的进度，取其与上次退出进度中较大者继续播放
        try {
            // The row is keyed by class id, the user's idTag, tid and cid, the same four keys
            // saveMediarRecord writes with, so this reads back the position saved earlier.
            Selector selector = dbManager.selector(MediarList.class);
            selector.where("classesid", "=", classId);

            selector.and("idTag", "=", IdTagUtils.getIdTag(userId));
            selector.and("tid", "=", tid);

            selector.and("cid", "=", cid);
            MediarList savedRecord = (MediarList) selector.findFirst();
            if (savedRecord != null) {
                // For example, an intent position of 30000 and a stored position of 45000 resume
                // at 45000.
                lastTime = Math.max(savedRecord.lasttime, lastTime);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("操作数据库异常信息：" + e.toString());
        }

        // When isFirst is false, playback always starts from the beginning, whatever position was
        // found above.
        if (!isFirst) {
            lastTime = 0L;
        }

        //播放本地资源，若未下载则获取网络链接播放
        if (FileUtils.isDownloaded(videoUrl)) {
            setupPlayer();
        } else {           // 没有本地资源且没有网络的情况 给予提示
            int networkType = NetworkUtils.getNetworkType(this);
            // -1 means no connection. The activity closes here, before logTaskRecords runs.
            if (networkType == -1) {
                ToastUtils.showToast(this, "请您连接网络");
                finish();
                return;
            }
            // Network types 0 and 1 both start the player; any other non-negative type leaves the
            // player unset but still reaches logTaskRecords.
            if (networkType == 0) {
                setupPlayer();
            } else if (networkType == 1) {
                setupPlayer();
            }
        }

        logTaskRecords();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 is the one setupPlayer passes to CameraActivity.start.
        if (3 == requestCode) {
            // onActivityResult runs before onResume, so playback is held paused here and resumes
            // only when the face matched.
            if (videoPlayer.isInPlayingState()) {
                videoPlayer.onVideoPause();
            }

            // With no result data the video stays paused and the capture schedule is unchanged.
            if (data == null) {
                ToastUtils.showLong(PlayVideoActivity.this, "请先进行人脸核验");
                return;
            }

            boolean faceIsSelf = data.getBooleanExtra("captureResult", false);
            if (faceIsSelf) {
                videoPlayer.onVideoResume();

                //人脸抓拍成功，重置下次抓拍时间
                nextCaptureTimestamp = videoPlayer.getCurrentPosition() + captureOffset;

                //人脸抓拍成功，抓拍次数+1
                captureNum++;
            } else {
                int captureResultCode = data.getIntExtra("captureResultCode", -1);
                // Only result code 419 also moves the schedule on; for other failures
                // nextCaptureTimestamp stays behind the current position, so the next progress
                // callback starts the camera again.
                if (419 == captureResultCode) {
                    nextCaptureTimestamp = videoPlayer.getCurrentPosition() + captureOffset;
                }

                ToastUtils.showLong(PlayVideoActivity.this, "非本人学习，本次学习要求本人学习");
            }
        }
    }


    @Override
    public void onBackPressed () {
        // Detaching the callbacks first stops the click, error and completion handlers from
        // running once back navigation starts.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();

        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }

        GSYVideoManager.releaseAllVideos();
        // Clearing all messages keeps a delayed pause message from reaching the handler after the
        // activity is destroyed.
        playHandler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onPause () {
        super.onPause();

        videoPlayer.onVideoPause();
        // Skipped after completion, because onAutoComplete has already saved the final record.
        if (shouldSaveProgress) {
            saveLearningProgress(1, 2);//退出界面的时候，还是保存一下记录
        }

        // Cancels the idle-pause timer while the activity is in the background; onResume re-arms
        // it.
        playHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onResume () {
        super.onResume();
        LogUtils.debug("开启学习中抓拍：" + learningCapture);
        // With face capture on, playback is not resumed here; onActivityResult resumes it after a
        // matching capture.
        if (1 != learningCapture) {
            videoPlayer.onVideoResume();
        }

        if (hangingEnabled) {
            playHandler.sendEmptyMessageDelayed(0, hangingInterval);
        }
    }

    /**
     * Only logs the TaskList rows that match the cid and the class id for this user; nothing is
     * changed.
     */
    private void logTaskRecords () {
        try {
            Selector selector = dbManager.selector(TaskList.class);
            selector.where("cid", "=", cid);
            selector.and("idTag", "=", IdTagUtils.getIdTag(userId));
            LogUtils.debug("taskCidLists：" + selector.findAll().toString());

            Selector classesSelector = dbManager.selector(TaskList.class);
            classesSelector.where("classesid ", "=", classId);
            classesSelector.and("idTag", "=", IdTagUtils.getIdTag(userId));
            LogUtils.debug("taskClassesIdLists：" + classesSelector.findAll().toString());
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("操作数据库异常信息：" + e.toString());
        }
    }


    private void setupPlayer () {
        if (hangingFlag == null || hangingFlag.trim().length() == 0) {
            hangingFlag = "0";
        }
        // Only the exact string "1" enables the idle pause.
        hangingEnabled = hangingFlag.equals("1") ? true : false;

        if (hangingMinutes == null || hangingMinutes.trim().length() == 0) {
            hangingMinutes = "0";
        }
        // For example "10" gives 600000 ms; text that is not a number makes Long.parseLong throw
        // NumberFormatException.
        hangingInterval = Long.parseLong(hangingMinutes) * 60L * 1000L;


        if (cheatFlag == null) {
            cheatFlag = "0";
        }
        boolean selIsCheat = false;
        // Any value other than "0", including an empty string, counts as the cheat flag being on.
        if (cheatFlag.equals("1")) {
            selIsCheat = true;
        } else if (cheatFlag.equals("0")) {
            selIsCheat = false;
        } else {
            selIsCheat = true;
        }


        // A local copy of the video, when one exists, is played in place of the URL.
        String filepath = FileUtils.getLocalFilePath(videoUrl);
        if (filepath != null) {
            LogUtils.debug("*******file文件读取******" + filepath);
            videoPlayer.setUp(filepath, true, className + periodName);
        } else {
            LogUtils.debug("视频播放地址：" + videoUrl);
            videoPlayer.setUp(videoUrl, true, className + periodName);
        }
        videoPlayer.setIsCheatAndIsFirst(selIsCheat, isFirst);

        // Released in onDestroy; the fullscreen button that uses it is hidden below.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getFullscreenButton().setVisibility(View.INVISIBLE);//不显示全屏图标
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);


        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                onBackPressed();
            }
        });
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                orientationUtils.resolveByClick();
            }
        });

        videoPlayer.setIsTouchWiget(false);

        // 设置续播
        if (lastTime != 0L) {
            videoPlayer.setSeekOnStart(lastTime);
        }

        // 设置试看
        if (previewTime != 0) {
            videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
                @Override
                public void onProgress (int progress, int secProgress, int currentPosition, int duration) {
                    // progress is a percentage, so the limit is converted to one with integer
                    // division: 120000 * 100 / 600000 gives 20, and playback pauses once 20% is
                    // reached.
                    if (progress >= previewTime * 100 / duration) {
                        if (videoPlayer.isInPlayingState()) {
                            videoPlayer.onVideoPause();
                            ToastUtils.showToast(PlayVideoActivity.this, "试看结束，请购买课程观看");
                        }
                    }
                }
            });
        }
        videoPlayer.setVideoProgressListener(null);

        //设置抓拍需要的参数，若非首次播放不需要设置此参数
        if ((1 == learningCapture) && (learningCaptureTime >= 0) && (previewTime == 0) && isFirst) {
            // For example, 5 minutes gives 300000 ms.
            captureOffset = learningCaptureTime * 60 * 1000;
            // For example, resuming at 120000 ms with a 300000 ms offset schedules the first
            // capture at 420000 ms.
            nextCaptureTimestamp = (lastTime > 0L ? lastTime : 0L) + captureOffset;
            captureNum = 0;

            LogUtils.debug("learningCaptureTimestamp:" + captureOffset + "\n"
                    + "mNextCaptureTimestamp:" + nextCaptureTimestamp + "\n"
                    + "captureNum:" + captureNum);

            videoPlayer.setVideoProgressListener(new GSYVideoProgressListener() {
                @Override
                public void onProgress (int progress, int secProgress, int currentPosition, int duration) {
                    //人脸抓拍设置：播放到下次抓拍时间，或播放到结束前一分钟且还没进行过人脸抓拍
                    int captureTimeBeforeFinish = duration - (60 * 1000);
                    LogUtils.debug("试看逻辑：当前观看视频百分比进度progress：" + progress + "\n" +
                            "缓存进度secProgress：" + secProgress + "\n" +
                            "currentPosition:" + currentPosition + "毫秒\n" +
                            "duration：" + duration + "毫秒\n" +
                            "(duration - (60 * 1000)):" + captureTimeBeforeFinish + "\n" +
                            "mNextCaptureTimestamp:" + nextCaptureTimestamp + "\n" +
                            "captureNum:" + captureNum);

                    //未设置抓拍间隔时，只在结束前一分钟抓拍一次
                    if (learningCaptureTime == 0) {
                        //还没抓拍过，抓拍时间为结束前一分钟
                        if (captureNum < 1) {
                            // For a 600000 ms video this is 540000 ms.
                            nextCaptureTimestamp = captureTimeBeforeFinish;
                        } else {//已抓拍过，置为无效时间
                            // duration plus one minute is beyond any playback position, so no more
                            // timed captures occur.
                            nextCaptureTimestamp = duration + 60 * 1000;
                        }
                    }
                    LogUtils.debug( "最新的下次抓拍时间戳："+nextCaptureTimestamp +"毫秒\t"+ "设置的抓拍间隔 mLearningCaptureTime:" + learningCaptureTime + "分钟");
                    // nextCaptureTimestamp moves forward only in onActivityResult, so the
                    // condition keeps holding until a capture result comes back.
                    if (currentPosition >= nextCaptureTimestamp||
                            //播放到结束前一分钟，学员还没有抓拍，直接抓拍
                            ((currentPosition >= captureTimeBeforeFinish) && (captureNum < 1))) {
                        if (videoPlayer.isInPlayingState()) {
                            videoPlayer.onVideoPause();
                        }

                        // Request code 3 delivers the result to onActivityResult along with the
                        // tid, cid and class id.
                        CameraActivity.start(PlayVideoActivity.this,
                                3,
                                "人脸核验", "非本人学习，本次学习要求本人学习",
                                "face_capture_study",
                                tid, cid, classId);
                    }
                }
            });
        }


        // Seeking is blocked only for a first viewing with the cheat flag on; otherwise the
        // progress bar can be used.
        if (isFirst && selIsCheat) {
            videoPlayer.setProgressBarEnabled(false);
        } else {
            videoPlayer.setProgressBarEnabled(true);
        }

        LogUtils.debug("开启防挂机：" + hangingEnabled + "\t " + "间隔时长：" + hangingInterval);
        if (hangingEnabled) {
            playHandler.sendEmptyMessageDelayed(0, hangingInterval);
        }

        //开始播放
        videoPlayer.startPlayLogic();

        //********************以下代码让状态栏颜色一直都为黑色*****************/
        setupStatusBar();
    }

    /**
     * Landscape and portrait each get a black status bar; any other requested orientation leaves
     * the bars unchanged.
     */
    private void setupStatusBar () {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            // 如果是横屏
            ImmersionBar immersionBar = ImmersionBar.with(this);
            immersionBar.reset();
            immersionBar.fitsSystemWindows(true);
            immersionBar.statusBarColor(R.color.black);
            immersionBar.barColor(R.color.titlebar_color2);
            immersionBar.keyboardEnable(false);
            immersionBar.init();
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            initStatusBar();
            //竖屏
            ImmersionBar immersionBar = ImmersionBar.with(this);
            immersionBar.reset();
            immersionBar.fitsSystemWindows(true);
            immersionBar.statusBarColor(R.color.black);
            immersionBar.init();
        }
    }


    private void uploadLearningRecord () {
        // The local row has already been written by saveMediarRecord when this check skips the
        // upload.
        if ("0".equals(tid) || "0".equals(cid) || "0".equals(classId)) {
            LogUtils.debug("此数据不可上传到服务器");
            return;
        }
        // The server value is the inverse of the field: a first viewing is sent as 0, a repeat
        // viewing as 1.
        int isfirst = isFirst ? 0 : 1;

        RequestParams params = new RequestParams("https://api.elearning.example/api/ClassesLearningRecord/SaveLearningRecord");

        Map<String, Object> map = new HashMap<>();
        map.put("operateDevice", "android");
        map.put("uid", userId);
        map.put("tid", tid);
        map.put("cid", cid);
        map.put("classid", classId);
        // The position is read again at upload time, not taken from the saved MediarList.
        map.put("lasttime", videoPlayer.getCurrentPosition());//保存当前
        map.put("isFirst", isfirst);

        String json = JsonUtils.toJson(map);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        LogUtils.debug("更新学习进度 ： " + params + " json :" + json);
        //上传观看过程中的 更新
        new HttpRequestClient(this).uploadStudyProgress(PlayVideoActivity.this, "learn_record", params);
    }


    /**
     * Writes isfirst into the first TaskList row for this class and user: 1 on completion, and 0
     * after a completed record is uploaded.
     */
    private void updateTaskFirst (int isfirst) {
        LogUtils.debug("classesid：" + classId + "\t" + "  idTag:" + IdTagUtils.getIdTag(userId));
        try {
            Selector selector = dbManager.selector(TaskList.class);
            selector.where("classesid ", "=", classId);
            selector.and("idTag", "=", IdTagUtils.getIdTag(userId));
            TaskList taskList = (TaskList) selector.findFirst();
            LogUtils.debug("taskList.isFirst:" + taskList.isFirst);
            taskList.isFirst = isfirst;
            dbManager.update(taskList, "isFirst");
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("操作数据库异常信息：" + e.toString());
        }
    }

    /**
     * 保存播放进度到本地并上传
     */
    private void saveLearningProgress (int isUpdate, int complete) {
        if (tid == null) {//试看不记录学时
            return;
        }
        MediarList list = new MediarList();

        list.cid = cid;
        list.classesid = classId;
        // The bean is only inserted when no matching row exists; otherwise saveMediarRecord
        // updates the existing row.
        list.lasttime = videoPlayer.getCurrentPosition();
        list.isUpdate = isUpdate;
        list.tid = tid;
        list.isComplete = complete;
        list.idTag = IdTagUtils.getIdTag(userId);

        LogUtils.debug("保存本地  课时id ： " + classId + " , 是否看完 （1，看完了，2没看完）： " + list.isComplete + " , isFrist : " + isFirst);

        saveMediarRecord(list, isUpdate, complete);

        //上传
        uploadLearningRecord();
    }


    /**
     * 查询本地播放记录，没有则新增，有则更新播放位置
     */
    private void saveMediarRecord (MediarList mediarBean, int isUpdate, int complete) {
        // The position is read once and used for the updated row.
        int nowPlayPosition = videoPlayer.getCurrentPosition();
        try {
            Selector selector = dbManager.selector(MediarList.class);
            selector.where("classesid", "=", classId);
            selector.and("idTag", "=", IdTagUtils.getIdTag(userId));
            selector.and("tid", "=", tid);
            selector.and("cid", "=", cid);

            currentRecord = (MediarList) selector.findFirst();

            if (currentRecord == null) {
                // First save for this video and user inserts the full bean, including its isUpdate
                // and isComplete values.
                dbManager.saveOrUpdate(mediarBean);
                currentRecord = mediarBean;
                LogUtils.debug("************存储成功*******");
            } else {
                currentRecord.lasttime = nowPlayPosition;
                currentRecord.isUpdate = isUpdate;
                // isComplete is only ever raised to 1 here; a later save with complete 2 leaves a
                // stored 1 unchanged.
                if (complete == 1) {
                    currentRecord.isComplete = 1;
                    dbManager.update(currentRecord, "lasttime", "isupdate", "isComplete");
                } else {
                    dbManager.update(currentRecord, "lasttime", "isupdate");
                }
                LogUtils.debug("************更新成功*******" + mediarBean.lasttime);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.debug("***error**" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("操作数据库异常信息：" + e.toString());
        }
    }


    @Override
    public void onFailure (String tag, Object value) {
        super.onFailure(tag, value);
        // Other tags go only to the superclass handler.
        if (tag.equals("learn_record")) {
            if (currentRecord != null) {
                LogUtils.debug("list1.toString:" + currentRecord.toString());
                // isUpdate 2 marks the local record as not yet uploaded. onSuccess sets it
                // to 1.
                currentRecord.isUpdate = 2;
            }

            try {
                dbManager.update(currentRecord, "isupdate");
            } catch (DbException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.debug("操作数据库异常信息：" + e.toString());
            }


            LogUtils.debug("****播放视屏完成上传学习记录mess**" + value.toString());
        }
    }

    @Override
    public void onSuccess (String tag, Object value) {
        super.onSuccess(tag, value);
        if (tag.equals("learn_record")) {
            if (currentRecord != null) {
                LogUtils.debug("list1.toString:" + currentRecord.toString());
                currentRecord.isUpdate = 1;
                try {
                    dbManager.update(currentRecord, "isupdate");
                } catch (DbException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.debug("操作数据库异常信息：" + e.toString());
                }

                // Only a completed video clears the task's first-viewing flag, and only after the
                // upload succeeds.
                if (currentRecord.isComplete == 1) { // 如果视频看完毕，则将当前任务是否首次学习，改为否
                    updateTaskFirst(0);
                }
            }

            LogUtils.error("****下载 播放视屏完成上传学习记录Error Mess**" + value.toString());
        }
    }




    /**
     * Static and holding the activity through a WeakReference, so delayed messages do not keep the
     * activity itself alive.
     */
    private static class PlayHandler extends Handler {

        private final WeakReference<PlayVideoActivity> weakActivity;

        PlayHandler (PlayVideoActivity activity) {
            weakActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);

            PlayVideoActivity activity = weakActivity.get();
            switch (msg.what) {
                case 0: { //开启定时器停止功能
                    // The pause is one-shot: the message is dropped and the timer is re-armed only
                    // by onClickResume or onResume.
                    activity.playHandler.removeMessages(0);
                    if (activity.videoPlayer.isInPlayingState()) {
                        // Pauses through GSYVideoManager, and only while the player is playing; a
                        // paused video shows no message.
                        GSYVideoManager.onPause();
                        ToastUtils.showLong(activity, "休息时间到了");
                    }
                }
                break;
                case 1: { //停止
                    activity.playHandler.removeMessages(0);
                }
                break;
            }
        }
    }
}
