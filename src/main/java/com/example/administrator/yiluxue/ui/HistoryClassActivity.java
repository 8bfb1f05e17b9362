/*
 * Lists the user's past training classes. initData creates studyList and calls loadStudyList,
 * which posts a JSON body with the stored uid through HttpRequestClient under the tag
 * "study_list". onSuccess appends the returned rows to studyList, creating a HistoryAdapter on the
 * first non-empty result and notifying it after that; when nothing comes back it shows the "暂无信息"
 * text. onFailure stops the spinner and shows the same text. Pull-to-refresh resets currentPage to
 * 1 and reloads, and an idle scroll at the last row moves currentPage on, bounded by lastPage.
 */
package com.example.administrator.yiluxue.ui;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.HistoryAdapter;
import com.example.administrator.yiluxue.ui.entity.StudyCenterInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 历史培训班
 */
@ContentView(R.layout.activity_studycenter)
public class HistoryClassActivity extends BaseActivity2 implements AbsListView.OnScrollListener {

    @ViewInject(R.id.lin_studycenter)
    private LinearLayout includeView;

    @ViewInject(R.id.tv_title)
    private TextView mTv_title;

    @ViewInject(R.id.my_listview)
    private ListView mListView;

    @ViewInject(R.id.swipe_Layout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.tsMsg)
    private TextView txtMsg;

    private ArrayList<StudyCenterInfo.DataBean> studyList;

    private HistoryAdapter adapter;
    /**
     * Paging cursor shared by refresh, load-more and onSuccess; the value 1 makes onSuccess clear
     * the list before adding rows.
     */
    private int currentPage = 1;
    /**
     * Upper bound compared with currentPage in onScrollStateChanged; reaching it shows a toast
     * instead of loading.
     */
    private int lastPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_studycenter;
    }

    /**
     * 加载历史培训班列表数据
     */
    private void loadStudyList() {

        String url = "https://api.trainer.example/api/Trainclass/GetUsersTrainClassByPage_App";
        RequestParams params = new RequestParams(url);
        HashMap<String, Object> parm = new HashMap<>();
        parm.put("trainYears", "");
        parm.put("uid", preferences.getString("uid", ""));
        parm.put("peixunRW", 2);
        //获取json对象
        String json = JsonUtils.toJson(parm);

        LogUtils.log("历史培训班列表params : " + params + " , json :" + json);
        // The body must be flagged as JSON content before it is set, so the server receives the
        // map as JSON rather than form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        // The response comes back through this activity's onSuccess or onFailure, carrying the tag
        // "study_list".
        new HttpRequestClient(this).requestStudyCenterClasses(HttpRequestClient.POST_METHOD, this, "study_list", params);
    }

    @Override
    public void onSuccess(String tag, Object data) {
        // Only "study_list" responses are handled here; any other tag is ignored.
        if ("study_list".equals(tag)) {
            // The spinner is stopped first, so it ends whether or not the response holds rows.
            mSwipeRefreshLayout.setRefreshing(false);
            StudyCenterInfo studyCenterInfo = (StudyCenterInfo) data;
            // page 1 (a refresh) replaces the list; a failed refresh keeps what is shown
            if (currentPage == 1) {
                studyList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            // An empty ArrayList prints as "[]", so a page with zero rows takes the no-data branch
            // just like a null list.
            if (studyCenterInfo.getData() != null && !studyCenterInfo.getData().toString().equals("[]")) {
                txtMsg.setVisibility(View.GONE);
                ArrayList<StudyCenterInfo.DataBean> dataBeans = (ArrayList<StudyCenterInfo.DataBean>) studyCenterInfo.getData();
                studyList.addAll(dataBeans);
                // The first non-empty result creates the adapter over studyList; later results
                // only notify it, because the rows were already added to that same list.
                if (adapter == null) {
                    adapter = new HistoryAdapter(this, studyList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                txtMsg.setVisibility(View.VISIBLE);
                LogUtils.log("暂无数据");
            }
        }
    }

    @Override
    public void onFailure(String tag, Object ex) {
        LogUtils.log("handleActionError : " + ex);
        mSwipeRefreshLayout.setRefreshing(false);
        // On error the empty-message text is shown even if rows from earlier loads are still
        // listed.
        txtMsg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // The list must exist before the first response arrives, because onSuccess clears it and
        // appends to it.
        studyList = new ArrayList<>();
        loadStudyList();
    }

    @Event({R.id.btn_left})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        mTv_title.setText("历史培训");
        txtMsg.setText("暂无信息");
        txtMsg.setTextColor(Color.GRAY);
        mListView.setOnScrollListener(this);
    }

    @Event(value = R.id.swipe_Layout, type = SwipeRefreshLayout.OnRefreshListener.class)
    private void onRefresh() {
        // Resetting to 1 makes onSuccess clear studyList before the fresh rows are added.
        currentPage = 1;
        loadStudyList();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //当不滚动时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //判断是否滚到最后一行
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                // Example: with lastPage 3, an idle scroll at the bottom on page 2 moves to page 3
                // and loads it. On page 3 it only shows the toast. If currentPage is already past
                // lastPage, nothing happens.
                if (currentPage <= lastPage) {
                    if (currentPage == lastPage) {
                        ToastUtils.showToast(this, "没有更多数据");
                        return;
                    }
                    currentPage++;
                    //加载更多功能的代码
                    loadStudyList();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
