/*
 * Shows one course's detail screen and plays its lessons. initData posts the course id, user id
 * and optional period id to the course endpoint, and the "classResource_list" reply reaches
 * onSuccess, which binds the course, picks the lesson to play and builds the three tab fragments.
 * prepareLayout sets up playback for each lesson: a trial cutoff for courses that are not
 * unlocked, face-capture checks through CameraActivity whose result comes back in
 * onActivityResult, an anti-idle rest timer run by RestHandler messages 0 (pause) and 1 (cancel),
 * and a progress bar that is locked on first viewing when anti-cheat applies. Progress is stored
 * in a local table keyed by lesson, user tag, period and course, then uploaded, and the upload's
 * success or failure rewrites the isupdate column of the record held in mediaRecord. A lesson
 * picked in the message center reaches onPositionReceived, which saves the lesson being left
 * before it rebinds.
 */
package com.example.administrator.yiluxue.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.manager.ActivityStack;
import com.example.administrator.yiluxue.ui.adapter.MyFragmentViewPagerAdapter;
import com.example.administrator.yiluxue.ui.entity.ClassResourceInfo;
import com.example.administrator.yiluxue.ui.entity.MediarList;
import com.example.administrator.yiluxue.ui.fragment.ClassIntroduceFragment;
import com.example.administrator.yiluxue.ui.fragment.ClassPeriodFragment;
import com.example.administrator.yiluxue.ui.fragment.ProfessionalIntroduceFragment;
import com.example.administrator.yiluxue.utils.AlertDialogHelper;
import com.example.administrator.yiluxue.utils.FileUtils;
import com.example.administrator.yiluxue.utils.IdTagUtils;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.MessageCenter;
import com.example.administrator.yiluxue.utils.NetworkUtils;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.view.dialog.ConfirmDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * 课程资源界面（课程的名称、介绍、专业简介、点击试看、立即购买、看视频// 课程目录）
 */

public class ClassResourceActivity extends BaseActivity2 implements View.OnClickListener, MessageCenter.MessageListener {

    /**
     * Course reply from the server. It is replaced by the result of each "classResource_list"
     * request and read again by the buy dialog and by bindCourseData.
     */
    private ClassResourceInfo classInfo = null;
    private RelativeLayout rootLayout;
    private Button buyButton;
    private Button tryButton, addCarButton;
    private TextView titleTv;
    private LinearLayout buttonLayout;
    private ViewPager viewPager;

    /**
     * 专业简介，课程介绍，课程目录
     */
    private TextView classCountTv, professionalTab, classDesTab, periodTab;
    private MyFragmentViewPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;

    private org.xutils.DbManager dbManager;
    /**
     * Lesson list from the last bound reply, indexed by currentIndex. onAutoComplete changes its
     * entries to mark a lesson watched, so the local copy can run ahead of the server copy.
     */
    public ArrayList<ClassResourceInfo.ListBean> lessons;
    public String description, englishDescription;
    /**
     * 手机课程图片
     */
    public String phoneImageUrl;
    public String className, periodName, classId;
    /**
     * Course id taken from the "id" extra. The empty default is sent to the server only when that
     * extra is missing, and in that case no course request is made at all.
     */
    private String courseId = "";
    private String userId;
    /**
     * Period id from the "tid" extra. It stays "0" when the screen is opened without one, and
     * saveLearningProgress then refuses to save or upload anything.
     */
    private String periodId = "0";
    private MyGsyVideoPlayer videoPlayer;
    private String videoUrl;
    private OrientationUtils orientationUtils;
    /**
     * 是否已购买
     */
    private boolean isBought;
    /**
     * Trial length in milliseconds, taken from the course's minute count. A value of 0 turns off
     * the trial cutoff in prepareLayout.
     */
    private int trialDuration;
    private boolean inCenter;
    private ActivityStack activityStack;
    /**
     * Local progress row for the current lesson. saveLocalProgress finds or inserts it before the
     * upload starts, and the upload callbacks later rewrite its isupdate column.
     */
    private MediarList mediaRecord;

    private AlertDialogHelper dialog;
    /**
     * 是否第一次观看当前课时
     */
    private boolean isFirst;
    /**
     * Successful face captures for the current lesson. prepareLayout resets it to 0, and a count
     * below 1 enables the forced capture in the last minute.
     */
    private int captureNum;
    /**
     * True when the course is bought or free. It decides whether playback starts without the
     * purchase dialog and whether the trial cutoff and face capture apply.
     */
    private boolean isUnlocked;
    /**
     * Resume position in milliseconds. It starts as the server's value, is raised to the local
     * value when that is larger, and is zeroed for a lesson already watched.
     */
    private long serverPlayTime;
    /**
     * 点击温馨提示
     */
    private LinearLayout tipLayout;
    /**
     * 关闭温馨提示的按钮
     */
    private ImageView tipCloseButton;
    /**
     * 开启防挂机（正常为1）
     */
    private String hangingFlag = "0";
    /**
     * 间隔分钟数（无时为 0 ，有时为实际的间隔时长）
     */
    private String hangingMinutes = "0";
    /**
     * 是否开启防作弊（1 为开启）
     */
    private String cheatFlag = "0";
    /**
     * 开启防挂机
     */
    private boolean antiSleepEnabled = false;

    /**
     * Rest reminder delay in milliseconds, worked out in prepareLayout from hangingMinutes.
     */
    private long antiSleepInterval;
    /**
     * Holds the pending rest-reminder message. It uses a weak reference so a delayed message does
     * not keep the activity alive by itself.
     */
    private RestHandler restHandler;

    /**
     * Lesson index picked through onPositionReceived. bindCourseData uses it instead of searching
     * the list once hasPositionResult is set.
     */
    private int startPosition = 0;
    /**
     * Index of the bound lesson in lessons. It is -1 until the first bind, and the save path
     * checks it against the list size so it never saves before a lesson exists.
     */
    private int currentIndex = -1;

    /**
     * 是否收到了选中课时的位置
     */
    private boolean hasPositionResult = false;
    /**
     * False when the screen was opened with a click-source extra. In that case nothing is saved or
     * uploaded, and it is also the anti-cheat default when the cheat flag is neither "0" nor "1".
     */
    private boolean shouldSaveProgress = true;
    private String LOCK_TITLE = "温馨提示";
    /**
     * 是否开启学习中抓拍（1 为开启）
     */
    private int learningCapture = -1;
    /**
     * 学习中抓拍的间隔时长（分钟）
     */
    private int learningCaptureTime = 0;

