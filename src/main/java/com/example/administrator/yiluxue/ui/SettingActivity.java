/*
 * Shows the signed-in user's profile from the stored login JSON and handles profile edits, avatar
 * change, cache clearing, logout, account cancellation, agreement links and app updates. initView
 * injects the views, prepares the service connection and requests version info, and the reply
 * comes back to onSuccess under the flag version_flag. initData fills the profile fields and
 * starts the avatar download. Background work reports through SettingHandler: message 0 carries a
 * downloaded avatar, 1 uploads a picked one (its reply returns to onSuccess as post_header), and
 * 1001 or 1002 report a cache clear. An update is downloaded by binding UpdateApkService, which
 * reports through onProgress until 100 or a negative code ends the binding.
 */
package com.example.administrator.yiluxue.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.callback.PhotoCallback;
import com.example.administrator.yiluxue.manager.AppManager;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.MediarList;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.ui.entity.VersionUpdateInfo;
import com.example.administrator.yiluxue.utils.AlertDialogHelper;
import com.example.administrator.yiluxue.utils.AppUtils;
import com.example.administrator.yiluxue.utils.CacheUtils;
import com.example.administrator.yiluxue.utils.FileSizeUtils;
import com.example.administrator.yiluxue.utils.FileUtils;
import com.example.administrator.yiluxue.utils.ImagePicker;
import com.example.administrator.yiluxue.utils.ImageUtils;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.NetworkUtils;
import com.example.administrator.yiluxue.utils.PreferencesUtils;
import com.example.administrator.yiluxue.utils.StorageUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;
import com.example.administrator.yiluxue.view.SwitchButton;
import com.example.administrator.yiluxue.view.base.BaseDialog;
import com.example.administrator.yiluxue.view.dialog.InputDialog;
import com.example.administrator.yiluxue.view.dialog.InputDialogListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the picker and photo callbacks so a picked avatar arrives in onBitmapSelected and
 * onFileSelected, and the switch listener so the recommendation switch stores its state.
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity2 implements
        ImagePicker.PickerCallback,
        PhotoCallback,
        SwitchButton.OnCheckedChangeListener {

    private final String className = SettingActivity.class.getCanonicalName();

    /**
     * Created anew for each update check in onClick and read by onProgress; onProgress does
     * nothing while it is still null.
     */
    private AlertDialogHelper updateDialog;
    /**
     * Created in initView; loadAvatar, clearCachesInBackground and onBitmapSelected all post to
     * it, so it must exist before any of them run.
     */
    private SettingHandler handler;
    private UpdateApkService updateService;
    /**
     * Built by initServiceConnection and set back to null after each unbind in onProgress and
     * onDestroy; startUpdateDownload rebuilds it when null so a later download can bind again.
     */
    private ServiceConnection serviceConnection;
    private Intent downloadIntent = null;
    /**
     * Stays empty until the version reply arrives; the update check in onClick offers no download
     * while it is empty.
     */
    private String downloadUrl = "";

    @ViewInject(R.id.view)
    private View mView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.img_pic)
    private ImageView mAvatar;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_id)
    private TextView tv_id;
    @ViewInject(R.id.tv_studentid)
    private TextView tv_studentId;
    @ViewInject(R.id.tv_gender)
    private TextView tv_gender;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_unity)
    private TextView tv_unity;
    @ViewInject(R.id.tv_cache)
    private TextView tv_cache;
    @ViewInject(R.id.tv_logout)
    private LinearLayout tv_logout;
    @ViewInject(R.id.setting_protocol_view)
    private TextView protocol_Tv;
    @ViewInject(R.id.tv_setting_user_agreement)
    private TextView tvUserAgreement;
    @ViewInject(R.id.update_version_tv2)
    private TextView updateTv2;
    @ViewInject(R.id.update_version_tv)
    private TextView updateTv;
    @ViewInject(R.id.include_setting_view)
    private LinearLayout includeView;

    /**
     * Looked up with findViewById in initView rather than injected like the fields above.
     */
    private SwitchButton recommendSwitch;

    /**
     * Parsed from the stored login JSON in initData; loadAvatar reads its head picture path when
     * no newer one is stored.
     */
    private LoginInfo.DataBean userInfo = null;
    private File avatarFile;
    /**
     * Holds the avatar to show and upload; a bitmap picked by the user wins over the downloaded
     * one because message 0 only fills this field while it is null.
     */
    private Bitmap avatarBitmap;
    private String avatarUrl;

    private String majorName = "";
    /**
     * Raw value from the login data; only showUserInfo masks it for display.
     */
    private String idNumber;
    private String realName;
    private String gender;
    private String phone;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String unitName;
    private String maskedIdNumber;// 隐藏处理的身份证号
    private String displayPhone;         // 显示用的电话号码

    /**
     * -1 means unknown: both codes stay -1 until onSuccess handles version_flag, and the update
     * check treats -1 as no usable information.
     */
    private int latestVersionCode = -1;
    private int currentVersionCode = -1;
    /**
     * Set when the user accepts an update; only then does onProgress write the percentage into the
     * dialog message.
     */
    private boolean isDownloading = false;


    /**
     * Adds up the byte sizes of the internal files, cache and databases folders and, on API 8 and
     * above, the app's storage folder and the package cache folder on the SD card, then shows the
     * total in tv_cache.
     */
    private void updateCacheSize() {
        File filesDir = this.getFilesDir();
        File cacheDir = this.getCacheDir();
        LogUtils.log("[/data/]的替代： " + this.getFilesDir().getPath());

        // The databases folder is built from the fixed /data/data path plus the package name, not
        // from getDatabasePath.
        File dbDir = new File("/data/data/" + this.getPackageName() + "/databases");
        // Logs candidate paths only; none of them feeds into the size below.
        LogUtils.log("缓存计算路径：filesDir:" + filesDir.getPath() + "\ncacheDir:" + cacheDir.getPath() + "\ndbDir-/data/data/com.ylx/databases:" + dbDir.getPath() +
                "\n/data/data/com.ylx/files:" + this.getFilesDir().getPath() +
                "\n/getFilesDir.getParent:" + this.getFilesDir().getParent() +
                "\ndbPath-data/data/com.ylx/databases/dbName:" + this.getDatabasePath("dbName").getPath() +
                "\ndbPathParent-data/data/com.ylx/databases[ ]:" + this.getDatabasePath(" ").getParent()
        );
        long size = 0;
        size += FileSizeUtils.getSize(filesDir);
        size += FileSizeUtils.getSize(cacheDir);
        size += FileSizeUtils.getSize(dbDir);
        // API 8 is FROYO; on older systems only the three internal folders are counted.
        if (isSdkAtLeast(Build.VERSION_CODES.FROYO)) {
            size += FileSizeUtils.getSize(StorageUtils
                    .getStorageDir(this));

            size += FileSizeUtils.getSize(new File(org.kymjs.kjframe.utils.FileUtils.getSDCardPath()
                    + File.separator + this.getPackageName() + "/cache"));
        }
        // A total of zero shows the literal 0KB instead of a formatted size, the same text the
        // clear-cache dialog sets.
        String sizeStr = size > 0 ? FileSizeUtils.formatSize(size) : "0KB";
        tv_cache.setText(sizeStr);
    }

    /**
     * Only builds the callback object; binding happens in startUpdateDownload, which calls this
     * again when an earlier unbind has cleared the field.
     */
    private void initServiceConnection() {
        // 连接服务
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // 获取服务Service实例
                if (service instanceof UpdateApkService.DownloadBinder) {
                    // The service instance is fetched and this activity registered as its progress
                    // callback only here, so progress reporting starts once the bind completes; a
                    // binder of another type registers nothing.
                    UpdateApkService.DownloadBinder mBinder = (UpdateApkService.DownloadBinder) service;
                    // 获取服务实例
                    updateService = mBinder.getService(SettingActivity.this);
                    // 回调进度
                    updateService.setProgressCallback(SettingActivity.this);
                }
            }

            // Nothing is reset on disconnect; updateService keeps the last instance.
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }

    // 退出登录
    private void logout() {
        // 删除已下载的视频及数据库中的下载列表、上课回放状态，并清空偏好设置
        DbManager.DaoConfig daoConfig = ((MyApplication) getApplication()).getDaoConfig();

        // Database errors are logged and swallowed so the preferences are still reset and the
        // login screen still opens when the download tables can't be read.
        try {
            DbManager db = x.getDb(daoConfig);
            // Each stored task's videoId is passed to FileUtils.deleteFile before the rows are
            // deleted, since after the delete the ids are no longer available here.
            List<TaskList> taskIdList = db.findAll(TaskList.class);
            if (taskIdList != null) {
                for (int i = 0; i < taskIdList.size(); i++) {
                    FileUtils.deleteFile(taskIdList.get(i).videoId);
                }
            }
            // 删除"视频下载列表"
            db.delete(TaskList.class);

            // 删除视频上课、回放状态
            db.delete(MediarList.class);
        } catch (DbException e) {
            e.printStackTrace();
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
            LogUtils.log("数据库打开异常：" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("数据库操作异常信息：" + e.toString());
        }
        // Runs after the database step whatever its outcome.
        preferences.putString("userCard", "");
        preferences.putString("passWord", "");
        preferences.clear();
        // The recorded stack is popped to the login class before a new login screen is started;
        // false is passed here where the other screens opened from this activity pass true.
        appContext.popUntil(LogInActivity.class);
        Intent intent = new Intent(SettingActivity.this, LogInActivity.class);
        appContext.startActivityAndRecord(SettingActivity.this, intent, false);
    }

    /**
     * Same cleanup as logout, but instead of opening the login screen it ends by asking AppManager
     * to exit the app.
     */
    private void cancelAccount() {
        // 删除已下载的视频及数据库中的下载列表、上课回放状态，并清空偏好设置
        DbManager.DaoConfig daoConfig = ((MyApplication) getApplication()).getDaoConfig();

        try {
            DbManager db = x.getDb(daoConfig);
            List<TaskList> taskIdList = db.findAll(TaskList.class);
            if (taskIdList != null) {
                for (int i = 0; i < taskIdList.size(); i++) {
                    FileUtils.deleteFile(taskIdList.get(i).videoId);
                }
            }
            // 删除"视频下载列表"
            db.delete(TaskList.class);

            // 删除视频上课、回放状态
            db.delete(MediarList.class);
        } catch (DbException e) {
            e.printStackTrace();
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
            LogUtils.log("数据库打开异常：" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("数据库操作异常信息：" + e.toString());
        }
        preferences.putString("userCard", "");
        preferences.putString("passWord", "");
        preferences.clear();
        appContext.popUntil(LogInActivity.class);
        AppManager.getInstance().exitApp();
    }

    /**
     * Prefers the head picture path stored under headpic after a successful upload and falls back
     * to the one in the login data; the media host prefix is then prepended either way, so both
     * sources must hold a relative path.
     */
    private void loadAvatar() {
        avatarUrl = preferences.getString("headpic", "");
        if (avatarUrl == null || "".equals(avatarUrl)) {
            avatarUrl = userInfo.getS_headpic();
        }
        LogUtils.log("设置界面 头像 ： " + avatarUrl);
        avatarUrl = "https://media.example/" + avatarUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loaded picture goes to the handler, which keeps an avatar picked meanwhile. A
                // failed load gives null, and the handler then falls back to the app icon.
                handler.obtainMessage(0, ImageUtils.downloadBitmap(avatarUrl)).sendToTarget();
            }
        }).start();
    }

    /**
     * One xUtils click handler for all listed ids. Edit screens are started for result with their
     * own request codes 10010 to 10015, which onActivityResult uses to choose the label to
     * refresh; help, feedback, about, cooperation and password screens go through appContext and
     * return nothing here.
     */
    @Event({R.id.btn_left, R.id.btn_editPic, R.id.tv_feedback, R.id.tv_aboutus,
            R.id.tv_cooperation, R.id.tv_cleancache, R.id.tv_logout, R.id.tv_help,
            R.id.btn_add_studentId, R.id.btn_edit_phone, R.id.tv_questionnaire, R.id.btn_edit_name,
            R.id.btn_edit_card, R.id.btn_edit_unity, R.id.btn_edit_address, R.id.btn_edit_gender,
            R.id.tv_change_psw, R.id.setting_update_layout, R.id.tv_setting_cancellation, R.id.setting_protocol_view,
            R.id.tv_setting_user_agreement})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_editPic: // 编辑图片
                ToastUtils.showPhotoDialog(mView, this, null, this, null);
                break;
            case R.id.btn_left: // 返回按钮
                finish();
                break;
            case R.id.btn_edit_name: // 编辑姓名
                // 启动 EditNameActivity
                Intent name_intent = new Intent(this, EditNameActivity.class);
                startActivityForResult(name_intent, 10012);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_edit_phone: // 编辑手机号
                // Confirming ignores the typed content: it only resets the stored phoneCode and
                // opens EditPhoneActivity, whose answer returns under request code 10011.
                InputDialog inputDialog = new InputDialog(this);
                inputDialog.setCancelable(false);
                inputDialog.setDefaultText(phone);
                inputDialog.setInputListener(new InputDialogListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, String content, String extra) {
                        preferences.putString("phoneCode", "");
                        Intent intent = new Intent(SettingActivity.this, EditPhoneActivity.class);
                        startActivityForResult(intent, 10011);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
                inputDialog.show();
                break;

            case R.id.btn_edit_card: // 编辑身份证
                Intent card_intent = new Intent(this, EditCardActivity.class);
                startActivityForResult(card_intent, 10013);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_edit_unity: // 编辑单位
                Intent unity_intent = new Intent(this, EditUnityActivity.class);
                startActivityForResult(unity_intent, 10014);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_edit_address: // 编辑地址
                Intent address_intent = new Intent(this, EditAddressActivity.class);
                startActivityForResult(address_intent, 10015);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_add_studentId: // 编辑学号
                Intent studentId_intent = new Intent(this, EditStudentIdActivity.class);
                startActivityForResult(studentId_intent, 10010);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tv_help: // 帮助
                Intent help_intent = new Intent(this, Help2Activity.class);
                appContext.startActivityAndRecord(this, help_intent, true);
                break;
            case R.id.tv_feedback: // 意见反馈
                Intent feedback_intent = new Intent(this, FeedBackActivity.class);
                appContext.startActivityAndRecord(this, feedback_intent, true);
                break;
            case R.id.tv_aboutus: // 关于我们
                Intent about_intent = new Intent(this, AboutUsActivity.class);
                // Types 1 and 2 choose between the about and cooperation pages of the same screen.
                about_intent.putExtra("type", "1"); // 关于
                appContext.startActivityAndRecord(this, about_intent, true);
                break;
            case R.id.tv_cooperation: // 商务合作
                Intent cooperation_intent = new Intent(this, AboutUsActivity.class);
                cooperation_intent.putExtra("type", "2"); // 商务
                appContext.startActivityAndRecord(this, cooperation_intent, true);
                break;
            case R.id.tv_questionnaire: // 问卷调查
                ToastUtils.showToast(this, "请期待");
                break;
            case R.id.tv_cleancache: // 清除缓存
                final AlertDialogHelper dialog = new AlertDialogHelper(this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("是否清空缓存?");
                // The label is reset to 0KB right away while clearing still runs on its thread;
                // the handler later shows success or failure.
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearCachesInBackground();
                        tv_cache.setText("0KB");
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                dialog.create().show();
                break;
            case R.id.tv_setting_cancellation: // 账号注销
                LogUtils.log("账号注销");
                final AlertDialogHelper cancellationDialog = new AlertDialogHelper(this);
                cancellationDialog.setTitle("温馨提示");
                cancellationDialog.setMessage("账号注销将退出应用，下载的视频和记录也会被删除，您确定进行注销吗?");
                cancellationDialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                // Confirming runs cancelAccount, which exits the app once the cleanup is done.
                cancellationDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 注销账号
                        cancelAccount();
                        cancellationDialog.dismiss();
                    }
                });
                cancellationDialog.create().show();
                break;
            case R.id.tv_logout: // 退出登录
                final AlertDialogHelper logoutDialog = new AlertDialogHelper(this);
                logoutDialog.setTitle("温馨提示");
                logoutDialog.setMessage("退出登录，下载的视频和记录也会被删除，您确定退出吗?");
                logoutDialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                logoutDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 退出登录
                        logout();
                        logoutDialog.dismiss();
                    }
                });
                logoutDialog.create().show();
                break;
            case R.id.tv_change_psw: // 密码重置
                // As with the phone dialog, confirming clears phoneCode and ignores the typed text
                // before the password screen opens.
                InputDialog passwordDialog = new InputDialog(this);
                passwordDialog.setCancelable(false);
                passwordDialog.setDefaultText(phone);
                passwordDialog.setInputListener(new InputDialogListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, String content, String extra) {
                        preferences.putString("phoneCode", "");
                        Intent intent = new Intent(SettingActivity.this, ChangeLoginPswActivity.class);
                        appContext.startActivityAndRecord(SettingActivity.this, intent, true);
                    }
                });
                passwordDialog.show();
                break;
            case R.id.setting_protocol_view: // 隐私政策
                openPrivacyProtocol(2, "隐私政策");
                break;
            case R.id.tv_setting_user_agreement: // 用户协议
                openPrivacyProtocol(1, "用户协议");
                break;
            case R.id.setting_update_layout: // 检测APP更新
                // Before the version reply arrives both codes are -1, so -1 >= -1 and the toast
                // reports the latest version; with current 5 and latest 7 the else branch runs.
                if (currentVersionCode >= latestVersionCode) {
                    ToastUtils.showToast(this, "当前版本为最新版本");
                } else {
                    // The dialog is offered only when both codes are known and a URL arrived;
                    // otherwise the tap does nothing.
                    if (latestVersionCode != -1 && currentVersionCode != -1 && !"".equals(downloadUrl)) {
                        // 获取网络类型，-1 为无网络。
                        int netType = NetworkUtils.getNetworkType(this);
                        updateDialog = new AlertDialogHelper(this);
                        updateDialog.setTitle("发 现 更 新");
                        // Without a network the dialog only explains and closes; no download is
                        // started.
                        if (netType != -1) {
                            updateDialog.setMessage("检测到有最新版本！是否更新？");

                            updateDialog.setNegativeText("暂不更新");
                            updateDialog.setPositiveText("更新");
                            updateDialog.setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Marks the download as running so onProgress writes
                                    // percentages into the message.
                                    isDownloading = true;
                                    startUpdateDownload(downloadUrl);
                                }
                            });
                        } else {
                            updateDialog.setMessage("当前为无网络状态，如需更新，请连接网络继续操作。");

                            updateDialog.setPositiveText("好的");
                            updateDialog.setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    updateDialog.dismiss();
                                }
                            });
                        }
                        updateDialog.create().show();
                        // The dialog can't be closed by back or outside taps, so it stays open for
                        // onProgress until 100 or an error dismisses it.
                        updateDialog.setCancelable(false);
                    }
                }
                break;
        }
    }

    /**
     * Fills the profile labels from the fields set in initData; missing address parts become empty
     * strings so the joined address never contains the text null.
     */
    private void showUserInfo() {
        tv_name.setText("姓    名：" + realName);
        if (!TextUtils.isEmpty(idNumber)) {
            // Keeps the first 2 and last 4 characters around 12 stars, for an 18- or a 15-character
            // ID number alike. A missing or empty one skips masking.
            maskedIdNumber = idNumber.substring(0, 2) + "************" + idNumber.substring(idNumber.length() - 4);
            tv_id.setText("身份证：" + maskedIdNumber);
        } else {
            tv_id.setText("身份证：暂无信息");
        }
        // Gender "1" shows female; any other value shows male.
        if ("1".equals(gender)) {
            tv_gender.setText("性    别：女");
        } else {
            tv_gender.setText("性    别：男");
        }
        if(this.provinceName == null){
            this.provinceName = "";
        }
        if(this.cityName == null){
            this.cityName = "";
        }
        if(this.areaName == null){
            this.areaName = "";
        }
        tv_address.setText("所在地：" + provinceName + cityName + areaName);
        tv_unity.setText("单    位：" + unitName);
        // An 11-digit mobile keeps its first three and last four digits, so 13800001234 shows as
        // 138****1234.
        if ("暂无信息".equals(phone)) {
            displayPhone = "暂无信息";
        } else if (ValidationUtils.isMobile(phone)) {
            displayPhone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
        tv_phone.setText("手机号：" + displayPhone);
        tv_studentId.setText("专    业：" + majorName);
    }

    /**
     * Posts a JSON body with the customer number; the reply reaches onSuccess under version_flag,
     * which fills the version codes and download URL.
     */
    private void requestVersionInfo() {
        RequestParams params = new RequestParams("https://api.example/api/APPVersions/GetListByWhere");
        String paramsJson = JsonUtils.pairToJson("CustomerNo", "YOUR_CUSTOMER_NO");
        params.setAsJsonContent(true);
        params.setBodyContent(paramsJson);
        LogUtils.log("版本更新  url : " + params + "\n paramsJson:" + paramsJson);
        HttpRequestClient client = new HttpRequestClient(this);
        client.checkVersionUpdate(null,this,"version_flag", params);
    }

    @Override
    protected void initView() {
        // Injection has to come first because every @ViewInject field used below is null until it
        // runs.
        x.view().inject(this); // 注入视图
        // 初始下载连接
        initServiceConnection();
        // The request is asynchronous, so the update row changes only once onSuccess gets the
        // reply.
        requestVersionInfo();
        tv_title.setText(getString(R.string.setting));
        // Created here, before any background thread of this screen can post to it.
        handler = new SettingHandler(this);

        // 隐私协议Tv下划线
        protocol_Tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The size is measured on the calling thread each time the screen is built.
        updateCacheSize();

        // 个性推荐初始化
        recommendSwitch = findViewById(R.id.sb_setting_switch);
        // Defaults to true when the key was never written; onSwitchChanged writes it on every
        // toggle.
        Boolean recommendResult = preferences.getBoolean("personalized_recommendations", true);
        LogUtils.log("recommendResult:" + recommendResult);
        recommendSwitch.setChecked(recommendResult);
        recommendSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Refreshes the label matching the request code from the returned extra, falling back to the
     * stored value when the answer is empty, and passes an isChange flag back to the caller for
     * image, name and unit changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isChange = false;
        // A camera result may come back without an Intent, so only that request code goes on when
        // data is null; every other case reads from data.
        if (data == null && requestCode != ImagePicker.REQUEST_CAMERA) {
            return;
        }
        String result;
        switch (requestCode) {

            case ImagePicker.REQUEST_CAMERA:
            case ImagePicker.REQUEST_GALLERY:
            case ImagePicker.REQUEST_CROP:
                // 图片回调
                ImagePicker.getInstance().handleResult(this, null, requestCode, resultCode, data);
                isChange = true;
                break;
            case 10010:
                // 学号
                result = data.getStringExtra("studentId");
                // An empty answer restores the major loaded at start.
                if ("".equals(result) || result == null) {
                    tv_studentId.setText("专    业：" + majorName);
                } else {
                    tv_studentId.setText("专    业：" + result);
                }
                break;
            case 10011:
                // 手机号
                result = data.getStringExtra("phoneNumber");
                LogUtils.log("*****phoneNumber = " + result);
                // An empty answer falls back to the masked number from showUserInfo; a new number
                // is shown as returned, unmasked.
                if (TextUtils.isEmpty(result)) {
                    tv_phone.setText("手机号：" + displayPhone);
                } else {
                    tv_phone.setText("手机号：" + result);
                }
                break;
            case 10012:
                // 姓名
                result = data.getStringExtra("name");
                LogUtils.log(result);
                if (result == null || "".equals(result)) {
                    tv_name.setText("姓    名：" + realName);
                } else {
                    tv_name.setText("姓    名：" + result);
                    // Only the image, name and unit branches set isChange.
                    isChange = true;
                }
                break;
            case 10013:
                // 身份证
                result = data.getStringExtra("card");
                if (result == null || "".equals(result)) {
                    tv_id.setText("身份证：" + maskedIdNumber);
                } else {
                    // Cuts at fixed positions 0–2 and 14–18, so it expects an 18-character card; a
                    // card ending in 1234 shows its two leading characters, twelve stars and 1234.
                    String maskedCard = result.substring(0, 2) + "************" + result.substring(14, 18);
                    tv_id.setText("身份证：" + maskedCard);
                }
                break;
            case 10014:
                // 单位
                result = data.getStringExtra("unit");
                if (result == null || "".equals(result)) {
                    tv_unity.setText("单    位：" + unitName);
                } else {
                    tv_unity.setText("单    位：" + result);
                    isChange = true;
                }
                break;
            case 10015:
                // 地址
                result = data.getStringExtra("address");
                if (TextUtils.isEmpty(result)) {
                    // Uses the parts that showUserInfo has already turned from null into empty
                    // strings.
                    tv_address.setText("所在地：" + provinceName + cityName + areaName);
                } else {
                    tv_address.setText("所在地：" + result);
                }
                break;
            case 10016:
                // The gender field is updated only when the extra is present, so a later redraw
                // keeps the last chosen value.
                String genderString = gender;
                if (data.hasExtra("gender")) {
                    genderString = data.getStringExtra("gender");
                    gender = genderString;
                }
                if ("1".equals(genderString)) {
                    tv_gender.setText("性    别：女");
                } else {
                    tv_gender.setText("性    别：男");
                }
                break;
        }
        // 返回是否有修改的结果
        if (isChange) {
            // The flag travels as the isChange extra with RESULT_CANCELED, so the caller must read
            // the extra, not the result code.
            Intent intent = new Intent();
            intent.putExtra("isChange", isChange);
            setResult(RESULT_CANCELED, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // an update download still bound when the screen goes
        if (serviceConnection != null) {
            // onProgress nulls the field after its own unbind, so this branch is skipped once a
            // download has ended.
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    /**下载进度回调*/
    @Override
    public void onProgress(int progress) {
        // Called by the download service registered in onServiceConnected. A negative value means
        // failure, and -404 adds a toast about a wrong update address; values from 0 move the
        // dialog's bar and 100 ends the download.
        if (updateDialog != null) {
            if (progress < 0) {
                updateDialog.setMessage("更新异常");
                if (Math.abs(progress) == 404) {
                    ToastUtils.showToast(this, "更新地址有误");
                }
                updateDialog.dismiss();
                // Unbinding and nulling lets startUpdateDownload build a new connection for a
                // later attempt and keeps onDestroy from unbinding again.
                this.unbindService(serviceConnection);
                serviceConnection = null;
                return;
            }
            updateDialog.setProgress(progress);
            if (isDownloading) {
                updateDialog.setMessage("正在更新 " + progress + " % ......");
            }
            // Exactly 100 counts as finished; lower values only move the bar.
            if (progress == 100) {
                ToastUtils.showToast(this, "已完成更新");
                updateDialog.dismiss();
                this.unbindService(serviceConnection);
                serviceConnection = null;
            }
        }
    }

    /**
     * Binds UpdateApkService with BIND_AUTO_CREATE, which creates the service if needed, passing
     * the URL as the url extra; progress arrives only after onServiceConnected has registered the
     * callback.
     */
    private void startUpdateDownload(String url) {
        if (serviceConnection == null) {
            initServiceConnection();
        }
        // 跳转到UpdateApkService下载
        downloadIntent = new Intent(this, UpdateApkService.class);
        // 把下载URL传递给服务
        downloadIntent.putExtra("url", url);
        bindService(downloadIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Shows the progress bar in the update dialog that is already open.
        updateDialog.setProgressVisible(true);
    }

    /**
     * Turns null or empty into the 暂无信息 text; showUserInfo compares the phone against the same
     * text to skip masking.
     */
    public String emptyToDefault(String value){
        if(value == null || "".equals(value) || value.isEmpty()){
            return "暂无信息";
        }else{
            return value;
        }
    }

    @Override
    protected void initData() {
        // The profile comes from the login JSON stored under loginStr; userInfo is read right
        // away, so a stored login is required.
        userInfo = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class);
        // The ID number and the three address parts are not defaulted here; showUserInfo handles
        // their empty and null cases.
        idNumber = userInfo.getS_idnumber();
        phone = emptyToDefault(userInfo.getS_mobile());
        realName = emptyToDefault(userInfo.getS_realname());
        // The integer gender becomes a string so it can be compared with "1" and replaced by the
        // gender extra.
        gender = String.valueOf(userInfo.getI_gender());
        provinceName = userInfo.getS_provinceName();
        cityName = userInfo.getS_cityName();
        areaName = userInfo.getS_areaName();
        unitName = emptyToDefault(userInfo.getS_unitsName());
        majorName = emptyToDefault(userInfo.getS_majorName());
        showUserInfo();
        // Starts the avatar download, which posts its result to handler.
        loadAvatar();
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // Sets up the title bar on the injected include view after the base status bar setup.
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Clears on a worker thread and reports through handler: 1001 on success, 1002 when
     * clearAllCaches throws.
     */
    public void clearCachesInBackground() {
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    clearAllCaches();
                    msg.what = 1001;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1002;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    public Properties getPreferencesProperties() {
        return PreferencesUtils.getInstance(this).getProperties();
    }

    /**
     * Deletes internal files, cache, databases and shared preferences, the app storage folder on
     * API 8 and above, every preference property whose key starts with temp, and the KJBitmap
     * cache; any exception reaches clearCachesInBackground.
     */
    public void clearAllCaches() {
        CacheUtils.clearFilesDir(this);
        CacheUtils.clearCacheDir(this);
        CacheUtils.clearDatabases(this);
        CacheUtils.clearSharedPrefs(this);
        if (isSdkAtLeast(Build.VERSION_CODES.FROYO)) {
            CacheUtils.clearDirectory(StorageUtils.getStorageDir(this).getPath());
        }
        final Properties prop = this.getPreferencesProperties();
        Iterator<Object> it = prop.keySet().iterator();
        while (it.hasNext()) {
            final String key = it.next().toString();
            // Matching keys are removed one at a time through deleteTempFiles.
            if (key.startsWith("temp")) {
                this.deleteTempFiles(key);
            }
        }
        org.kymjs.kjframe.KJBitmap.create().cleanCache();
    }

    /**
     * Shared HTTP success callback where the flag tells which request answered: post_header
     * carries the new head picture path, stored under headpic so the next loadAvatar uses it, and
     * version_flag carries the version data.
     */
    @Override
    public void onSuccess(String flag, Object data) {
        super.onSuccess(flag, data);
        if (flag.equals("post_header")) {
            String headPicUrl = (String) data;
            LogUtils.log("修改成功数据 ： " + headPicUrl);
            preferences.putString("headpic", headPicUrl);
            ToastUtils.showToast(this, "修改成功");
            // The loading dialog is closed here only if it is still showing; message 1 already
            // closes it before the upload starts.
            if (ToastUtils.getLoadingDialog().isShowing()) {
                ToastUtils.getLoadingDialog().dismiss();
            }
        } else if (flag.equals("version_flag")) {
            VersionUpdateInfo.DataBean dataBean = (VersionUpdateInfo.DataBean) data;
            // 0、获取当前版本号
            currentVersionCode = AppUtils.getVersionCode(this);
            Log.e("jl", "版本更新数据  msg : " + dataBean.toString());
            // 1、 版本号比较对应的操作。
            latestVersionCode = Integer.parseInt(dataBean.getVersionCode());
            downloadUrl = dataBean.getDownloadUrl();
            if (latestVersionCode == -1 || currentVersionCode == -1) {
                return;
            }
            // With current 5 and server 7 the update hint shows; with 7 and 7 the up-to-date text
            // shows with the version name.
            if (currentVersionCode < latestVersionCode) {
                updateTv.setVisibility(View.GONE);
                updateTv2.setVisibility(View.VISIBLE);
            } else {
                updateTv2.setVisibility(View.GONE);
                updateTv.setVisibility(View.VISIBLE);
                updateTv.setText("已是最新版本 （ " + AppUtils.getVersionName(this) + " ） ");
            }
        }
    }

    /**
     * Compares the given level with the API level of the running system.
     */
    public static boolean isSdkAtLeast(int api) {
        return Build.VERSION.SDK_INT >= api;
    }

    /**
     * Static so it holds no hidden reference to the activity; the WeakReference lets a finished
     * activity be collected while messages are pending, and such messages are dropped.
     */
    private static class SettingHandler extends Handler {

        private WeakReference<SettingActivity> activityRef;

        SettingHandler(SettingActivity activity) {
            activityRef = new WeakReference<SettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // 1001 and 1002 come from clearCachesInBackground; they only show a toast and match no
            // case below.
            if (msg.what == 1002) {
                ToastUtils.showToast(activity, "清除失败");
            }
            if (msg.what == 1001) {
                ToastUtils.showToast(activity, "清除成功");
            }
            switch (msg.what) {
                // Message 0 carries the downloaded bitmap or null.
                case 0:
                    // 加载图片
                    if (activity.avatarBitmap == null) {
                        activity.avatarBitmap = (Bitmap) msg.obj;
                    }
                    if (activity.avatarBitmap == null) {
                        // The app icon is used when neither a picked nor a downloaded bitmap
                        // exists; the result is compressed and scaled to 80 by 80 for the view.
                        activity.avatarBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.app_icon);
                    }
                    // 压缩。
                    Bitmap headPic = ImageUtils.compress(activity.avatarBitmap);
                    // 设置图片
                    activity.mAvatar.setImageBitmap(ImageUtils.scaleBitmap(headPic, 80.0, 80.0));
                    break;
                // Message 1 comes from onBitmapSelected: the picked bitmap is shown and uploaded.
                case 1:
                    if (activity.avatarBitmap == null) {
                        return;
                    }
                    // The upload bytes come from the uncompressed bitmap; only the displayed copy
                    // is compressed and scaled.
                    byte[] bytes = ImageUtils.toByteArray(activity.avatarBitmap);
                    // 设置图片
                    activity.mAvatar.setImageBitmap(ImageUtils.scaleBitmap(ImageUtils.compress(activity.avatarBitmap), 80.0, 80.0));
                    ToastUtils.getLoadingDialog().dismiss();
                    // The bytes are Base64 encoded and spaces removed before they go into the
                    // facestream field of the JSON body along with the stored uid.
                    String encode = Base64.encodeToString(bytes, Base64.DEFAULT);
                    String facestream = encode.replace(" ", "");
                    RequestParams params = new RequestParams("https://api.example/api/Upload/UploadHeadPic");
                    Map<String, Object> map = new HashMap<>();
                    String uid = activity.preferences.getString("uid", "");
                    map.put("uid", uid);
                    map.put("facestream", facestream);
                    LogUtils.log("facestream ： " + facestream);
                    String json = JsonUtils.toJson(map);
                    params.setAsJsonContent(true);
                    params.setBodyContent(json);
                    LogUtils.log("上传头像 params : " + params + " , json : " + json);
                    HttpRequestClient client = new HttpRequestClient(activity);
                    // The reply returns to onSuccess with the flag post_header.
                    client.uploadHeadImage(activity, "post_header", params);
                    break;
            }
        }
    }

    /**
     * 打开隐私协议
     *
     * @param type  协议类型
     * @param title 协议标题
     */
    private void openPrivacyProtocol(int type, String title) {
        // Type 1 opens the user agreement and 2 the privacy policy, as the two click cases pass
        // them.
        PrivacyProtocolActivity.start(this, type, title);
    }

    @Override
    public void onBitmapSelected(Bitmap bitmap) {
        LogUtils.log("bitmap：" + avatarBitmap + "\t选择的bm：" + bitmap);
        // A null pick is ignored; otherwise the bitmap replaces the current avatar before message
        // 1 shows and uploads it.
        if (bitmap != null) {
            // 上传头像前初始化比特图
            this.avatarBitmap = bitmap;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFileSelected(File file) {
        avatarFile = file;
    }

    /**
     * 删除临时数据.
     */
    public void deleteTempFiles(String... tempFiles) {
        // Passes the keys on to PreferencesUtils; clearAllCaches calls this once per temp key.
        PreferencesUtils.getInstance(this).remove(tempFiles);
    }

    @Override
    public void onSwitchChanged(SwitchButton view, boolean isChecked) {
        // Only the recommendation switch is handled; its state goes under the key that initView
        // reads.
        if (view.getId() == R.id.sb_setting_switch) {
            LogUtils.log("个性化推荐：" + isChecked);
            preferences.putBoolean("personalized_recommendations", isChecked);
        }
    }
}
