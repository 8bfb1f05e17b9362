/*
 * Signs a user in by posting their identity or mobile number to the login endpoint, then checks
 * the returned encrypted password on the device. Depending on the account state, it routes to the
 * home screen, to profile completion or to a password reset prompt. On start it also asks for the
 * latest app version; when a newer one exists, showUpdateDialog binds UpdateApkService and
 * onProgress drives the download dialog. Both replies arrive through onSuccess and onFailure, told
 * apart by the tags "login" and "version_flag". Credentials stored by saveUserInfo are read back
 * by initData for an automatic login.
 */
package com.example.administrator.yiluxue.ui;

import com.example.administrator.yiluxue.callback.PhotoCallback;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.config.AppConfig;
import com.example.administrator.yiluxue.callback.HttpCallback;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.manager.AppManager;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.VersionUpdateInfo;
import com.example.administrator.yiluxue.utils.AppUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;
import com.example.administrator.yiluxue.utils.AlertDialogHelper;
import com.example.administrator.yiluxue.utils.EncryptUtils;
import com.example.administrator.yiluxue.utils.FileUtils;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.NetworkUtils;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.view.base.BaseDialog;
import com.example.administrator.yiluxue.view.dialog.ConfirmDialog;
import com.example.administrator.yiluxue.view.dialog.DialogButtonListener;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the HttpCallback for both requests, and is passed to UpdateApkService as the progress
 * callback that receives onProgress.
 */
