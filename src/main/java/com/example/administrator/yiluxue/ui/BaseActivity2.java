/*
 * Base for screens that sets up common behaviour in onCreate. This covers window and layout setup,
 * shared preferences, and network monitoring plus push startup once the privacy consent check
 * passes. It also fetches a guid for logged-in users who lack one, then calls the subclass hooks
 * initView, initStatusBar and initData in that order. The class also acts as the HTTP callback,
 * storing the guid returned under its tag, and as the network listener, toasting connection
 * changes. The subclasses' onSuccess and onFailure call super first, which keeps that tag handled.
 */
package com.example.administrator.yiluxue.ui;

import com.example.administrator.yiluxue.ui.entity.GetUserGuidInfor;
import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.callback.HttpCallback;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.manager.ActivityStack;
import com.example.administrator.yiluxue.manager.AppManager;
import com.example.administrator.yiluxue.reciver.NetBroadcastReceiver;
import com.example.administrator.yiluxue.reciver.NetBroadcastReceiver.NetworkChangeListener;
import com.example.administrator.yiluxue.utils.CountDownTimer;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.NetworkUtils;
import com.example.administrator.yiluxue.utils.PreferenceUtils;
import com.example.administrator.yiluxue.utils.PrivacyDialogUtil;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;

import org.xutils.http.RequestParams;

/**
 * 简单BaseActivity的加强版
 */
public abstract class BaseActivity2 extends AppCompatActivity implements NetworkChangeListener, HttpCallback {

