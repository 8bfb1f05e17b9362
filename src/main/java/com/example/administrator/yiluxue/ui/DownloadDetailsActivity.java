/*
 * Shows the downloaded lessons of one course, received as the "list" extra, lets the user mark and
 * delete them, and opens a chosen lesson in PlayVideoActivity. The activity and its adapter share
 * one taskList, so marks and removals made here appear after adapter.setData. Deleting stops the
 * service's current request, removes each marked lesson's database row and file, then asks the
 * service to restart downloading. faceId comes from the stored login JSON and can be replaced by
 * the result of CameraActivity (request code 1). A lesson that needs capture cannot be played
 * until faceId is set.
 */
package com.example.administrator.yiluxue.ui;

import com.example.administrator.yiluxue.utils.PreferenceUtils;
import android.content.Intent;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.BaseActivity;
import com.example.administrator.yiluxue.manager.ActivityStack;
import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.adapter.DownLoadDetaileAdapter;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.FileUtils;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;

import java.util.ArrayList;
import java.util.Timer;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 下载明细
 */

public class DownloadDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private TextView titleView;
    private DownLoadDetaileAdapter adapter;
    /**
     * The same list object is handed to the adapter, so flag changes and removals here change what
     * the adapter shows.
     */
    private ArrayList<TaskList> taskList;
    private TextView btnDelete;
    /**
     * Only read from the adapter when the activity finishes; it stays null before that.
     */
    private Timer timer;
    /**
     * The value the next select-all click writes into every item's delete flag. It flips after
     * each click, so clicks alternate between marking all and unmarking all.
     */
    private boolean allSelected = true;
    private TextView selectAllView;
    private LinearLayout layoutEdit;
    /**
     * Taken from the application; it can be null, so every use checks it first.
     */
    private MyService service;
    //人脸属性id
    private String faceId;//人脸属性id

    /**
     * Reads the lessons from the intent and builds the adapter with the stored uid ("" if none).
     * The title comes from item 0, so the list must hold at least one lesson; an empty list makes
     * get(0) throw.
     */
    @Override
    public void loadData() throws DbException {
        super.loadData();
        service = ((MyApplication) getApplication()).myService;
        Intent intent = getIntent();
        taskList = (ArrayList<TaskList>) intent.getSerializableExtra("list");
        LogUtils.log("*****size***" + taskList.get(0).isDownload);
        LogUtils.debug("第一条数据是否正在下载：" + taskList.get(0).isDownload + "\t state:" + taskList.get(0).state);
        adapter = new DownLoadDetaileAdapter(this, taskList, PreferenceUtils.getInstance(this).getString("uid", ""));
        listView.setAdapter(adapter);
        titleView.setText(taskList.get(0).name);

        // Starting face id, read from the login JSON saved in preferences; onActivityResult may
        // replace it later.
        faceId = JsonUtils.fromJson(PreferenceUtils.getInstance(this).getString("loginStr", ""), LoginInfo.DataBean.class).getS_face_attribute_id();
        LogUtils.debug("mFaceAttributeId:" + faceId);
    }

    /**
     * After finishing, cancels the timer the adapter owns; getTimer may return null, which is
     * checked.
     */
    @Override
    public void finish() {
        super.finish();
        timer = adapter.getTimer();
        LogUtils.log("****timer*****" + timer);
        // 取消适配器中的计时器
        if (null != timer) {
            timer.cancel();
        }
    }

    @Override
    public void initView() {
        super.initView();
        titleView = findViewById(R.id.tv_title);
        listView = findViewById(R.id.my_listview);
        layoutEdit = findViewById(R.id.layout_edit);
        selectAllView = findViewById(R.id.select_all);
        btnDelete = findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Only request code 1, the code onItemClick passes to CameraActivity, is handled. A result
     * with a "faceId" extra replaces faceId, so the next tap on a capture lesson goes straight to
     * playback. No data or no such extra leaves faceId unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent activityResultData) {
        super.onActivityResult(requestCode, resultCode, activityResultData);
        LogUtils.debug("requestCode:" + requestCode + "\t resultCode:" + resultCode);
        LogUtils.debug("activityResultData:" + activityResultData);
        if (requestCode == 1) {
            if (activityResultData == null) {
                return;
            } else {
                if (activityResultData.hasExtra("faceId")) {
                    faceId = activityResultData.getStringExtra("faceId");
                    LogUtils.debug("faceId:" + faceId);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Example: with allSelected true, every item is marked and the flag becomes false, so
            // the next click unmarks every item.
            case R.id.select_all:
                for (int i = 0; i < taskList.size(); i++) {
                    taskList.get(i).delete = allSelected;
                }
                allSelected = !allSelected;
                adapter.setData(1);
                break;
            case R.id.btn_delete:
                // 删除选中的下载任务
                MyApplication application = (MyApplication) getApplication();
                // If the database cannot be opened, dbManager stays null. Rows are then left in
                // place, but files are still removed and items are still dropped from the list.
                DbManager dbManager = null;
                try {
                    dbManager = x.getDb(application.getDaoConfig());
                } catch (SQLiteCantOpenDatabaseException e) {
                    e.printStackTrace();
                    LogUtils.debug("数据库打开异常：" + e.toString());
                }

                // The in-flight request is cancelled before anything is removed. restartDownload
                // is called once the list has been updated.
                if (service != null) {
                    // 停止当前下载的任务
                    Callback.Cancelable cancelable = service.cancelable;
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
                // Items are removed in place; i-- keeps the index on the item that shifted down.
                // Example: [A*, B*, C] removes A at i=0, i goes to -1 then back to 0, so B is
                // checked next.
                for (int i = 0; i < taskList.size(); i++) {
                    if (taskList.get(i).delete) {
                        try {
                            // 删除数据库记录
                            String videoId = taskList.get(i).videoId;
                            if (dbManager != null) {
                                dbManager.delete(TaskList.class, org.xutils.db.sqlite.WhereBuilder.b("videoId", "=", videoId));
                            }
                            // 删除
                            if (FileUtils.isFileExists(videoId)) {
                                FileUtils.deleteFile(videoId);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.debug("操作数据库异常信息：" + e.toString());
                        }
                        taskList.remove(i);
                        i--;
                    }
                }
                adapter.setData(1);

                // 重新开始下载
                if (service != null) {
                    service.restartDownload();
                }
                break;
            // Toggles edit mode. Leaving hides the panel, restores "编辑" and calls setData(0).
            // Entering clears every mark, resets allSelected, calls setData(1) and shows "完成".
            // With an empty list, only the panel and the text change.
            case R.id.title_right:
                if (layoutEdit.getVisibility() == View.VISIBLE) {
                    layoutEdit.setVisibility(View.GONE);
                    setRightText("编辑");
                    if (taskList.size() != 0) {
                        adapter.setData(0);
                    }
                } else {
                    layoutEdit.setVisibility(View.VISIBLE);
                    if (taskList.size() != 0) {
                        for (int i = 0; i < taskList.size(); i++) {
                            taskList.get(i).delete = false;
                        }
                        // no item is marked, so the next select-all selects all
                        allSelected = true;
                        adapter.setData(1);
                    }
                    setRightText("完成");
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setContentView(R.layout.activity_downloaddetailes);
        setTitleText("下载管理");
        setRightText("编辑");
        // Registers this activity for clicks on the title bar's right text.
        titleBar.rightTitle.setOnClickListener(this);
    }

    /**
     * A lesson with learningCapture 1 and a blank faceId opens face capture with request code 1
     * and returns without playing. The user must tap again after a face id comes back.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //跳转子播放界面
        if (taskList.get(position).learningCapture == 1) {
            // TextUtils.isEmpty covers null and ""; the trim check also catches whitespace-only
            // ids.
            if (TextUtils.isEmpty(faceId) || faceId.trim().length() == 0) {//需要先采集人脸
                LogUtils.debug("没有绑定人脸无法，需要先进行绑定");
                CameraActivity.start(this, 1,
                        "人脸采集",
                        "人脸采集失败，请重试",
                        "face_collection");
                return;
            }
        }
        Intent intent = new Intent(this, PlayVideoActivity.class);
        intent.putExtra("time", 0);
        intent.putExtra("url", taskList.get(position).videoId);
        /*判断是否有播放历史*/
        if (taskList.get(position).isFirst == 1) {
            intent.putExtra("isFirst", false);
        } else if (taskList.get(position).isFirst == 0) {
            intent.putExtra("isFirst", true);
        }
        intent.putExtra("classId", taskList.get(position).classesid);
        intent.putExtra("cid", taskList.get(position).cid);
        intent.putExtra("lasttime", taskList.get(position).lasttime);
        intent.putExtra("className", taskList.get(position).name);
        intent.putExtra("periodName", taskList.get(position).subName);
        intent.putExtra("id", taskList.get(position).id);
        intent.putExtra("selIsHanging", taskList.get(position).isHang);/*是否挂机*/
        intent.putExtra("setHangningTime", taskList.get(position).hangTime);/*挂机遍数*/
        intent.putExtra("selIsCheat", taskList.get(position).isCheat);/*是否防作弊*/
        intent.putExtra("learningCapture", taskList.get(position).learningCapture);
        intent.putExtra("learningCaptureTime", taskList.get(position).learningCaptureTime);
        // A null tid is sent as the string "0".
        if (taskList.get(position).tid == null) {
            intent.putExtra("tid", "0");
        } else {
            intent.putExtra("tid", taskList.get(position).tid);
        }

        ActivityStack.getInstance().startActivityAndRecord(this, intent, true);
    }
}