public class LogInActivity extends BaseActivity2
        implements View.OnClickListener, HttpCallback, PhotoCallback {
    private LinearLayout forgetLayout;
    private TextView contactServiceText;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView loginButton;
    private TextView activateButton;
    private String userCard;
    /**
     * Holds the plain password from the field or from preferences until checkPassword overwrites
     * it with the encrypted form; onClick re-reads it from the field before each button login.
     */
    private String password;
    /**
     * Assigned only in checkPassword; saveUserInfo stores it so initData can refill the field on
     * the next launch.
     */
    private String plainPassword;
    /**
     * Package passed to openOrDownloadApp from the platform-mismatch dialog; reset to empty on
     * each 101 login reply.
     */
    private String targetPackage = "";
    /**
     * Non-null only while a download is bound; each unbind path sets it back to null, so onDestroy
     * never unbinds the same connection twice.
     */
    private ServiceConnection serviceConnection = null;
    private UpdateApkService updateApkService = null;
    private AlertDialogHelper updateDialog;
    /**
     * Once set, onProgress also writes the percentage into the dialog message.
     */
    private boolean isDownloading = false;
    /**
     * Set when progress reaches 100, so that onResume asks for the version again.
     */
    boolean updateCompleted = false;
    /**
     * Static, so a first press is remembered across instances of this activity within the process.
     */
    private static long firstBackTime = -1L;
    private static long secondBackTime = -1L;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        // These keys are written by saveUserInfo, and the stored password is plain text so it can
        // be put back into the field.
        this.userCard = preferences.getString("userCard", "").trim();
        this.password = preferences.getString("passWord", "").trim();
        LogUtils.debug("initData 本地保存的账号 ：" + this.userCard);
        // Either value missing means there was no earlier full login, so the form stays empty and
        // no request is made.
        if (this.userCard.equals("") || this.password.equals("")) {
            return;
        }
        this.phoneEdit.setText(this.userCard);
        this.passwordEdit.setText(this.password);
        // getNetworkType returns -1 when offline; the login button uses the same test.
        if (NetworkUtils.getNetworkType(this) == -1) {
            ToastUtils.showToast(this, "请连接网络！");
        } else {
            login();
        }
    }

    /**
     * Sends only the identity number, the customer number and the device type; the typed password
     * is not part of this request and is compared in onSuccess against the encrypted one the
     * server returns.
     */
    private void login() {
        RequestParams params = new RequestParams("https://api.study.example/api/UsersInfo/GetLoginAPP");
        Map map = new HashMap();
        map.put("s_idnumber", this.userCard);
        map.put("s_customerno", "YOUR_CUSTOMER_NO");
        map.put("operateDevice", "android");
        String paramsJson = JsonUtils.toJson(map);
        params.setAsJsonContent(true);
        params.setBodyContent(paramsJson);
        LogUtils.debug("登录 ： " + params + "\njsonMap:" + paramsJson);
        // The reply comes back through onSuccess or onFailure with the tag "login".
        new HttpRequestClient(this).requestLogin(HttpRequestClient.POST_METHOD, this, "login", params);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.reset();
        immersionBar.barColor(R.color.titlebar_color2);
        immersionBar.statusBarDarkFont(true);
        immersionBar.transparentNavigationBar();
        immersionBar.init();
    }

    @Override
    @SuppressLint({"WrongViewCast"})
    protected void initView() {
        // The version request is started before the views are bound; its reply is handled later in
        // onSuccess under "version_flag".
        checkVersion();
        x.view().inject(this);
        this.forgetLayout = findViewById(R.id.forget_layout);
        this.passwordEdit = findViewById(R.id.et_password);
        this.phoneEdit = findViewById(R.id.et_phone);
        this.loginButton = findViewById(R.id.btn_login);
        this.activateButton = findViewById(R.id.btn_activate);
        this.contactServiceText = findViewById(R.id.contact_serviceq_tv);
        this.contactServiceText.setOnClickListener(this);
        this.forgetLayout.setOnClickListener(this);
        this.activateButton.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);
    }

    private void initServiceConnection() {
        this.serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // Any other binder is ignored, which leaves updateApkService null and no progress
                // is ever reported.
                if (iBinder instanceof UpdateApkService.DownloadBinder) {
                    LogInActivity.this.updateApkService = ((UpdateApkService.DownloadBinder) iBinder).getService(LogInActivity.this);
                    LogInActivity.this.updateApkService.setProgressCallback(LogInActivity.this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
    }

    // Exits the app when back is pressed twice within two seconds.
    @Override
    public void onBackPressed() {
        // Worked example: a press at 0 ms only records the time; a press at 2500 ms is more than
        // 2000 ms later, so it toasts again and moves the start to 2500; a press at 3000 ms is 500
        // ms later and exits.
        if (firstBackTime == -1) {
            ToastUtils.showToast(this, "再次点击退出应用");
            firstBackTime = System.currentTimeMillis();
            return;
        }
        secondBackTime = System.currentTimeMillis();
        if (secondBackTime - firstBackTime > 2000) {
            ToastUtils.showToast(this, "再次点击退出应用");
            firstBackTime = secondBackTime;
            return;
        }
        AppManager.getInstance().exitApp();
    }

    @Override
    public void onClick(View view) {
        // Read for every click but used only by the login button.
        int networkType = NetworkUtils.getNetworkType(this);
        switch (view.getId()) {
            case R.id.btn_activate:
                Intent intent = new Intent(this, RegisterActivity.class);
                appContext.startActivityAndRecord(this, intent, true);
                return;
            case R.id.btn_login:
                if (networkType == -1) {
                    ToastUtils.showToast(this, "请连接网络！");
                    return;
                }
                this.userCard = this.phoneEdit.getText().toString().trim();
                this.password = this.passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(this.userCard) || TextUtils.isEmpty(this.password)) {
                    ToastUtils.showToast(this, "请输入正确的账号密码");
                    return;
                } else if (!ValidationUtils.isMobile(this.userCard) && !ValidationUtils.isValidIdCard(this.userCard)) {
                    ToastUtils.showToast(this, "请输入正确的手机号或者身份证号码");
                    return;
                } else if (!ValidationUtils.isFastClick()) {
                    LogUtils.debug("点击登录 ======= 账号 ：" + this.userCard);
                    login();
                    return;
                } else {
                    return;
                }
            case R.id.contact_serviceq_tv:
                startActivity(new Intent(this, QserviceActivity.class));
                return;
            case R.id.forget_layout:
                appContext.startActivityAndRecord(this, new Intent(this, FindPassWord1Activity.class), true);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.updateDialog != null) {
            this.updateDialog.dismiss();
        }
        // a download still bound when the screen goes
        if (this.serviceConnection != null) {
            unbindService(this.serviceConnection);
            this.serviceConnection = null;
        }
    }

    @Override
    public void onProgress(int progress) {
        if (this.updateDialog != null) {
            // Negative values carry a failure code, e.g. -404 adds the wrong-address toast; the
            // service is unbound and the buttons shown again so the user can retry.
            if (progress < 0) {
                this.updateDialog.setMessage("更新异常" + progress);
                if (Math.abs(progress) == 404) {
                    ToastUtils.showToast(this, "更新地址有误");
                }
                unbindService(this.serviceConnection);
                this.serviceConnection = null;
                this.updateDialog.setButtonVisibility(View.VISIBLE);
                this.updateCompleted = false;
                return;
            }
            this.updateDialog.setProgress(progress);
            if (this.isDownloading) {
                this.updateDialog.setMessage("正在更新 " + progress + " % ......");
            }
            // At 100 the dialog closes and the service is unbound; updateCompleted makes onResume
            // run checkVersion again.
            if (progress == 100) {
                ToastUtils.showToast(this, "已完成更新");
                this.updateDialog.dismiss();
                unbindService(this.serviceConnection);
                this.serviceConnection = null;
                this.updateDialog.setButtonVisibility(View.VISIBLE);
                this.updateCompleted = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.updateCompleted) {
            checkVersion();
        }
    }

    /**
     * Posts the customer number and gets the latest version record back in onSuccess, which
     * compares it with the installed version code.
     */
    private void checkVersion() {
        RequestParams params = new RequestParams("https://api.study.example/api/APPVersions/GetListByWhere");
        String paramsJson = JsonUtils.pairToJson("CustomerNo", "YOUR_CUSTOMER_NO");
        params.setAsJsonContent(true);
        params.setBodyContent(paramsJson);
        LogUtils.debug("版本更新  url : " + params + "\n paramsJson:" + paramsJson);
        new HttpRequestClient(this).checkVersionUpdate(null, this, "version_flag", params);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        if (tag.equals("login")) {
            Intent intent = new Intent();
            LoginInfo.DataBean data = (LoginInfo.DataBean) result;
            if (data == null) {
                return;
            }
            LogUtils.debug("数据返回成功!" + data.toString());
            LogUtils.debug("登录数据异常");
            // The server returns the stored password already encrypted, so the typed one is
            // encrypted the same way before comparing; a mismatch stops here with a toast.
            if (!EncryptUtils.encrypt(this.password).trim().equals(data.getS_loginpwd())) {
                ToastUtils.showToast(this, "您输入的密码有误！");
                LogUtils.debug("登录密码输入错误");
                return;
            }
            String s_customerno = data.getS_customerno();
            // Other builds only accept accounts of their own customer number.
            if ("com.example.administrator.yiluxue".equals(getPackageName()) || "YOUR_CUSTOMER_NO".equals(s_customerno)) {
                LogUtils.debug("是否完善 ： " + data.getI_state());
                // State 1 goes on to the password check, state 2 to profile completion, and any
                // other state is refused with its number shown.
                if (data.getI_state() == 1) {
                    checkPassword(data, intent);
                } else if (data.getI_state() == 2) {
                    // The unfinished profile is kept under loginStr for CompleteMaterialActivity;
                    // saveUserInfo is not called, so no credentials are stored on this path.
                    preferences.putString("loginStr", JsonUtils.toJson(data));
                    LogUtils.debug("登录未完善 json ： " + JsonUtils.toJson(data));
                    intent.setClass(this, CompleteMaterialActivity.class);
                    intent.putExtra("flag", "1");
                    appContext.startActivityAndRecord(this, intent, true);
                } else {
                    ToastUtils.showToast(this, "当前账号暂时无法登录！" + data.getI_state());
                }
            } else {
                showPlatformErrorDialog();
            }
        } else if (tag.equals("version_flag")) {
            VersionUpdateInfo.DataBean dataBean = (VersionUpdateInfo.DataBean) result;
            LogUtils.debug("版本更新数据  msg : " + dataBean.toString());
            // versionCode must be a decimal integer string, or parseInt throws. Example: an
            // installed code of 12 with a server value of "13" opens the dialog, while 13 or
            // higher opens nothing.
            int parseInt = Integer.parseInt(dataBean.getVersionCode());
            String downloadUrl = dataBean.getDownloadUrl();
            LogUtils.debug("服务器 versionName ： " + dataBean.getVersionName());
            if (AppUtils.getVersionCode(this) < parseInt) {
                showUpdateDialog(downloadUrl);
            }
        }
    }

    private void showPlatformErrorDialog() {
        AlertDialogHelper dialog = new AlertDialogHelper(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("登录错误:当前账户不属于该平台，请核实后登陆！");
        dialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Encrypts the password again, keeping the plain text in plainPassword. On a match it either
     * asks for a reset when the password is weak or finishes the login through loginSuccess.
     */
    private void checkPassword(LoginInfo.DataBean dataBean, Intent intent) {
        LogUtils.debug("加密前：******");
        // Keep the plain password for saving; compare the encrypted one with the server.
        this.password = EncryptUtils.encrypt(this.plainPassword = this.password).trim();
        LogUtils.debug("加密后：******,服务器密码：******");
        if (this.password.equals(dataBean.getS_loginpwd())) {
            LogUtils.debug("登陆成功 ======= 账号 ：" + this.userCard);
            // Weak means equal to the last six characters of the identity number (a number ending
            // in 123456 with password 123456), or judged weak by isWeakPassword.
            if (this.plainPassword.equals(dataBean.getS_idnumber().substring(dataBean.getS_idnumber().length() - 6)) || ValidationUtils.isWeakPassword(this, this.plainPassword, false)) {
                LogUtils.debug("密码强度不够需要强行重置密码");
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setMessage("您的登录密码安全等级较低，为保证您的账号安全，请您重新设置登录密码");
                confirmDialog.setCancelText("暂不修改");
                confirmDialog.setConfirmText("重置密码");
                confirmDialog.setListener(new DialogButtonListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // The reset path passes the identity number and mobile to
                        // FindPassWord1Activity with pageFlag 2 and skips saveUserInfo, so nothing
                        // is stored.
                        intent.putExtra("idNumber", dataBean.getS_idnumber());
                        intent.putExtra("mobile", dataBean.getS_mobile());
                        intent.putExtra("pageFlag", 2);
                        intent.setClass(LogInActivity.this, FindPassWord1Activity.class);
                        appContext.startActivityAndRecord(LogInActivity.this, intent, true);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Declining the reset completes the login with the weak password.
                        LogInActivity.this.loginSuccess(dataBean, intent);
                    }
                });
                // Not cancelable, so the user must pick one of the two buttons.
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                return;
            }
            loginSuccess(dataBean, intent);
            return;
        }
        ToastUtils.showToast(this, "您输入的密码有误！");
    }

    /**
     * Reached only from checkPassword after a match, so plainPassword is already set when
     * saveUserInfo runs.
     */
    private void loginSuccess(LoginInfo.DataBean dataBean, Intent intent) {
        ToastUtils.showToast(this, "登录成功！");
        saveUserInfo(dataBean);
        intent.setClass(this, HomeActivity.class);
        appContext.startActivityAndRecord(this, intent, false);
    }

    /**
     * Builds the update prompt on a single reused dialog. Online, the positive button checks
     * permissions and free space before starting the download; offline, it only closes the dialog.
     */
    private void showUpdateDialog(final String downloadUrl) {
        int networkType = NetworkUtils.getNetworkType(this);
        LogUtils.debug("dilogUtils == null:" + this.updateDialog);
        // A dialog left from an earlier call is closed before its text and listeners are replaced.
        if (this.updateDialog != null) {
            this.updateDialog.dismiss();
        }
        if (this.updateDialog == null) {
            this.updateDialog = new AlertDialogHelper(this);
        }
        this.updateDialog.setTitle("发 现 更 新");
        if (networkType != -1) {
            this.updateDialog.setMessage("检测到有新版本，为了不影响您的学习体验，请尽快更新");
            this.updateDialog.setPositiveText("更新");
            this.updateDialog.setPositiveListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Without the permissions in AppConfig.permissions, it requests them and
                    // returns; the user has to press update again afterwards.
                    if (!AndPermission.hasPermissions(LogInActivity.this, AppConfig.permissions)) {
                        LogUtils.debug("权限获取失败,没有该权限无法使用此功能");
                        ValidationUtils.requestPermission(LogInActivity.this);
                        return;
                    }
                    // Compare the download size with the free space before downloading.
                    new Thread(() -> {
                        // Both sizes are read off the main thread, and the result is acted on
                        // through runOnUiThread.
                        long availableSize = FileUtils.getAvailableSize();
                        long fileSize = FileUtils.getUrlFileSize(downloadUrl);
                        LogUtils.debug("链接文件内容大小：" + fileSize + " B\n转换后：" + (fileSize / 1048576) + "MB");
                        // Example: a 60 MB file with 40 MB free posts NoStorageToastTask and does
                        // not download; with 80 MB free, the download starts.
                        if (fileSize > availableSize) {
                            LogInActivity.this.runOnUiThread(new NoStorageToastTask(() -> LogInActivity.this));
                        } else {
                            LogUtils.debug("thread 0000：" + Thread.currentThread());
                            LogInActivity.this.runOnUiThread(() -> {
                                LogUtils.debug("thread 1111：" + Thread.currentThread());
                                LogInActivity.this.isDownloading = true;
                                LogInActivity.this.downloadApk(downloadUrl);
                            });
                        }
                    }).start();
                }
            });
        } else {
            this.updateDialog.setMessage("当前为无网络状态，如需更新，请连接网络继续操作。");
            this.updateDialog.setPositiveText("好的");
            this.updateDialog.setPositiveListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LogInActivity.this.updateDialog.dismiss();
                }
            });
        }
        this.updateDialog.create().show();
        // Set after show, so the dialog cannot be dismissed with back or an outside touch.
        this.updateDialog.setCancelable(false);
    }

    /**
     * Creates the service connection on first use and binds UpdateApkService with the URL as an
     * extra, then switches the dialog into progress mode.
     */
    private void downloadApk(String url) {
        if (this.serviceConnection == null) {
            initServiceConnection();
        }
        LogUtils.debug("downLoadApk  msg : " + url);
        Intent intent = new Intent(this, UpdateApkService.class);
        intent.putExtra("url", url);
        // BIND_AUTO_CREATE starts the service if it is not running; progress reaches onProgress
        // only after onServiceConnected sets the callback.
        bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
        this.updateDialog.setProgressVisible(true);
        // The buttons stay hidden during the download; onProgress shows them again on failure or
        // at 100.
        this.updateDialog.setButtonVisibility(View.INVISIBLE);
        this.updateDialog.setTitle("正在更新");
    }

    @Override
    public void onFailure(String tag, Object result) {
        LogUtils.debug("获取失败返回数据:" + result.toString());
        if (tag.equals("login")) {
            LoginInfo loginInfo = (LoginInfo) result;
            LogUtils.debug("获取失败返回数据:" + loginInfo.toString());
            // Status 101 means the account belongs to another platform; any other status only
            // toasts the server's info text.
            if (101 == loginInfo.getStatusCode()) {
                // Only the main package offers to open another app; other packages show the plain
                // mismatch dialog.
                if (!"com.example.administrator.yiluxue".equals(getPackageName())) {
                    showPlatformErrorDialog();
                    return;
                }
                this.targetPackage = "";
                String platform = loginInfo.getData().getPlatform();
                final String downloadUrl = loginInfo.getData().getDownloadUrl();
                // The platform text decides the target package; when it does not match, the
                // package stays empty when passed to openOrDownloadApp along with the download
                // URL.
                if (!TextUtils.isEmpty(platform) && platform.contains("和田专技")) {
                    this.targetPackage = "com.ylxue.htzj";
                }
                final AlertDialogHelper dialog = new AlertDialogHelper(this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("登录平台错误:" + loginInfo.getData().getErrorText());
                // The negative button has no action of its own.
                dialog.setNegativeListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                    }
                });
                dialog.setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AppUtils.openOrDownloadApp(LogInActivity.this, LogInActivity.this.targetPackage, downloadUrl);
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
                return;
            }
            ToastUtils.showToast(this, loginInfo.getInfo());
        }
    }

    /**
     * Stores the id, name, full login JSON, account and plain password; initData reads back
     * userCard and passWord on the next launch.
     */
    private void saveUserInfo(LoginInfo.DataBean dataBean) {
        preferences.putString("uid", "" + dataBean.getI_id());
        preferences.putString("userName", dataBean.getS_realname());
        preferences.putString("loginStr", JsonUtils.toJson(dataBean));
        LogUtils.debug("登录返回数据保存 json ： " + JsonUtils.toJson(dataBean));
        preferences.putString("userCard", this.userCard);
        preferences.putString("passWord", this.plainPassword);
    }
}