    public static final String TAG = BaseActivity2.class.getSimpleName();
    /**
     * Static pointer to the most recently created screen, read by NetBroadcastReceiver when it is
     * constructed; each onDestroy clears it.
     */
    public static NetworkChangeListener currentActivity;
    public PreferenceUtils preferences;
    /**
     * activity管理栈
     */
    public ActivityStack appContext = ActivityStack.getInstance();
    private NetBroadcastReceiver networkReceiver;
    private int networkType;
    private String userId;
    private CountDownTimer timer;
    /**
     * true when the privacy dialog still needs to be shown; while it is true, the network
     * receiver, push startup and analytics calls are all skipped.
     */
    private boolean privacyPending;


    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onNetworkChanged(int networkState) {
        networkType = networkState;
        isNetworkConnected();
        if (networkState == -1) {
            ToastUtils.showToast(this, "网络断开连接");
        } else if (networkState == 0) {
            ToastUtils.showToast(this, "连接移动网络");
        } else if (networkState == 1) {
            ToastUtils.showToast(this, "连接无线网");
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();


    protected abstract void initData();

    protected void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.barColor(R.color.titlebar_color2);
        immersionBar.transparentNavigationBar();
        immersionBar.keyboardEnable(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    private void prepareLayout() {

    }


    /**
     * 简单封装的检查网络链接状态方法
     */
    public boolean checkNetwork() {
        // Refreshes the stored type from the system before testing it, unlike isNetworkConnected,
        // which relies on the last stored value.
        networkType = NetworkUtils.getNetworkType(this);
        return isNetworkConnected();
    }

    /**
     * Activity 页面切换的特效
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * 网络是否已连接,根据先前设置的值
     */
    public boolean isNetworkConnected() {
        // 0 and 1 count as connected; -1 and any other value count as disconnected.
        return networkType == 1 || networkType == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏键盘
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // This second call replaces the mode set by the previous line, so the window ends up with
        // the keyboard hidden and pan adjustment.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // A zero layout id skips setContentView, leaving the subclass free to set its content
        // another way.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }

        preferences = PreferenceUtils.getInstance(this);


        // Set before the receiver is created below, so that receiver captures this activity as its
        // screen listener.
        currentActivity = this;

        // 通过PrivacyDialogUtil 中判断标记位是否同意隐私政策 决定是否要执行友盟首次推送并监听网络
        privacyPending = PrivacyDialogUtil.shouldShowPrivacy(BaseActivity2.this);


        LogUtils.log("Activity-this:" + this + "\nthis.getLocalClassName():" + this.getLocalClassName());


        if (!privacyPending) {
            LogUtils.log("闪屏页面在同意隐私政策前 不监控网络状态");
            // Seeds networkType before registering, so isNetworkConnected gives a meaningful
            // answer before the first broadcast arrives.
            checkNetwork();
            networkReceiver = new NetBroadcastReceiver();
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // 处理获取登录用户guid的消息
        userId = preferences.getString("uid", "");
        // Fetches a guid only when a user id is stored but the guid is empty; the result is saved
        // in onSuccess.
        if (!"".equals(userId) && "".equals(preferences.getString("guid", ""))) {
            new ActivityHandler(this).sendEmptyMessage(999);
        }

        if (!privacyPending) {
            //执行首次启动推送服务
            PushAgent.getInstance(BaseActivity2.this).onAppStart();
            LogUtils.log("同意了隐私政策，执行友盟推送");
        }

        prepareLayout();

        // Hook order matters: initView injects the views that the subclasses' initStatusBar and
        // initData use.
        initView();

        //通用设置状态栏样式
        initStatusBar();

        initData();

        //记录所有跳转的Activity
        AppManager.getInstance().addActivity(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is unregistered only if this instance registered it, which happens only
        // when consent was not pending.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        // 通过中间的引用切断currentActivty与网络广播的监听中间的引用
        if (currentActivity != null) {
            currentActivity = null;
        }

        if (appContext != null) {
            appContext = null;
        }
        ImmersionBar.with(this).destroy();

        // 防止倒计时报错
        stopTimer();

        //移除记录的Activity
        AppManager.getInstance().removeActivity(this);
    }

    // 友盟统计
    @Override
    protected void onPause() {
        super.onPause();
        if (!privacyPending) {
            //保证 onPause 和 onResume 在同一个 Activity 调用 这里将此页面加入到友盟统计中
            MobclickAgent.onPause(this);
            LogUtils.log("友盟统计 onPause：" + this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!privacyPending) {
            //保证 onPause 和 onResume 在同一个 Activity 调用 这里将此页面加入到友盟统计中
            MobclickAgent.onResume(this);
            LogUtils.log("友盟统计 onResume：" + this);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        // Saves the guid from the response message; other tags are left to the subclass.
        if (tag.equals("getUserGuid_code")) {
            preferences.putString("guid", ((GetUserGuidInfor) result).getMes());
        }
    }

    @Override
    public void onFailure(String tag, Object result) {
        if (tag.equals("getUserGuid_code")) {
            Log.e("jl", result.toString());
        }
    }

    public void setTitleText(String title) {
        TextView tv = findViewById(R.id.tv_title);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * Either view may be absent from the layout; each is configured only if found, and tapping the
     * left area finishes the given activity.
     */
    public void setBackButton(final Activity activity, String backString) {
        TextView tv_back = activity.findViewById(R.id.tv_back);
        LinearLayout ll_left = activity
                .findViewById(R.id.left_layout);
        if (tv_back != null) {
            tv_back.setVisibility(View.VISIBLE);
            tv_back.setText(backString);
        }
        if (ll_left != null) {
            ll_left.setVisibility(View.VISIBLE);
            ll_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    private static class ActivityHandler extends Handler {
        /**
         * The weak reference keeps a pending message from holding the activity alive.
         */
        private final WeakReference<BaseActivity2> activityRef;

        ActivityHandler(BaseActivity2 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity2 activity = activityRef.get();
            // Message 999 triggers the guid request for the stored uid, with results going to the
            // activity's onSuccess under "getUserGuid_code".
            if (msg.what == 999) {
                // getUserGuid
                RequestParams getUserParams = new RequestParams("https://newapi.study.example/api/UsersInfo/GetLoginAPP");
                getUserParams.addBodyParameter("action", "getUserGuid");
                getUserParams.addBodyParameter("uid", activity.userId);
                Log.e("jl", "登录成功后  获取已存在登录用户 baseactivity: " + getUserParams);
                new HttpRequestClient(activity).requestUserGuid(activity, "getUserGuid_code", getUserParams);
            }
        }
    }


}
