/*
 * Base page that wraps every layout in a TitleBar whose back button finishes the page, then runs
 * the initView and loadData hooks in that order. Each new instance stores itself in a static
 * NetworkChangeListener field and shows a toast for each network state it is told about. A
 * DbException thrown by loadData is only printed, so the page still opens.
 */
package com.example.administrator.yiluxue;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.administrator.yiluxue.manager.TitleBar;
import com.example.administrator.yiluxue.reciver.NetBroadcastReceiver.NetworkChangeListener;
import com.example.administrator.yiluxue.utils.ToastUtils;

import org.xutils.ex.DbException;

/**
 * 带标题栏的页面基类（下载管理页面）：setContentView 之后依次 initView、loadData
 */
public class BaseActivity extends AppCompatActivity implements NetworkChangeListener {

    /**
     * Holds the most recently created page; onDestroy clears it only while it still points at the
     * dying page, so an older page finishing later does not wipe a newer page's entry.
     */
    public static NetworkChangeListener currentActivity;
    public TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // initView and loadData run inside this call, so any subclass state they read must be set
        // before setContentView is called.
        titleBar = new TitleBar(this, layoutResID);
        super.setContentView(titleBar.getContentContainer());
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        try {
            loadData();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void initView() {
    }

    public void loadData() throws DbException {
    }

    public void setTitleText(String title) {
        titleBar.titleName.setText(title);
    }

    public void setRightText(String text) {
        titleBar.rightTitle.setText(text);
        titleBar.rightTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetworkChanged(int networkState) {
        // -1 means disconnected, 0 mobile data and 1 Wi-Fi; any other value shows no toast.
        if (networkState == -1) {
            ToastUtils.showToast(this, "网络断开连接");
        } else if (networkState == 0) {
            ToastUtils.showToast(this, "连接移动网络");
        } else if (networkState == 1) {
            ToastUtils.showToast(this, "连接无线网");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentActivity == this) {
            currentActivity = null;
        }
    }
}
