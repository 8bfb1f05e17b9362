/*
 * Shows the launch screen, makes startup wait for privacy consent when needed, and after a delay
 * sends the user to the guide, login or home screen. initData either shows the consent dialog or
 * goes straight to startNextPage. In that dialog only the confirm button stores consent, runs
 * initSdk and schedules routing, so cancelling leaves the user on this screen. startNextPage keeps
 * its Timer in a field that onDestroy cancels. Under one hard-coded package name, a stored login
 * with a different customer number makes clearLocalDataAndLogin wipe the offline tables, their
 * video files and the preferences before opening login.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.config.AppConfig;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.MediarList;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.AppInitializer;
import com.example.administrator.yiluxue.utils.FileUtils;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.NetworkUtils;
import com.example.administrator.yiluxue.utils.PreferenceUtils;
import com.example.administrator.yiluxue.utils.PrivacyDialogUtil;
import com.example.administrator.yiluxue.utils.UpdateDialogUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity2
{
    /**
     * Set only by startNextPage and read by onDestroy; it stays null while the consent dialog is
     * waiting, which is why onDestroy checks it first.
     */
    private Timer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // reset returns the bar settings to their defaults before transparentBar is applied; none
        // of it takes effect until init is called.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.reset();
        immersionBar.transparentBar();
        immersionBar.init();
    }


    @Override
    protected void initView() {
        // Only logs the configured database name, folders and image name; nothing else on this
        // screen reads these values.
        LogUtils.log("\nConstantInfoFiles.DB_FILE:" + AppConfig.dbName +
                "\nConstantInfoFiles.DB_FOLDER:" + AppConfig.appDir +
                "\nConstantInfoFiles.SAVE_PIC_PATH:" + AppConfig.picDir +
                "\nConstantInfoFiles.DOWNLOAD_PATH:" + AppConfig.hiddenDir +
                "\nConstantInfoFiles.SAVE_PIC_NAME:" + AppConfig.jpegName
        );
    }

    @Override
    protected void initData() {
        // 需要时先弹出隐私协议对话框
        if (PrivacyDialogUtil.shouldShowPrivacy(SplashActivity.this)) {
            //隐私提醒，使用了自定义dialog
            UpdateDialogUtil.Builder builder = new UpdateDialogUtil.Builder(SplashActivity.this);
            builder.setOnButtonClickListener(new UpdateDialogUtil.OnButtonClickListener() {
                @Override
                public void onButtonClick(int viewId, String tag) {
                    LogUtils.log("vId:" + viewId + "" + "\ntag：" + tag + "");
                    // Dispatches on the tag text the dialog passes back rather than on viewId, so
                    // the case labels must match the dialog's tag strings exactly; a tag that
                    // matches no case is only logged.
                    switch (tag){
                        case "《用户协议》":
                            openPrivacyPage(1, "用户协议");
                            break;
                        case "《隐私政策》":
                            openPrivacyPage(2, "隐私政策");
                            break;
                        // Cancel only logs: consent is not stored, initSdk is not run and no
                        // routing is scheduled, so the user stays on the splash.
                        case "取消按钮":
                            LogUtils.log("点击了取消按钮 tag：" + tag + "");
                            break;
                        case "确定按钮":
                            LogUtils.log("点击了确定按钮 tag：" + tag + "");
                            PrivacyDialogUtil.setPrivacyAccepted(SplashActivity.this);
                            // 隐私协议同意后再初始化
                            initSdk();
                            // Runs after setPrivacyAccepted and initSdk, so acceptance is
                            // stored and the initializer has been called before routing is
                            // scheduled.
                            startNextPage();
                            break;
                        default:
                            LogUtils.log("点击了：" + tag + "");
                            break;
                    }
                }
            });
            builder.create().show();
        }
        else {
            // Consent was given on an earlier launch, so initSdk is not called on this path and
            // routing is scheduled straight away.
            startNextPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // leaving the splash before the delay opens no next page
        if (timer != null) {
            timer.cancel();
        }
    }

    private void openPrivacyPage(int type, String title) {
        PrivacyProtocolActivity.start(this, type, title);
    }

    private void initSdk() {
        AppInitializer.init(getApplicationContext());
    }

    /**
     * Schedules one routing decision 3000 ms later. The TimerTask runs on the Timer's own thread,
     * and it reads network state and preferences when it fires, not when it is scheduled.
     */
    private void startNextPage() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Order of checks: a first launch goes to the guide whatever the network or login
                // state; otherwise a network type of -1 goes to login; otherwise a customer
                // mismatch wipes the data; otherwise the saved credentials choose home or login.
                if (PrivacyDialogUtil.isFirstLaunch(SplashActivity.this)) { // 引导
                    // 启动引导页面
                    Intent it = new Intent(SplashActivity.this, GuiderActivity.class);// 跳转引导页
                    appContext.startActivityAndRecord(SplashActivity.this, it,false);
                    // 这个方法就有点类似Activity的一个动画，看自己的喜好用不用
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    if (NetworkUtils.getNetworkType(SplashActivity.this) == -1) {
                        Intent it = new Intent(SplashActivity.this, LogInActivity.class);
                        appContext.startActivityAndRecord(SplashActivity.this, it,false);
                    } else {
                        //获取包名
                        String packageName = getPackageName();
                        // With no login stored the lookup passes an empty string to fromJson; the
                        // null check below keeps a missing result from being dereferenced.
                        LoginInfo.DataBean userInfo = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class);
                        // 当前包名下客户编号不符时清除本地数据并重新登录
                        if (userInfo != null && "com.ylxue.bjzjpx".equals(packageName) && !"ylxue0000001".equals(
                                TextUtils.isEmpty(userInfo.getS_customerno()) ? "" : userInfo.getS_customerno())) {
                            clearLocalDataAndLogin();
                            // Returns without the credential check because clearLocalDataAndLogin
                            // already opens the login screen.
                            return;
                        }
                        String userCard = PreferenceUtils.getInstance(SplashActivity.this).getString("userCard", "");
                        String passWord = PreferenceUtils.getInstance(SplashActivity.this).getString("passWord", "");
                        // Both saved fields must be non-empty to open home; a single blank field
                        // sends the user to login.
                        if (!"".equals(userCard) && !"".equals(passWord)) {
                            Intent it = new Intent(SplashActivity.this, HomeActivity.class);
                            appContext.startActivityAndRecord(SplashActivity.this, it,false);
                        }
                        else {
                            Intent it = new Intent(SplashActivity.this, LogInActivity.class);
                            appContext.startActivityAndRecord(SplashActivity.this, it,false);
                        }
                    }
                }
            }
        }, 3000);
    }

    /**
     * Called only from the timer task, so it runs off the main thread. Database errors are only
     * printed, so the preferences are still cleared and login still opens even if deletion stops
     * partway.
     */
    private void clearLocalDataAndLogin() {
        DbManager.DaoConfig daoConfig = ((MyApplication) getApplication()).getDaoConfig();
        try {
            DbManager db = x.getDb(daoConfig);
            // 离线数据清除
            List<TaskList> tasks = db.findAll(TaskList.class);
            // The null check covers findAll returning no list. Each task's videoId is passed to
            // FileUtils.deleteFile before the rows that hold those ids are deleted.
            if (tasks != null) {
                for (int i = 0; i < tasks.size(); i++) {
                    FileUtils.deleteFile(tasks.get(i).videoId);
                }
            }
            db.delete(TaskList.class);
            db.delete(MediarList.class);
        } catch (DbException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("捕获所有异常信息：" + e.toString());
        }
        preferences.putString("userCard", "");
        preferences.putString("passWord", "");
        // clear comes after the two credentials are blanked, and removes the stored preferences,
        // including the login JSON read at the start of routing.
        preferences.clear();
        appContext.finishTop();

        Intent it = new Intent(this, LogInActivity.class);
        appContext.startActivityAndRecord(this, it, false);
    }
}
