/*
 * Lists the courses that have cached lessons for the current user, one row per distinct cid in the
 * task table. A course is listed only if at least one of its rows has the user's idTag. Tapping a
 * course fetches all that user's rows for the cid and opens DownloadDetailsActivity with them.
 * onRestart refills the same list and notifies the adapter, so deletions made on the details
 * screen show on return. userId comes from the stored uid and is turned into an idTag for every
 * query.
 */
package com.example.administrator.yiluxue.ui;

import com.example.administrator.yiluxue.utils.PreferenceUtils;
import android.content.Intent;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.administrator.yiluxue.BaseActivity;
import com.example.administrator.yiluxue.manager.ActivityStack;
import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.adapter.DownloadManagerAdapter1;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.IdTagUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.view.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 下载管理
 */

public class DownloadManagerActivity1 extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView emptyView;
    private MyListView downloadList;
    /**
     * Cleared and refilled in place by loadTasks, so the adapter built once in loadData only needs
     * notifyDataSetChanged.
     */
    private ArrayList<TaskList> taskList;
    private DownloadManagerAdapter1 adapter;
    private DbManager dbManager;
    /**
     * Stored uid, "" if absent. IdTagUtils converts it into the idTag that every query filters on.
     */
    private String userId;

    /**
     * Fills the list before creating the adapter. onRestart relies on this adapter already
     * existing.
     */
    @Override
    public void loadData() throws DbException {
        super.loadData();
        taskList = new ArrayList<>();

        loadTasks();

        adapter = new DownloadManagerAdapter1(taskList, this);
        downloadList.setAdapter(adapter);
    }

    /**
     * For each distinct cid, takes the first row owned by this user and copies its author and name
     * into a new item. Example: cids 5 and 7, with this user's rows only under 7, give one item
     * and hide the empty view.
     */
    public void loadTasks() throws DbException {
        String selectCid = "select distinct cid from task";
        String selectClassesId = "select distinct [classesid ] from task";
        taskList.clear();
        dbManager = x.getDb(((MyApplication) getApplication()).getDaoConfig());
        List<DbModel> dbModels = dbManager.findDbModelAll(new org.xutils.db.sqlite.SqlInfo(selectCid));
        dbManager.findDbModelAll(new org.xutils.db.sqlite.SqlInfo(selectClassesId));
        for (int i = 0; i < dbModels.size(); i++) {
            // Holds only cid, author and name; onItemClick reads just name and cid from it.
            TaskList task = new TaskList();
            task.cid = dbModels.get(i).getString("cid");

            org.xutils.db.Selector selector = dbManager.selector(TaskList.class);
            selector.where("cid", "=", task.cid);
            selector.and("idTag", "=", IdTagUtils.getIdTag(userId));
            TaskList userTask = (TaskList) selector.findFirst();
            // 当前用户在该课程下没有缓存记录时跳过
            if (userTask == null) {
                continue;
            }
            LogUtils.log("****id***" + userTask.author);
            task.author = userTask.author;
            task.name = userTask.name;

            taskList.add(task);
        }
        // The empty-state text shows exactly when no course was added.
        emptyView.setVisibility(taskList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initView() {
        super.initView();
        downloadList = findViewById(R.id.download_list);
        emptyView = findViewById(R.id.tv_download_manager_not_msg);
        downloadList.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        userId = PreferenceUtils.getInstance(this).getString("uid", "");
        setContentView(R.layout.activity_download1);
        setTitleText("下载管理");
    }

    /**
     * Queries every row of the tapped course for this user and passes them as the "list" extra. If
     * the query throws, the empty list created beforehand is sent.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = taskList.get(position).name;
        String cid = taskList.get(position).cid;
        // 数据库查询
        try {
            // If reopening fails, dbManager keeps the instance loadTasks opened, and the query
            // below still uses it.
            dbManager = x.getDb(((MyApplication) getApplication()).getDaoConfig());
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
            LogUtils.debug("数据库打开异常：" + e.toString());
        }
        List<TaskList> queryData = new ArrayList<>();
        try {
            org.xutils.db.Selector selector = dbManager.selector(TaskList.class);
            selector.where("cid", "=", cid);
            selector.and("idTag", "=", IdTagUtils.getIdTag(userId));
            queryData = selector.findAll();
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (queryData != null) {
            LogUtils.debug("视频缓存 课时查询结果:" + queryData.toString());
        }
        Intent intent = new Intent(this, DownloadDetailsActivity.class);
        intent.putExtra("list", (Serializable) queryData);
        ActivityStack.getInstance().startActivityAndRecord(this, intent, true);
    }

    /**
     * Refreshes after returning from the details screen. Any failure is only logged, so returning
     * never closes this screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            loadTasks();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
