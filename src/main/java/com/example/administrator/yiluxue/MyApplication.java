/*
 * Application singleton that stores itself statically, initialises xUtils and prepares the
 * download service intent at startup. SDK setup runs here only when the privacy prompt no longer
 * needs showing. The database config is built lazily. initService starts and binds the download
 * service, and myService stays null until the binding connects and again after a disconnect.
 */
package com.example.administrator.yiluxue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.example.administrator.yiluxue.config.AppConfig;
import com.example.administrator.yiluxue.ui.MyService;
import com.example.administrator.yiluxue.utils.AppInitializer;
import com.example.administrator.yiluxue.utils.PrivacyDialogUtil;

import org.xutils.DbManager;
import org.xutils.x;

public class MyApplication extends Application {

    /**
     * Set first thing in onCreate; getInstance and getAppContext return null before that.
     */
    private static MyApplication instance;
    private DbManager.DaoConfig daoConfig;

    /** 视频下载服务，绑定成功前为 null */
    public MyService myService;
    public Intent downloadIntent;
    public ServiceConnection downloadServiceConnection;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        // AppConfig 静态初始化时读取 instance，必须最先设置
        instance = this;
        super.onCreate();
        x.Ext.init(this);
        downloadIntent = new Intent(this, MyService.class);
        // 已同意隐私政策时在此初始化 SDK，首次同意由闪屏页初始化
        if (!PrivacyDialogUtil.shouldShowPrivacy(this)) {
            AppInitializer.init(this);
        }
    }

    /**
     * 数据库配置，表 task(TaskList) 与 media(MediarList) 在首次使用时创建
     */
    public DbManager.DaoConfig getDaoConfig() {
        // Built on the first call, and every later call returns the same config object.
        if (daoConfig == null) {
            daoConfig = new DbManager.DaoConfig().setDbName(AppConfig.dbName);
        }
        return daoConfig;
    }

    /**
     * 启动并绑定下载服务，连接后 myService 才有值
     */
    public void initService() {
        // Created once and reused, so repeated initService calls bind through the same connection.
        if (downloadServiceConnection == null) {
            downloadServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The binder is cast to MyService.LocalBinder, so only that binder type can be
                    // bound here.
                    myService = ((MyService.LocalBinder) service).getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    myService = null;
                }
            };
        }
        // Starting the service before binding keeps it running after it is unbound, until it is
        // stopped.
        startService(downloadIntent);
        bindService(downloadIntent, downloadServiceConnection, BIND_AUTO_CREATE);
    }
}
