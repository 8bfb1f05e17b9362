/*
 * Hosts the main screen. initData places a DrawerFragment in the side slot and a ContentFragment
 * in the content slot. initView locks the drawer closed, shows the privacy dialog when
 * PrivacyDialogUtil asks for it, and requests missing permissions. On each onResume with
 * permissions granted, local learning records with isupdate 2 for the current uid's idTag are
 * uploaded. Each upload is tagged "learn_record" plus the record id and kept in pendingRecords, so
 * onSuccess can write isUpdate 1 back for that record. Back closes an open drawer first; otherwise
 * a second press within two seconds stops the services and exits.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.config.AppConfig;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.manager.AppManager;
import com.example.administrator.yiluxue.ui.entity.MediarList;
import com.example.administrator.yiluxue.ui.fragment.ContentFragment;
import com.example.administrator.yiluxue.ui.fragment.DrawerFragment;
import com.example.administrator.yiluxue.utils.IdTagUtils;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.PrivacyDialogUtil;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.UpdateDialogUtil;
import com.example.administrator.yiluxue.utils.ValidationUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 容器 Activity
 */
@ContentView(R.layout.activity_home)
public class HomeActivity extends BaseActivity2 {

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private DrawerFragment drawerFragment;
    private ContentFragment contentFragment;