    /**
     * 抓拍间隔（毫秒）
     */
    private long captureOffset = 0;
    /**
     * 下次抓拍的播放进度，每次抓拍成功后更新
     */
    private long nextCaptureTimestamp = 0;
    /**
     * 是否从选课进入课程
     */
    private boolean fromCourseSelection = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_classresource;
    }

    @Override
    public void initView() {

        /****弹出对话框 工具类****/
        dialog = new AlertDialogHelper(this);

        // Resets the status bar and gives it a black color, with the layout fitted to the system
        // windows.
        ImmersionBar bar = ImmersionBar.with(this);
        bar.reset();
        bar.fitsSystemWindows(true);
        bar.statusBarColor(R.color.black);
        bar.init();

        /**
         * 每隔一定分钟进行休息提醒
         */
        restHandler = new RestHandler(this);

        // The video player must be found before onResume, onPause and the callbacks run, because
        // all of them call it without a null check.
        videoPlayer = findViewById(R.id.myVideo);
        /**
         * 设置视频播放窗口高度
         */

        ViewGroup.LayoutParams layoutParams=videoPlayer.getLayoutParams() ;
        // Portrait player height is one third of the screen. For example a 1920-pixel screen gives
        // 640. onConfigurationChanged applies the same value when the screen returns to portrait.
        int screenHeight = getScreenHeight( this );
        layoutParams.height =  screenHeight / 3 ;
        LogUtils.debug( "视频控件高度 ： "+ layoutParams.height    );
        videoPlayer.setLayoutParams( layoutParams);

        // Sets the callback that handles completion, errors and pause or resume clicks, and drives
        // the rest timer and the save on completion.
        videoPlayer.setVideoAllCallBack(videoCallback);
        tipLayout = findViewById(R.id.classresource_ksts_lin);
        tipCloseButton = findViewById(R.id.classresource_ksts_off_btn);
        rootLayout = findViewById(R.id.classresource_lin);

        professionalTab = findViewById(R.id.btn_professional_des);
        classDesTab = findViewById(R.id.btn_class_des);
        periodTab = findViewById(R.id.btn_classperiod_list);
        professionalTab.setSelected(true);
        classCountTv = findViewById(R.id.class_classCountTv);
        titleTv = findViewById(R.id.class_titleTv);
        buttonLayout = findViewById(R.id.btn_layout);

        tryButton = findViewById(R.id.btn_try);
        buyButton = findViewById(R.id.btn_buy);
        addCarButton = findViewById(R.id.btn_addCar);
        viewPager = findViewById(R.id.classResource_viewPager);

        tipCloseButton.setOnClickListener(this);
        professionalTab.setOnClickListener(this);
        classDesTab.setOnClickListener(this);
        periodTab.setOnClickListener(this);
        tryButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        addCarButton.setOnClickListener(this);

        // Keeps the tab highlight in step when the pager is swiped. Pages 0, 1 and 2 match the
        // order the fragments are added in setupFragments.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    selectTab(professionalTab);
                } else if (position == 1) {
                    selectTab(classDesTab);
                } else if (position == 2) {
                    selectTab(periodTab);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /***注册视频相关的观察者***/
        MessageCenter.getInstance().register("videostate", this);
    }

    @Override
    public void initData() {
        // An empty user id is still sent to the server and used to build the local idTag.
        userId = preferences.getString("uid", "");
        try {
            // If the database cannot be opened, dbManager stays null. syncLocalProgress then skips
            // the lookup, while saveLocalProgress catches the failure and only logs it.
            dbManager = org.xutils.x.getDb(((MyApplication) getApplication()).getDaoConfig());
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
            LogUtils.debug("数据库打开异常：" + e.toString());
        }
        activityStack = ActivityStack.getInstance();
        classInfo = new ClassResourceInfo();
        lessons = new ArrayList<>();
//        默认记录学时，有点击来源时不记录学时
        shouldSaveProgress = true;
        /*********获取点击来源************/
        if (getIntent().hasExtra("clickSoure")) {
            // Any click source turns off progress saving. Only the "isCourseSelection" value also
            // hides the purchase buttons and skips the purchase dialog.
            String clickSoure = getIntent().getStringExtra("clickSoure");
            LogUtils.debug("点击来源 ： " + getIntent().getStringExtra("clickSoure"));
            shouldSaveProgress = false;
            if ("isCourseSelection".equals(clickSoure)) {
                fromCourseSelection = true;
            }
        }

        // Without an "id" extra no request is sent, so onSuccess never binds and no lesson is
        // played.
        if (getIntent().hasExtra("id")) {
            courseId = getIntent().getStringExtra("id");
            // 获取课程资源
            RequestParams params = new RequestParams("https://newapi.courses.example/api/Course/GetEntityById_APP");
            Map<String, Object> map = new HashMap<>();
            map.put("cid", courseId);
            map.put("uid", userId);
            // Coming in with a period id hides the tip bar. Otherwise the bar stays visible until
            // its close button is tapped.
            if (getIntent().hasExtra("tid")) {
                periodId = getIntent().getStringExtra("tid");
                map.put("tid", periodId);
                tipLayout.setVisibility(View.GONE);
            }else{
                tipLayout.setVisibility(View.VISIBLE);
            }
            // The map is sent as a JSON body. The tag "classResource_list" routes the reply to
            // bindCourseData through onSuccess.
            params.setAsJsonContent(true);
            String classParamsJson=JsonUtils.toJson(map);
            LogUtils.debug("*****学习课程列表params**" + params+" , json : "+classParamsJson);
            params.setBodyContent(classParamsJson);
            HttpRequestClient httpRequestClient = new HttpRequestClient(this);
            httpRequestClient.requestClassResource(HttpRequestClient.POST_METHOD, ClassResourceActivity.this,
                    "classResource_list", params);
        }
        /************获取 课程资源是否开启防挂机**************/
        if (getIntent().hasExtra("selIsHanging")) {
            // The hanging, cheat and capture extras are read here and used later by prepareLayout
            // and setupFragments.
            hangingFlag = getIntent().getStringExtra("selIsHanging");
        }
        /*************获取 课程资源的挂机间隔的时长***********/
        if (getIntent().hasExtra("setHangningTime")) {
            hangingMinutes = getIntent().getStringExtra("setHangningTime");

        }
        /*************获取 课程资源的是否开启防作弊 ***********/
        if (getIntent().hasExtra("selIsCheat")) {
            cheatFlag = getIntent().getStringExtra("selIsCheat");
        }
        /************** 获取是否开启学习中抓拍 *****************/
        if (getIntent().hasExtra("learningCapture")) {
            // A value of 1 turns on face capture during study. The -1 default keeps it off, and
            // onResume then lets the video resume freely.
            learningCapture = getIntent().getIntExtra("learningCapture", -1);
        }
        /**************** 获取学习中抓拍的间隔时长 ********************/
        if (getIntent().hasExtra("learningCaptureTime")) {
            learningCaptureTime = getIntent().getIntExtra("learningCaptureTime", 0);
        }

        LogUtils.debug("是否从学习中心进来 ： " + periodId);
    }


    //点击切换的方法
    public void selectTab(TextView textView) {
        // Clears all three tabs and then selects the given one, so exactly one tab is shown as
        // selected.
        professionalTab.setSelected(false);
        classDesTab.setSelected(false);
        periodTab.setSelected(false);
        textView.setSelected(true);
    }

    //向服务器请求数据成功
    @Override
    public void onSuccess(String methodTag, Object result) {
        super.onSuccess(methodTag, result);
        // Replies are sent here by request tag. A course reply rebinds everything, a cart reply is
        // shown as a toast, and a study-record reply marks the local row.
        if (methodTag.equals("classResource_list")) {
            classInfo = (ClassResourceInfo) result;
            bindCourseData();

        } else if (methodTag.equalsIgnoreCase("add_shoppingcar")) {
            ToastUtils.showToast(this, result.toString());
        } else if (methodTag.equals("learn_record")) {
            /********学习时长上传服务器成功，更新本地数据标记************/
            try {
                // Writes 1 to the isupdate column of the row that saveLocalProgress stored just
                // before the upload was sent.
                mediaRecord.isUpdate = 1;
                dbManager.update(mediaRecord, "isupdate");//需要更新的字段
            } catch (DbException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.debug("更新上传进度异常信息：" + e.toString());
            }

            LogUtils.debug("****播放视屏完成上传学习记录SuccessMess**" + result);
        }
    }

    //向服务器请求数据失败
    @Override
    public void onFailure(String methodTag, Object ex) {
        super.onFailure(methodTag, ex);
        if (methodTag.equalsIgnoreCase("add_shoppingcar")) {
            ToastUtils.showToast(this, ex.toString());
        } else if (methodTag.equals("learn_record")) {
            /********学习时长上传服务器失败，更新本地数据标记************/
            try {
                // Failure writes 2 to the same column, so the local row records how the last
                // upload ended.
                mediaRecord.isUpdate = 2;
                dbManager.update(mediaRecord, "isupdate");//需要更新的字段
            } catch (DbException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.error("****播放视屏完成上传学习记录Error Mess**" + ex.toString());
        }
    }

    /**
     * 人脸核验抓拍结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the one passed to CameraActivity.start by the capture progress
        // listener. The video is paused until a good capture comes back.
        if (3 == requestCode){
            if (videoPlayer.isInPlayingState()){
                videoPlayer.onVideoPause();
            }
            // Returning with no result data leaves the video paused and does not move the next
            // capture point, so the listener asks again at the next progress tick.
            if (null == data){
                ToastUtils.showToast(this,"请先进行人脸核验");
                return;
            }

            // A good capture moves the next capture point one interval past the current position.
            // For example, at 600000 ms with a 10-minute offset the next capture is due at 1200000
            // ms.
            boolean captureResult = data.getBooleanExtra("captureResult", false);
            if (captureResult){
                //抓拍成功，视频继续播放
                videoPlayer.onVideoResume();
                /*******并设置下次抓拍的时间*********/
                nextCaptureTimestamp = videoPlayer.getCurrentPosition() + captureOffset;
                captureNum++;
                LogUtils.debug("抓拍成功了 mNextCaptureTimestamp："+nextCaptureTimestamp+"\t 抓拍次数 captureNum："+captureNum);
            }else{
                /*******结果码 419 时也顺延下次抓拍的时间*****/
                int captureResultCode = data.getIntExtra("captureResultCode", -1);
                // Result code 419 also pushes the next capture forward, but the video stays paused
                // and captureNum is not increased.
                if (419 == captureResultCode){
                    nextCaptureTimestamp = videoPlayer.getCurrentPosition() + captureOffset;
                }
                ToastUtils.showToast(this,"非本人学习，本次学习要求本人学习");
            }
        }
    }

    //返回键：横屏时退出全屏，竖屏时关闭界面
    @Override
    public void onBackPressed() {
        LogUtils.debug("onBackPressed");
        // Landscape or reverse landscape means full screen, so back only rotates back. In portrait
        // it ends the screen with result code 8. Any other requested orientation does nothing.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            LogUtils.debug("onBackPressed=========横屏");
            orientationUtils.resolveByClick();
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            LogUtils.debug("onBackPressed=====竖屏");
            // The result code 8 is also set by the player's back button in portrait.
            setResult(8);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); //淡入淡出的切换动画
            videoPlayer.setVideoAllCallBack(null);
        }
    }

    //控制视频屏幕变化事件
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Chooses the layout from the requested orientation, not from newConfig. In landscape the
        // bottom area is hidden and the player fills the screen; in portrait the player is one
        // third of the screen again.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            //横屏：隐藏全屏按钮和下方布局，视频铺满
            videoPlayer.getFullscreenButton().setVisibility(View.GONE);
            rootLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoPlayer.setLayoutParams(params);
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //竖屏：显示全屏按钮和下方布局，视频高度为屏幕的三分之一
            videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
            int screenHeight = getScreenHeight( this );
            params.height =  screenHeight / 3 ;
            videoPlayer.setLayoutParams(params);
        }
    }

    //切换界面时暂停视屏
    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug("onPause =============== ");
        // Leaving the screen pauses playback, saves progress as not finished (2) with upload
        // status 1, and sends message 1 to cancel any pending rest reminder.
        videoPlayer.onVideoPause();
        //保存并上传观看进度
        saveLearningProgress(1,2);
        /*******页面不可见，取消休息提醒的功能******/
        restHandler.sendEmptyMessage(1);
    }
    //回到界面时继续播放
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug("开启学习中抓拍：" + learningCapture);
        // With study capture on, the video is not resumed here, so playback stays paused after a
        // capture until onActivityResult handles the result.
        if (1 != learningCapture){
            videoPlayer.onVideoResume();
        }
        LogUtils.debug("开启防挂机："+antiSleepEnabled+"\t 间隔时长："+antiSleepInterval);
        // Starts the rest timer again because onPause cancelled it.
        if (antiSleepEnabled){
            restHandler.sendEmptyMessageDelayed(0,antiSleepInterval);
        }
    }

    //视屏销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("jl", "课程资源界面onDestroy");
        // Releases the orientation listener and all players, and removes pending rest messages so
        // none is handled after the screen is gone.
        if (dialog != null) {
            dialog = null;
        }
        if (activityStack != null) {
            activityStack = null;
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        // Releases every player held by the library's video manager, not only the one on this
        // screen.
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
        restHandler.removeCallbacksAndMessages(null);
        /***注销视频相关的观察者***/
        MessageCenter.getInstance().unregister("videostate", this);
    }

    /**
     * 服务器播放进度与本地保存的播放进度对比，取较大值
     * @param index
     */
    private void syncLocalProgress(int index) {
        // Looks up the local row for the bound lesson using the same four keys that
        // saveLocalProgress writes. For example, a server value of 120000 ms and a local value of
        // 300000 ms give a resume point of 300000 ms.
        MediarList list  = null;
        try {
            LogUtils.debug("观看课时 ： "+classId+"******服务器上播放进度与本地进行对比 服务器时长 = "+serverPlayTime);
            // With no database the server position is used unchanged.
            if (dbManager !=null){
            org.xutils.db.Selector selector = dbManager.selector(MediarList.class);
            selector.where("classesid", "=", classId);
            selector.and("idTag","=", IdTagUtils.getIdTag( userId ));
            selector.and("tid","=",periodId);
            selector.and("cid","=",courseId);
             list = (MediarList) selector.findFirst();
            }
            LogUtils.debug("查询当前课时对应的本地数据库数据 list:" + list);
             if (list != null ){
                 long lasttime = list.lasttime ;
                 LogUtils.debug("******服务器上播放进度与本地进行对比 本地保存时长 = "+lasttime);
                 // Only a larger local value replaces the server value, so an older local row
                 // never moves the resume point back.
                 serverPlayTime = (lasttime>serverPlayTime) ? lasttime : serverPlayTime;

             }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void prepareLayout() {
        // A missing or blank hanging flag counts as off. Only the exact string "1" turns the rest
        // reminder on.
        if (hangingFlag == null || hangingFlag.trim().length() == 0) {
            hangingFlag = "0";
        }
        if (hangingFlag.equals("1")) {
            //开启
            antiSleepEnabled = true;
        }
        if (hangingMinutes == null || hangingMinutes.trim().length() == 0) {
            hangingMinutes = "0";
        }
        // Converts minutes to milliseconds. For example "15" gives 15 × 60 × 1000 = 900000 ms, and
        // "0" gives a zero delay.
        antiSleepInterval = 60l * 1000l * Long.parseLong(hangingMinutes);
        // Anti-cheat starts from shouldSaveProgress. A cheat flag of "1" or "0" overrides it, and
        // any other value keeps that default.
        boolean isEnabledCheat = shouldSaveProgress;
        if (cheatFlag == null) {
            cheatFlag = "0";
        }
        if (cheatFlag.equals("1")) {
            //开启
            isEnabledCheat = true;
        }else if (cheatFlag.equals("0")){
            //未开启
            isEnabledCheat = false;
        }
        /**判断是否为本地**/
        String path = FileUtils.getLocalFilePath(videoUrl);
        // A downloaded copy of the lesson is played from local storage. Otherwise the remote URL
        // is streamed. The title is the course name followed by the lesson name.
        if (path != null) {
            LogUtils.debug("*******file文件读取******" + path);
            videoPlayer.setUp(path, true, className + periodName);
        } else {
            LogUtils.debug("视频播放地址：" + videoUrl);
            videoPlayer.setUp(videoUrl, true, className + periodName);
        }

        // Tells the player whether anti-cheat is on and whether this is the first viewing, so it
        // knows whether to restrict playback.
        videoPlayer.setIsCheatAndIsFirst(isEnabledCheat, isFirst);

        // the helper of a lesson bound before lets its activity go
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        // A new helper is made for each lesson, tied to the current player. The back, full-screen
        // and back-key handlers all use the helper kept in this field.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        // Turns off touch gestures on the player surface.
        videoPlayer.setIsTouchWiget(false);
        // A resume point of 0 means start from the beginning, so no seek is set.
        if (serverPlayTime !=0){
            videoPlayer.setSeekOnStart( serverPlayTime);
        }
        // The trial cutoff is set only for a locked course with a nonzero trial length. Unlocked
        // courses play in full.
        if (!isBought && 0 != trialDuration && !isUnlocked) {
            videoPlayer.setGSYVideoProgressListener(new com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener() {
                @Override
                public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    // Trial limit as a percentage, using integer division. A 5-minute trial
                    // (300000 ms) on a 20-minute lesson (1200000 ms) gives 300000 * 100 / 1200000
                    // = 25, so playback pauses once progress reaches 25%. An unknown duration (0)
                    // is skipped.
                    if (duration > 0 && progress >= (trialDuration * 100 / duration)) {
                        if (videoPlayer.isInPlayingState() ){
                            videoPlayer.onVideoPause();
                            ToastUtils.showToast(ClassResourceActivity.this, "试看结束，请购买课程观看");
                            LogUtils.debug("试看逻辑：progress：" + progress + "\n time:" + trialDuration + "\nduration:" + duration);
                            LogUtils.debug("试看逻辑：progress：" + progress + "\nsecProgress：" + secProgress + "\ncurrentPosition:" + currentPosition +
                                    "\nduration：" + duration+"\n(duration - (60 * 1000)):"+(duration - (60 * 1000)));
                        }
                    }
                }
            });
        }
//        设置学习中抓拍
        LogUtils.debug("learningCapture:"+ learningCapture +"\t learningCaptureTime:"+ learningCaptureTime +"\nisdown:"+isUnlocked+"\tisFirst:"+isFirst);
        // Removes the capture listener from any lesson bound before, so a lesson that needs no
        // capture never gets the old check.
        videoPlayer.setVideoProgressListener(null);
        // Capture applies only on an unlocked course, on the first viewing of the lesson, and when
        // the capture flag is exactly 1.
        if (1 == learningCapture && learningCaptureTime >= 0 && isUnlocked && isFirst){
                /*抓拍间隔*/
            captureOffset = learningCaptureTime * 60 * 1000;
            /*设置下次抓拍的时间*/
            long currentPosition = (serverPlayTime > 0)? serverPlayTime : 0;
            // The first capture is due one interval after the resume point. For example, a
            // 10-minute interval gives 600000 ms; resuming at 120000 ms makes the first capture
            // due at 720000 ms.
            nextCaptureTimestamp = currentPosition + captureOffset;
            // The count restarts for each lesson bound, which re-arms the forced last-minute
            // capture.
            captureNum = 0;
            LogUtils.debug("learningCaptureTimestamp:" + captureOffset+"\nmNextCaptureTimestamp:" + nextCaptureTimestamp + "\ncaptureNum:" + captureNum);

            videoPlayer.setVideoProgressListener(new com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener(){
                @Override
                public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    // Start of the last minute of the lesson. For example, a 1200000 ms lesson
                    // gives 1140000 ms.
                    int captureTimeBeforeFinish = duration - (60 * 1000);
                    LogUtils.debug("试看逻辑：当前观看视频百分比进度progress："+progress+"\n缓存进度secProgress："+secProgress+"\ncurrentPosition:"+currentPosition+"毫秒"+"\nduration："+duration+"毫秒\n(duration - (60 * 1000)):"+captureTimeBeforeFinish+"\nmNextCaptureTimestamp:"+ nextCaptureTimestamp +"\ncaptureNum:"+ captureNum);
                    // With a zero interval the only capture point is the last minute. After one
                    // capture the point is moved past the end (duration + 60000), so it is never
                    // reached again.
                    if (0 == learningCaptureTime){
                        /**抓拍间隔为0：只在视频最后一分钟抓拍一次**/
                        if (captureNum < 1){
                            nextCaptureTimestamp = captureTimeBeforeFinish;
                        }else{
                            nextCaptureTimestamp = 60 * 1000 + duration;
                        }
                    }

                    LogUtils.debug("最新的下次抓拍时间戳：" + nextCaptureTimestamp + "毫秒" + "\t设置的抓拍间隔 mLearningCaptureTime：" + learningCaptureTime + "分钟");

                    //按照当前播放进度与下次抓拍时间进行比对
                    if (duration > 0
                            &&(currentPosition >= nextCaptureTimestamp||(currentPosition >= captureTimeBeforeFinish && captureNum < 1))){
                        //到了抓拍时间则暂停视频并打开人脸核验
                        if (videoPlayer.isInPlayingState()) {
                            // A capture is due either at the scheduled point or once in the last
                            // minute if no capture has been made yet. Playback pauses before the
                            // camera screen opens.
                            videoPlayer.onVideoPause();
                        }
                        // Request code 3 brings the result back to onActivityResult. The period,
                        // course and lesson ids tell the camera screen which study session the
                        // capture belongs to.
                        CameraActivity.start(ClassResourceActivity.this, 3, "人脸核验", "非本人学习，本次学习要求本人学习", "face_capture_study",periodId, courseId, classId);
                    }
                }
            });
        }

        /** 第一次观看且开启防作弊时禁用进度条，其他情况正常显示播放进度**/
        if (isFirst&&isEnabledCheat){
            videoPlayer.setProgressBarEnabled( false );
        }else{
            videoPlayer.setProgressBarEnabled( true );
        }

        LogUtils.debug("开启防挂机："+antiSleepEnabled+"\t 间隔时长："+antiSleepInterval);
        // Starts the rest countdown when a lesson is bound. onClickStop cancels it and
        // onClickResume starts it again.
        if (antiSleepEnabled){
            restHandler.sendEmptyMessageDelayed(0,antiSleepInterval);
        }
        // Playback starts from the seek point set above.
        videoPlayer.startPlayLogic();
        videoPlayer.measure(0, 0);

        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player's own back button works like the back key, and also shows the
                // full-screen button again before it acts.
                videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
                if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
                    orientationUtils.resolveByClick();
                }else if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                    setResult(8);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); //淡入淡出的切换动画
                    videoPlayer.setVideoAllCallBack(null);
                }
            }
        });

        // The full-screen button only switches orientation through the helper.
        // onConfigurationChanged then changes the layout.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
    }

    /**
     * Builds new fragments on each call, so each rebind replaces the whole pager with a fresh
     * adapter.
     */
    private void setupFragments() {
        fragments = new ArrayList<>();
        ProfessionalIntroduceFragment professionalIntroduceFragment = new ProfessionalIntroduceFragment();
        ClassIntroduceFragment classIntroduceFragment = new ClassIntroduceFragment();
        ClassPeriodFragment classPeriodFragment = new ClassPeriodFragment();
        Bundle bundle = new Bundle();
        // Only the lesson-list fragment gets arguments. They give it the unlock, study-center and
        // purchase state and the study rules this screen also uses.
        bundle.putBoolean("isdown", isUnlocked);
        bundle.putBoolean("iscenter",inCenter );
        bundle.putBoolean("isbuy",isBought);
        bundle.putString("className", className);
        // The "classId" key carries the course id (courseId), not the id of the bound lesson.
        bundle.putString("classId", courseId);
        bundle.putString("tid", periodId);
        bundle.putString("selIsHanging", hangingFlag);
        bundle.putString("setHangningTime", hangingMinutes);
        bundle.putString("selIsCheat", cheatFlag);
        bundle.putInt("learningCapture", learningCapture);
        bundle.putInt("learningCaptureTime", learningCaptureTime);
        classPeriodFragment.setArguments(bundle);
        fragments.add(professionalIntroduceFragment);//专业介绍
        fragments.add(classIntroduceFragment);//课程介绍
        fragments.add(classPeriodFragment);//课程目录
        // The list order matches the tab indices used in onPageSelected and onClick: professional
        // introduction, course introduction, lesson list.
        pagerAdapter = new MyFragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * Runs on each course reply and on each lesson switch. It sets the purchase state and buttons,
     * copies the course texts, converts the trial minutes to milliseconds (for example 5 minutes
     * gives 300000 ms), picks a lesson and binds it, then starts playback directly or after the
     * purchase dialog.
     */
    private void bindCourseData(){
        /*********通过获取服务器数据初始化fragment**********/
        ClassResourceInfo.DataBean dataBeans = classInfo.getData();
        className = dataBeans.getS_courseName();
        titleTv.setText(className);
        classCountTv.setText(dataBeans.getI_classesNum() + " 课时");

        LogUtils.debug("是否购买 ： " + dataBeans.getI_isBuy() + " , 是否免费课程 ： " + dataBeans.getD_price());
        // Defaults to 0 (first viewing) when no lesson is bound, so updateFirstFlag then sets
        // isFirst to true.
        int i_isfirst = 0; // 0代表第一次观看，1：复习
        // A bought course is unlocked, and its purchase buttons are hidden.
        if (dataBeans.getI_isBuy() == 1) {

            isBought = true;
            isUnlocked = true;
            LogUtils.debug("是否购买 ： " + isBought);
            buttonLayout.setVisibility(View.GONE);
        } else {
            //本地逻辑判断价格是否`0`
            if (dataBeans.getD_price() == 0.0) {

                // A course that is not bought but has a price of 0.0 is unlocked as free, but
                // isBought stays false.
                isBought = false;
                isUnlocked = true;
                LogUtils.debug("免费课程 ： " + dataBeans.getD_price());
                buttonLayout.setVisibility(View.GONE);
            }else{
                // A paid course that is not bought stays locked and shows the try, buy and cart
                // buttons.
                isUnlocked = false;
                buttonLayout.setVisibility(View.VISIBLE);
            }
        }
        /******从选课进入时隐藏购买按钮**********/
        if (fromCourseSelection){
        // Coming from course selection hides the buttons whatever the purchase state.
        buttonLayout.setVisibility(View.GONE);
        }

        // Only the values 0 and 1 change inCenter. Any other value keeps the value from the last
        // bind.
        if (dataBeans.getI_incenter() == 0) {
            //不在自己的学习中心列表里
            inCenter = false;
        } else if (dataBeans.getI_incenter() == 1) {
            //在学习中心列表里
            inCenter = true;
        }

        // The lesson list is cast to ArrayList, so the parsed list must be an ArrayList.
        lessons = (ArrayList<ClassResourceInfo.ListBean>) classInfo.getList();
        description = dataBeans.getS_description();
        englishDescription = dataBeans.getS_edescription();
        phoneImageUrl = dataBeans.getS_phoneImg();


        //试看时长（毫秒）
        trialDuration = dataBeans.getI_timelength() * 60 * 1000;
//设置课程学习判断初始进度位置
        int position = 0;
        /** 未收到选中课时时，定位到第一个未看完的课时 **/
        if (!hasPositionResult){
            // The first unwatched lesson is chosen by its 1-based number. For example, lessons 1
            // and 2 watched and lesson 3 unwatched give position 2. If every lesson is watched,
            // the count reaches the list size.
            for (ClassResourceInfo.ListBean listBean : classInfo.getList()) {
                LogUtils.debug(listBean.getS_className() + "是否第一次观看 ： " + listBean.getI_isfirst());
//                为 0 说明还未看完
                if (listBean.getI_isfirst() == 0) {
                    position = listBean.getI_numbers() - 1;
                   break;
                }
                position++;
            }
//          全部看完时从第一节开始
            if (position == classInfo.getList().size()){
                // The count reaching the size means every lesson has been watched, so play starts
                // again at lesson 1. An empty list also lands here with 0.
                position = 0;
            }
        }else{
            // A lesson picked from the list is used as it is; it was already checked in
            // onPositionReceived.
            position = startPosition ;
        }

        // The index is stored before the range check, so later saves check it against the list
        // size themselves.
        currentIndex = position;

        // A course with no lessons has no lesson to bind.
        if (position != -1 && position < classInfo.getList().size()) {

            // The lesson id is turned into a string, because the local table and the upload store
            // it as text.
            classId = "" + classInfo.getList().get(position).getI_id();
            //对暂停时间的处理
            serverPlayTime = classInfo.getList().get(position).getI_lasttime();
            videoUrl = classInfo.getList().get(position).getS_videoPath();
            periodName = classInfo.getList().get(position).getS_className();
            i_isfirst = classInfo.getList().get(position).getI_isfirst();
            // Must run after serverPlayTime is set from the server, because it compares against
            // that value.
            syncLocalProgress(position);
            /**已看完的课时从头播放**/
            if (classInfo.getList().get(position).getI_isfirst() ==1){
                // A lesson already watched plays from the start, even if a resume point was found.
                serverPlayTime = 0;
            }
        }

        // Unlocked courses play at once. updateFirstFlag must run first, because prepareLayout
        // reads isFirst for anti-cheat and capture.
        if (isUnlocked) {//如果是解锁课程的话
            updateFirstFlag(i_isfirst);
            checkNetworkAndPlay();
            setupFragments();

        } else {//需要购买的课程
            // Locked courses stay paused until the purchase dialog is confirmed, unless the screen
            // was opened from course selection.
            videoPlayer.onVideoPause();
            if (fromCourseSelection){
                checkNetworkAndPlay();
                setupFragments();
            }else{
            // Confirming the dialog starts playback in trial mode and builds the tabs. Until then
            // the pager has no adapter.
            dialog.setTitle("温馨提示");
            dialog.setMessage("您还未购买 ！如需请您购买后进行完整观看。(点击试看按钮也可进行试看)");
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                checkNetworkAndPlay();
                setupFragments();
                dialog.dismiss();
                }
            });
            dialog.create().show();
            dialog.setPositiveText("好的");
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The tabs move the pager and set the highlight directly, because setCurrentItem may not
        // call onPageSelected when the page is already showing.
        switch (v.getId()) {
            case R.id.classresource_ksts_off_btn:
                if( tipLayout.getVisibility() ==View.VISIBLE)
                 tipLayout.setVisibility( View.GONE );
                break;
            case R.id.btn_professional_des:
                viewPager.setCurrentItem(0);
                selectTab(professionalTab);
                break;
            case R.id.btn_class_des:
                viewPager.setCurrentItem(1);
                selectTab(classDesTab);
                break;
            case R.id.btn_classperiod_list:
                viewPager.setCurrentItem(2);
                selectTab(periodTab);
                break;
                //点击试看跳转进入播放试看课程界面
            case R.id.btn_try:
                // A trial needs at least one lesson. It plays the bound lesson's URL in a separate
                // screen with the trial length in milliseconds.
                if (lessons.size() > 0) {
                    Intent intent = new Intent(this, PlayVideoActivity.class);
                    intent.putExtra("time", trialDuration);
                    intent.putExtra("url", videoUrl);
                    intent.putExtra("isFirst", true);
                    intent.putExtra("className", className);
                    intent.putExtra("periodName", periodName);
                    // Starts the screen through the activity stack, which records it.
                    activityStack.startActivityAndRecord(this, intent, true);
                }else{
                    ToastUtils.showToast( this,"暂时没有课时可试看");
                }
                break;
            case R.id.btn_buy:
                // The dialog offers the study center (negative button) or the order screen
                // (positive button) for this course.
                dialog.setTitle(LOCK_TITLE);
                dialog.setMessage("课程资源里学习不记录学时哦！");
                dialog.setNegativeListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent( ClassResourceActivity.this , StudyCenterActivity.class);
                        startActivity(intent);
                    }
                });
                dialog.setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The whole course data object is passed to the order screen as a
                        // Serializable.
                        ClassResourceInfo.DataBean dataBeans = classInfo.getData();
                        LogUtils.debug("课程资源 dataBeans ： " + dataBeans.toString());
                        //跳转到确定订单界面——购买
                        Intent intent = new Intent(ClassResourceActivity.this, ConfirmOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("courseList", dataBeans);
                        intent.putExtras(bundle);
                        activityStack.startActivityAndRecord(ClassResourceActivity.this, intent, true);
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
                dialog.setNegativeText("去学习中心");

                break;
            case R.id.btn_addCar:
                //加入购物车，需要的参数 guid，uid，cid, t_id(试卷ID)，eid（练习ID）。
                RequestParams params = new RequestParams("https://newapi.courses.example/api/myshopcartService.aspx");
                // The cart request uses form body parameters, not JSON. Exercise and paper ids are
                // fixed at "0", and the result is shown as a toast through onSuccess or onFailure.
                params.addBodyParameter("action", "myshopcartadd");
                params.addBodyParameter("guid", preferences.getString("guid",""));
                params.addBodyParameter("uid", userId);
                params.addBodyParameter("cid", courseId);//课程id
                params.addBodyParameter("eid", "0");//练习id
                params.addBodyParameter("t_id", "0");//试卷id
                LogUtils.debug("AddCar Params  "+params.toString());
                HttpRequestClient httpRequestClient = new HttpRequestClient(this);
                httpRequestClient.requestAddToCartWithMessage(null, this, "add_shoppingcar", params);
                break;
        }
    }

    /**
     * 根据课时的观看状态设置是否第一次观看（0 为第一次观看）
     */
    private void updateFirstFlag( int isDu) {
        // Whatever the branches above decide, isFirst ends up true exactly when the lesson's flag
        // is 0.
        if (inCenter && isBought) {
            isFirst = isDu == 0;
        }else if(!isBought && isUnlocked ==true && inCenter == true){
            isFirst = isDu == 0;
        }
        isFirst =  isDu == 0  ;
    }

    /**
     * 保存本地学习进度并上传学习记录
     * @param isUpdate   上传状态
     * @param isComplete 是否看完（1 看完，2 未看完）
     */
    private void saveLearningProgress(int isUpdate,int isComplete) {
        /**
         * 有点击来源时不记录学时
         * ***/
        if (!shouldSaveProgress){
            // Screens opened from a click source never write local progress or upload study time.
            LogUtils.debug("点击来源 ： " + getIntent().getStringExtra("clickSoure") + " , 不用上传学时！");
            return;
        }
        // 课时数据还未加载时不保存进度
        if (currentIndex < 0 || currentIndex >= lessons.size()) {
            return;
        }
        //将播放视屏的信息保存到数据中
        MediarList list = new MediarList();
        // Builds a new row for the bound lesson from the current playback position.
        list.cid = courseId;
        list.classesid = classId;
        list.lasttime = videoPlayer.getCurrentPosition();
        list.isUpdate = isUpdate;
        list.tid = periodId;
        list.isComplete = isComplete;
        list.idTag = IdTagUtils.getIdTag( userId);

        LogUtils.debug("保存本地  课时id ： "+ classId+ " , 是否看完 （1，看完了，2没看完）： "+ list.isComplete+" , isFrist : "+isFirst );
        LogUtils.debug("tid : "+periodId+" , cid : "+courseId+" , 是否看完 ： "+lessons.get(currentIndex).getI_isfirst());
        // A course, lesson or period id equal to "0" stops the save before any database or network
        // work.
        if ("0".equals(courseId) || "0".equals(classId) || "0".equals(periodId)){
            LogUtils.debug("数据为0 异常，不上传进度:"+periodId+"\t cid:"+courseId+"\t classId:"+classId);
            return;
        }
        // The local save must come first, because it sets mediaRecord, which the upload callbacks
        // update.
        saveLocalProgress(list, isUpdate,isComplete);
        //到这里是把播放时间上传到服务器
        uploadLearningRecord();
    }

    /**
     * 保存当前学习进度到本地
     * @param list
     */
    private void saveLocalProgress(MediarList list, int isUpdate, int isComplete) {

        // Finds the lesson's row by lesson, user tag, period and course. A missing row is
        // inserted, and an existing row gets only its position and upload status updated, plus the
        // watched flag when the lesson was finished.
        org.xutils.db.Selector selector = null;
        int positionWhenPlaying = videoPlayer.getCurrentPosition();
        LogUtils.debug("保存数据到本地时的 当前播放进度 positionWhenPlaying："+positionWhenPlaying +"\t list.lasttime:"+list.lasttime );
        //播放进度为0时不保存
        if (positionWhenPlaying <= 0){
            LogUtils.debug("进度无效，禁止后续入库操作！");
            return;
        }

        try {
            // A null dbManager raises an exception here, which the general catch handles, so
            // nothing is stored.
            selector = dbManager.selector(MediarList.class);
            selector.where("classesid", "=", classId);
            selector.and("idTag","=", IdTagUtils.getIdTag( userId ));
            selector.and("tid","=",periodId);
            selector.and("cid","=",courseId);
            mediaRecord = (MediarList) selector.findFirst();
            // A new row is inserted as built, with its watched flag already set from isComplete.
            if (mediaRecord == null) {
                dbManager.saveOrUpdate(list);
                mediaRecord = list;
                LogUtils.debug("************存储成功*******");
            } else {
                //赋值新的播放时长
                mediaRecord.lasttime = positionWhenPlaying;
                // An existing row takes the live position, not list.lasttime, though both come
                // from the same player call.
                mediaRecord.isUpdate = isUpdate;
                // The watched flag is only raised to 1 and never written back to 2, so a finished
                // lesson stays finished locally.
                if (isComplete == 1){
                    /******只有在资源播放完毕时更新看完状态********/
                    mediaRecord.isComplete = 1;
                    dbManager.update(mediaRecord, "lasttime", "isupdate","isComplete");//需要更新的字段

                }else{
                    dbManager.update(mediaRecord, "lasttime", "isupdate");//需要更新的字段
                }

                LogUtils.debug("************更新成功*******" + list.lasttime);

            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.debug("***error**" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //获取屏幕高度
    public static int getScreenHeight(Context context) {
        // Returns the default display's height in pixels, as reported by the window manager.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 本地已下载的视频直接播放，否则需要连接网络
     */
    private void checkNetworkAndPlay() {
        // no lesson bound (the course has none): nothing to play
        if (videoUrl == null) {
            return;
        }
        // A downloaded lesson plays even when offline. Otherwise a network type of -1 shows a
        // toast and closes the screen.
        if (FileUtils.isDownloaded(videoUrl)) {
            prepareLayout();
        } else {
            if (NetworkUtils.getNetworkType(this) == -1) {
                ToastUtils.showToast(this, "请您连接网络!");
                finish();
            } else {
                prepareLayout();
            }
        }
    }

    /**
     * 上传学习记录（观看不足60秒不上传）
     */
    private void uploadLearningRecord() {
        // Uses the current position as the study time. For example 59999 ms becomes 59 seconds and
        // is not uploaded, while 60000 ms is.
        int learningTimes= videoPlayer.getCurrentPosition();
        LogUtils.debug("观看时长 ： " +  learningTimes);
        if (( learningTimes / 1000) < 60){
            LogUtils.debug("学习时长小于60秒");
            return;
        }

        // The body is JSON with the device name, the ids, the position, and the lesson's watched
        // flag and record id.
        final RequestParams studyParam = new RequestParams("https://app.learn.courses.example/api/ClassesLearningRecord/SaveLearningRecord");
        Map<String, Object> studyParams = new HashMap<>();
        studyParams.put("operateDevice", "android");
        studyParams.put("uid", userId);
        studyParams.put("tid", periodId);
        studyParams.put("cid", courseId);
        studyParams.put("classid", classId);
        studyParams.put("lasttime", learningTimes);
        // The watched flag comes from the local list, so a lesson marked by onAutoComplete is sent
        // as 1.
        studyParams.put("isFirst", lessons.get(currentIndex).getI_isfirst());
        studyParams.put("clrid", lessons.get(currentIndex).getI_clrId());

        String studyJson = JsonUtils.toJson(studyParams);
        studyParam.setAsJsonContent(true);
        studyParam.setBodyContent(studyJson);
        LogUtils.debug("更新学习进度 ： " + studyParam+ " json :"+studyJson);
        HttpRequestClient httpRequestClient = new HttpRequestClient(this);
        // The tag "learn_record" sends the reply to onSuccess or onFailure, which update
        // mediaRecord.
        httpRequestClient.uploadStudyProgress(this, "learn_record", studyParam);

    }




    /**
     * Message 0 is the rest reminder, which pauses playing video and shows a toast. Message 1
     * cancels any pending reminder. Neither one schedules the next reminder.
     */
    private static class RestHandler extends Handler{

        private final WeakReference<ClassResourceActivity> activityRef;

        RestHandler( ClassResourceActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity is taken from the weak reference each time a message is handled.
            ClassResourceActivity activity = activityRef.get();
            switch (msg.what){
                case 0:
                    // Removes any other queued reminders so only one fires at a time.
                    activity.restHandler.removeMessages(0);

                    LogUtils.debug("是否播放：" +activity.videoPlayer.isInPlayingState()+ "\n 当前播放状态：" + activity.videoPlayer.getCurrentState());
                    // Pauses through the video manager, and only when something is playing.
                    if (activity.videoPlayer.isInPlayingState()){
                        com.shuyu.gsyvideoplayer.GSYVideoManager.onPause();
                        ToastUtils.showToast(activity,"休息时间到了");
                    }

                    LogUtils.debug("休息时间到了-开启防挂机：" + activity.antiSleepEnabled+"\t 间隔时长："+activity.antiSleepInterval);
                    break;
                // Sent from onPause, on completion and on a stop click.
                case 1 :
                    //取消休息提醒
                    activity.restHandler.removeMessages(0);
                    break;
                default:break;

            }
        }
    }

    @Override
    public void onPositionReceived(Bundle bundle) {

        // The bundle from the message center holds the picked lesson index. -1 means nothing was
        // picked, and then nothing changes.
        int selectLessonPosition = bundle.getInt("position");
        hasPositionResult = true;
        if (selectLessonPosition != -1) {
            startPosition = selectLessonPosition;
            // A lesson after the first can be played only if the lesson before it is watched.
            // Otherwise a dialog is shown, and startPosition has already been set to the blocked
            // index.
            if (selectLessonPosition != 0 && lessons.get(selectLessonPosition -1).getI_isfirst() ==0 ){

                dialog.setTitle(LOCK_TITLE);
                dialog.setMessage("您当前课时未看完！");
                dialog.setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveText("好的");
                dialog.create().show();
                return;
            }
            //直接播放当前选中的学习内容；离开的课时按它自己是否看完保存
            if (lessons.get(currentIndex).getI_isfirst() == 0){
                //未看完的课时按未看完保存
                saveLearningProgress(1,2);
            }else{
                // The lesson being left is saved as finished or not finished according to its own
                // flag, before currentIndex changes.
                saveLearningProgress(1,1);
            }

            // Rebinding uses startPosition because hasPositionResult is now true.
            bindCourseData();
        }
    }

    /**
     * Player callback, set in initView and cleared when the screen closes from portrait.
     */
    com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack videoCallback = new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack(){

        // Created on the first playback error and reused for later ones.
        private ConfirmDialog errorDialog;

        @Override
        public void onPrepared(String url, Object... objects) {
            super.onPrepared(url, objects);
        }

        @Override
        public void onAutoComplete(String url, Object... objects) {
            super.onAutoComplete(url, objects);
            // On completion the lesson is no longer a first viewing and the rest reminder is
            // cancelled. The finished lesson is then found by comparing the URL with each lesson's
            // remote path and local file path.
            videoPlayer.onVideoPause();

            isFirst = false;
            restHandler.sendEmptyMessage(1);
            /**将播放完的课时标记为已看完**/
            int index = -1;
            // Every lesson whose path matches is marked watched. index keeps the last match and
            // stays -1 when none matches.
            for (int i=0;i<lessons.size();i++){
                if (url.equals(lessons.get(i).getS_videoPath()) || url.equals( FileUtils.getLocalFilePath(lessons.get(i).getS_videoPath()))){
                    ClassResourceInfo.ListBean listBean = lessons.get(i);
                    listBean.setI_isfirst(1);
                    lessons.set(i,listBean);
                    index = i;
                }
            }
            //                保存并上传播放进度
            saveLearningProgress(1,1);

            // The message center posts the finished index and the first-view flag under "changes".
            Bundle bundle = new Bundle();
            bundle.putInt("position", index);
            bundle.putBoolean("isFrist",isFirst);
            MessageCenter.getInstance().post("changes",bundle);

            // Finishing the last lesson shows the course-complete message. Otherwise the user is
            // told to pick the next lesson by hand, since nothing moves on automatically.
            if (index == lessons.size() - 1){
                dialog.setTitle(LOCK_TITLE);
                dialog.setMessage("当前课程已全部学完，谢谢观看！");
                dialog.setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveText( "好的");
            }else{
                dialog.setTitle(LOCK_TITLE);
                dialog.setMessage("当前课时已学完，如需继续观看，请手动点击观看下一课时！");
                dialog.setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
            dialog.create().show();
            dialog.setPositiveText("好的");
        }

        @Override
        public void onPlayError(String url, Object... objects) {
            super.onPlayError(url, objects);
            LogUtils.debug("播放错误记录下当前播放进度："+videoPlayer.getCurrentPosition()+"\nonPlayError：" + url + "\nobjects:" + Arrays.toString(objects));
            // Pauses on error and keeps the position. Progress is saved as not finished only when
            // some of the lesson has already played.
            videoPlayer.onVideoPause();

            // With no position there is nothing to save, so only a toast with the position is
            // shown.
            if (videoPlayer.getCurrentPosition() > 0 ){
                /**有播放进度时弹窗提示并保存进度*/
                if (null == errorDialog) {
                    errorDialog = new ConfirmDialog(ClassResourceActivity.this);
                    errorDialog.setTitle("");
                    errorDialog.setCancelText((CharSequence) null);
                    errorDialog.setConfirmText("好的");
                }
                errorDialog.setMessage("视频加载失败，请稍后重试");
                errorDialog.show();
                LogUtils.debug("播放错误且播放进度大于0进行数据上传及保存："+videoPlayer.getCurrentPosition());
                saveLearningProgress(1,2);
            }else{
                ToastUtils.showToast( ClassResourceActivity.this,"视频加载失败，请稍后重试" +videoPlayer.getCurrentPosition());

            }

        }

        @Override
        public void onClickStartError(String url, Object... objects) {
            super.onClickStartError(url, objects);
            //点击错误状态下的播放按钮区域外的视图
            LogUtils.debug("点击了错误状态下的播放按钮区域外的视图：播放进度："+videoPlayer.getCurrentPosition()+"\nonClickStartError：" + url + "\nobjects:" + Arrays.toString(objects) +
                    "\n getDuration(GSYView):" +videoPlayer.getDuration()+"\n getDurationTime():" +videoPlayer.getDurationTime());
        }

        @Override
        public void onClickStop(String url, Object... objects) {
            super.onClickStop(url, objects);
            // A stop click cancels the pending rest reminder so it cannot fire while paused.
            if (antiSleepEnabled){
                LogUtils.debug("暂停播放-防挂机关闭");
                restHandler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onClickResume(String url, Object... objects) {
            super.onClickResume(url, objects);
            LogUtils.debug("onClickResume："+url);
            // A resume click starts a full new rest interval from now.
            if (antiSleepEnabled){
                LogUtils.debug("开始播放-防挂机开启："+antiSleepInterval);
                //开启防挂机计时
                restHandler.sendEmptyMessageDelayed(0,antiSleepInterval);
            }
            LogUtils.debug("开始播放："+videoPlayer.getCurrentPosition()
                    +"\n getCurrentPositionWhenPlaying(GSYView):" +videoPlayer.getCurrentPositionWhenPlaying()
                    +"\n getDuration(GSYView):" +videoPlayer.getDuration()+"\n getDurationTime():" +videoPlayer.getDurationTime());
        }
    };
}
