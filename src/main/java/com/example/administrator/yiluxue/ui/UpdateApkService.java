/*
 * Downloads an APK when the service is bound, then opens the system installer. onBind starts the
 * download from the Intent's "url" extra and returns the binder; the client passes its progress
 * callback through getService and may attach an Activity for starting the installer. Every state
 * change goes through report(), which stores the value so that a callback attached later still
 * receives an error. Values 0 to 99 are download percent, 100 means the file is saved, -404 means
 * an empty or malformed address or an HTTP 404, and -1 means any other error.
 */
package com.example.administrator.yiluxue.ui;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.example.administrator.yiluxue.callback.PhotoCallback;
import com.example.administrator.yiluxue.config.AppConfig;
import com.example.administrator.yiluxue.utils.LogUtils;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.net.MalformedURLException;

/**
 * 安装包下载服务：绑定时按 Intent 的 "url" 下载，进度交给 PhotoCallback，完成后打开安装
 */
public class UpdateApkService extends Service {

    private final DownloadBinder binder = new DownloadBinder();
    private PhotoCallback progressCallback;
    private Activity activity;
    /**
     * Last value passed to report(); setProgressCallback replays it only when it is a negative
     * error code.
     */
    private int progress;

    public class DownloadBinder extends Binder {
        public UpdateApkService getService(PhotoCallback callback) {
            setProgressCallback(callback);
            return UpdateApkService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The download starts before the client receives the binder, so early values can arrive
        // with no callback set; only error values are replayed later.
        download(intent.getStringExtra("url"));
        return binder;
    }

    public void setProgressCallback(PhotoCallback callback) {
        progressCallback = callback;
        // 绑定完成前已出错时补发
        if (progress < 0 && callback != null) {
            callback.onProgress(progress);
        }
    }

    /** 用于打开安装界面 */
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    private void report(int value) {
        progress = value;
        if (progressCallback != null) {
            progressCallback.onProgress(value);
        }
    }

    private void download(String url) {
        // Reset at each start so an earlier error is not replayed.
        progress = 0;
        if (TextUtils.isEmpty(url)) {
            report(-404);
            return;
        }
        File apk = new File(Environment.getExternalStorageDirectory() + AppConfig.appDir, AppConfig.appName + ".apk");
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(apk.getAbsolutePath());
        // With resume and rename off, every download writes to the same fixed path.
        params.setAutoResume(false);
        params.setAutoRename(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (total > 0) {
                    // For example, 512 of 2048 bytes gives 25. Multiplying the long values before
                    // the cast keeps current*100 from overflowing, and a total of zero or less
                    // reports nothing.
                    int value = (int) (current * 100 / total);
                    // 100 留到文件保存完成
                    if (value != progress && value < 100) {
                        report(value);
                    }
                }
            }

            @Override
            public void onSuccess(File file) {
                report(100);
                install(file);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.log("安装包下载失败：" + ex);
                boolean badUrl = ex instanceof MalformedURLException
                        || (ex instanceof HttpException && ((HttpException) ex).getCode() == 404);
                report(badUrl ? -404 : -1);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void install(File file) {
        // Falls back to the service itself as context when no Activity is attached.
        Context context = activity != null ? activity : this;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0 起 file:// 不能交给其他应用
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        if (activity == null) {
            // A service context can only start an activity with NEW_TASK, so the flag is added
            // when no Activity is attached.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