    private DrawerLayout drawerLayout;

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast, since the elapsed time is far above 2000.
     */
    private long lastBackPressTime = 0;
    /**
     * Opened in loadLearningRecords and reused by onSuccess to write upload results back.
     */
    private DbManager dbManager;
    private MediarList mediaRecord;
    /**
     * Keyed by the same tag passed to uploadStudyProgress, so onSuccess can find which record a
     * response belongs to. A later upload of the same id replaces the entry.
     */
    private Map<String, MediarList> pendingRecords = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initData() {
        // 设置 侧滑栏  主界面
        drawerFragment = new DrawerFragment();
        contentFragment = new ContentFragment();

        fragmentManager = getSupportFragmentManager();
        // Each fragment slot is filled in its own transaction, and each transaction is committed
        // before the next one begins.
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_slide, drawerFragment);
        transaction.commit();

        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_content, contentFragment);
        transaction.commit();
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        drawerLayout = findViewById(R.id.drawerlayout);

        //设置抽屉
        setupDrawer();
        //弹出隐私协议
        showPrivacyDialog();

        //没有权限时进行处理
        if (!AndPermission.hasPermissions(HomeActivity.this, AppConfig.permissions)) {

            LogUtils.log("权限获取失败,没有该权限无法使用此功能");
            ValidationUtils.requestPermission(HomeActivity.this);
        }
    }

    public void handleBackExit(){
        //如果两秒后没有触发第二次退出，记录本次点击的时间并提示用户再按一次
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showToast(HomeActivity.this, "再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            exitApp();

        }
    }

    /**
     * Tears down background work before leaving: it cancels the service's pending request if one
     * exists, unbinds the download service connection, and stops the download intent. AppManager
     * then closes the app.
     */
    private void exitApp() {
        MyApplication application = (MyApplication) getApplication();
        MyService mService = application.myService;
        if (mService != null) {
            Callback.Cancelable mCancelable = mService.cancelable;
            if (mCancelable != null)
                mCancelable.cancel();
        }

        ServiceConnection downloadServiceConnection = application.downloadServiceConnection;
        LogUtils.log("服务 downloadServiceConnection:" + downloadServiceConnection);
        if (downloadServiceConnection != null) {
            // unbindService throws when the connection is not bound; the catch logs the exception
            // so that stopping the service and exiting still run.
            try {
                unbindService(downloadServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.log("服务解绑异常捕获：" + e.toString());
            }
        }

        Intent intent = application.downloadIntent;
        LogUtils.log("服务intent:" + intent);
        if (intent != null)
            stopService(intent);
        AppManager.getInstance().exitApp();
    }

    /**
     * 打开侧边栏
     */
    public void openDrawer() {
        // Opening also unlocks the drawer so it can be swiped shut. setupDrawer and onDrawerClosed
        // lock it closed again, so this method is the only way to open it.
        drawerLayout.openDrawer(Gravity.LEFT);
        //抽屉可用  设置手势有效
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
    }

    private void setupDrawer() {
        // Locked closed from the start, so an edge swipe cannot open the drawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                LogUtils.log("onDrawerClosed：关闭");
                //关闭手势滑动
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The upload runs only when every permission in AppConfig.permissions is held; otherwise
        // this resume just logs.
        if (!AndPermission.hasPermissions(HomeActivity.this, AppConfig.permissions)) {
            LogUtils.log("权限获取失败,没有该权限无法使用此功能");

        } else {
            loadLearningRecords();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press, so closing it does not count toward the two-press
        // exit.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            handleBackExit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(String tag, Object data) {
        super.onSuccess(tag, data);
        // A "post_header" response carries the new avatar path as a String; it is saved under
        // "headpic" before the loading dialog is dismissed.
        if (tag.equals("post_header")) {
            String path = (String) data;
            LogUtils.log("修改成功数据 ：" + path);
            //更新共享参数中的头像地址
            preferences.putString("headpic", path);
            ToastUtils.showToast(HomeActivity.this, "修改成功");
            if (ToastUtils.getLoadingDialog().isShowing()){
                ToastUtils.getLoadingDialog().dismiss();
            }
        } else if (tag.startsWith("learn_record")) {
            // The record is looked up by the response tag. Only its "isupdate" column is rewritten
            // with 1, so the isupdate = 2 query below no longer picks it up.
            mediaRecord = pendingRecords.get(tag);
            mediaRecord.isUpdate = 1;
            try {
                dbManager.update(mediaRecord, "isupdate");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadLearningRecords() {
        mediaRecord = new MediarList();
        //数据库管理器
        MyApplication application = (MyApplication) getApplication();
        try {
            // If the database cannot be opened, the exception is logged and dbManager keeps its
            // earlier value. When that value is null, the check below returns without uploading.
            dbManager = x.getDb(application.getDaoConfig());
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
            LogUtils.log("数据库打开异常：" + e.toString());
        }

        try {
            String uid = preferences.getString("uid", "");
            if (dbManager == null)
                return;
            Selector<MediarList> selector = dbManager.selector(MediarList.class);
            // Selects records whose isupdate is 2 and whose idTag matches the one IdTagUtils
            // derives from the stored uid.
            selector.where("isupdate", "=" , 2);
            selector.and("idTag", "=", IdTagUtils.getIdTag(uid));
            List<MediarList> result = selector.findAll();
            if (result != null) {
                String json;
                // One request is sent per record, without waiting for the previous one; the
                // responses are matched back through pendingRecords.
                for (MediarList record : result) {

                    //记住当前上传的记录，请求成功后更新它的状态
                    pendingRecords.put("learn_record" + record.id, record);
                    // isFirst is sent as 1 only when record.isComplete is 1; any other value, such
                    // as 0 or 2, sends 0.
                    int isComplete = 0;
                    if (record.isComplete == 1) {
                        isComplete = 1;
                    }
                    String url = "https://study.trainer.example/api/ClassesLearningRecord/SaveLearningRecord";
                    RequestParams param = new RequestParams(url);

                    Map<String, Object> map = new HashMap<>();
                    map.put("operateDevice", "android");
                    map.put("uid", uid);
                    map.put("tid", record.tid);
                    map.put("cid", record.cid);
                    map.put("classid", record.classesid);
                    map.put("lasttime", record.lasttime);
                    map.put("isFirst", isComplete);
                    //获取json对象
                    json = JsonUtils.toJson(map);

                    param.setAsJsonContent(true);
                    param.setBodyContent(json);
                    LogUtils.log("更新学习进度 ： " + param + " json :" + json);
                    new HttpRequestClient(HomeActivity.this).uploadStudyProgress(HomeActivity.this, "learn_record" + record.id, param);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 弹出隐私协议
     */
    private void showPrivacyDialog() {
        // The dialog appears only when PrivacyDialogUtil says it should. The confirm button
        // records acceptance, and the cancel button only logs.
        if (PrivacyDialogUtil.shouldShowPrivacy(HomeActivity.this)) {
            UpdateDialogUtil.Builder builder = new UpdateDialogUtil.Builder(HomeActivity.this);
            builder.setOnButtonClickListener(new UpdateDialogUtil.OnButtonClickListener() {
                @Override
                public void onButtonClick(int vId, String tag) {
                    // The button tag is mapped to 0..3. An unknown tag stays -1 and does nothing.
                    int idTag = -1;
                    switch (tag) {
                        case "《用户协议》":
                            idTag = 0;
                            break;
                        case "《隐私政策》":
                            idTag = 1;
                            break;
                        case "确定按钮":
                            idTag = 2;
                            break;
                        case "取消按钮":
                            idTag = 3;
                            break;
                    }
                    LogUtils.log("vId:" + vId + "\n" + "tag：" + tag);
                    switch (idTag) {
                        case -1:
                            break;
                        case 0:
                            // Type 1 opens the user agreement and type 2 the privacy policy, both
                            // through PrivacyProtocolActivity.start.
                            openProtocol(1, "用户协议");
                            break;
                        case 1:
                            openProtocol(2, "隐私政策");
                            break;
                        case 2:
                            LogUtils.log("点击了确定按钮" + " tag：" + tag);
                            PrivacyDialogUtil.setPrivacyAccepted(HomeActivity.this);
                            break;
                        case 3:
                            LogUtils.log("点击了取消按钮" + " " +
                                    "tag：" + tag);
                            break;
                    }
                }
            });
            builder.create().show();
        }
    }

    /**
     * 打开协议
     */
    private void openProtocol(int type, String title) {
        PrivacyProtocolActivity.start(HomeActivity.this, type, title);
    }
}
