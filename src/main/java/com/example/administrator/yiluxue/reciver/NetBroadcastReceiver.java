/*
 * Relays connectivity-change broadcasts to listeners: on each connectivity action it reads the
 * network type once and hands that same integer to each of its three listener fields that is not
 * null.
 */
package com.example.administrator.yiluxue.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.example.administrator.yiluxue.BaseActivity;
import com.example.administrator.yiluxue.ui.BaseActivity2;
import com.example.administrator.yiluxue.ui.MyService;
import com.example.administrator.yiluxue.utils.NetworkUtils;

public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * These three fields copy the static references when the receiver object is constructed, so a
     * later change to those statics does not reach a receiver that already exists.
     */
    public NetworkChangeListener activityListener = BaseActivity2.currentActivity;
    public NetworkChangeListener baseListener = BaseActivity.currentActivity;
    public NetworkChangeListener serviceListener = MyService.networkListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int type = NetworkUtils.getNetworkType(context);
            Log.e("jl", "网络监听广播接收 ：" + type);

            // 通过接口回调来实现实时更新的网络状态的提示
            if (activityListener != null) {
                activityListener.onNetworkChanged(type);
            }
            if (baseListener != null) {
                baseListener.onNetworkChanged(type);
            }
            if (serviceListener != null) {
                serviceListener.onNetworkChanged(type);
            }
        }
    }

    /**
     * Callback for the integer network type; BaseActivity2 treats -1 as disconnected and 0 or 1 as
     * connected.
     */
    public interface NetworkChangeListener {
        void onNetworkChanged(int networkState);
    }


}
