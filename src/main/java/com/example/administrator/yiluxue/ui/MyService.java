/*
 * Runs a download queue backed by the TaskList table, one file at a time. startDownload picks the
 * lowest-id row whose state is below 100, streams its video to the save path with resume enabled,
 * and writes the percent back into state as it goes. Only one transfer runs while cancelable is
 * set. onFinished clears it and moves on only after a success, so an error or a cancel pauses the
 * queue until the service starts again, restartDownload is called, or the network listener reports
 * state 1. Each callback compares its task with current, so a transfer replaced by restartDownload
 * leaves the shared fields alone.
 */
package com.example.administrator.yiluxue.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.reciver.NetBroadcastReceiver.NetworkChangeListener;
import com.example.administrator.yiluxue.ui.adapter.DownLoadDetaileAdapter;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.FileUtils;
import com.example.administrator.yiluxue.utils.LogUtils;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 视频下载服务：按加入顺序逐个下载 task 表中未完成（state < 100）的视频，支持断点续传
 */
public class MyService extends Service implements NetworkChangeListener {

    /**
     * Static hook for network change events. It is set in onCreate and cleared in onDestroy only
     * if it still points at this instance, so a newer instance's registration survives.
     */
    public static NetworkChangeListener networkListener;

    /** 当前下载任务的进度 0..100 */
    public int progress;
    /** 当前下载任务，取消即停止下载 */
    public Callback.Cancelable cancelable;

    private final LocalBinder binder = new LocalBinder();
    private DownLoadDetaileAdapter adapter;
    private TaskList current;
    private DbManager db;

    public class LocalBinder extends Binder {
        public MyService getService() {
            return MyService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        networkListener = this;
        db = x.getDb(MyApplication.getInstance().getDaoConfig());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDownload();
        // Not sticky: if the process is killed, the system does not recreate the service, and the
        // queue resumes on the next start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkListener == this) {
            networkListener = null;
        }
    }

    /** 下载完成一个任务后刷新该列表 */
    public void setAdapter(DownLoadDetaileAdapter adapter) {
        this.adapter = adapter;
    }

    /** 停止当前任务（如其记录已删除），从队列重新开始 */
    public void restartDownload() {
        // The cancel callbacks may arrive after current has been replaced, and then they skip
        // their own writes. That is why this method clears isDownload itself before starting over.
        if (cancelable != null) {
            cancelable.cancel();
        }
        if (current != null) {
            current.isDownload = false;
            update(current);
        }
        current = null;
        cancelable = null;
        startDownload();
    }

    @Override
    public void onNetworkChanged(int networkState) {
        // 断网时下载出错停止，连上无线网后续传；移动网络不自动下载
        if (networkState == 1) {
            startDownload();
        }
    }

    private void startDownload() {
        // 一次只下载一个
        if (cancelable != null) {
            return;
        }
        final TaskList task;
        try {
            // state holds the percent done, with 100 meaning complete, and ordering by id takes
            // the earliest-added unfinished row.
            task = db.selector(TaskList.class).where("state", "<", 100).orderBy("id").findFirst();
        } catch (DbException e) {
            LogUtils.log("下载队列查询异常：" + e);
            return;
        }
        if (task == null) {
            return;
        }
        // 同一视频已由其他记录下载完成
        if (FileUtils.isDownloaded(task.videoId)) {
            // Each row whose file is already present is marked complete, and the search recurses
            // to the next unfinished row.
            task.state = 100;
            task.isDownload = false;
            update(task);
            startDownload();
            return;
        }
        current = task;
        // Starting from the stored percent means onLoading writes again only once the value
        // changes.
        progress = task.state;
        task.isDownload = true;
        update(task);

        RequestParams params = new RequestParams(task.videoId);
        params.setSaveFilePath(FileUtils.getSaveFilePath(task.videoId));
        params.setAutoResume(true);
        // Resume continues a partial file at that path, and with renaming off the file keeps the
        // exact path that FileUtils gave.
        params.setAutoRename(false);
        cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long loaded, boolean isDownloading) {
                if (task != current || total <= 0) {
                    return;
                }
                // For example, 512 of 2048 bytes gives 25. Writing only on a change keeps database
                // updates to about one per percent.
                int value = (int) (loaded * 100 / total);
                // 100 留到文件保存完成
                if (value != progress && value < 100) {
                    progress = value;
                    task.state = value;
                    update(task);
                }
            }

            @Override
            public void onSuccess(File result) {
                if (task != current) {
                    return;
                }
                progress = 100;
                task.state = 100;
                task.isDownload = false;
                update(task);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.log("视频下载失败：" + task.videoId + " " + ex);
                if (task == current) {
                    task.isDownload = false;
                    update(task);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (task == current) {
                    task.isDownload = false;
                    update(task);
                }
            }

            @Override
            public void onFinished() {
                // 已被 restartDownload 替换的任务不再处理
                if (task != current) {
                    return;
                }
                current = null;
                cancelable = null;
                // 出错或取消时停在这里，下次启动服务、重新开始或连上无线网时续传
                if (task.state == 100) {
                    startDownload();
                }
                if (adapter != null) {
                    adapter.cancelTimer();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void update(TaskList task) {
        try {
            // Only the state and isDownload columns are written. A failure is only logged, and the
            // in-memory task keeps its new values.
            db.update(task, "state", "isDownload");
        } catch (DbException e) {
            LogUtils.log("下载记录更新异常：" + e);
        }
    }
}
