/*
 * Shows two course lists in one ListView by swapping adapters. One is a best-selling list fetched
 * 20 rows at a time. The other is a public course list fetched only when its tab opens with
 * nothing loaded. Both requests report to onSuccess, which routes by tag, appends to the backing
 * list and refreshes the empty tip. The scroll listener drives paging using currentPage and the
 * totalPages from the latest reply. A tap opens the course resource screen with the id from
 * whichever list is showing.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.CivilFragmentAdapter;
import com.example.administrator.yiluxue.ui.adapter.ClassResourceListAdapter;
import com.example.administrator.yiluxue.ui.entity.CivilClassInfo;
import com.example.administrator.yiluxue.ui.entity.ClassResourceListInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 课程资源：最多（按销量分页）和公需课两个列表，点击课程进入课程资源界面
 */
@ContentView(R.layout.activity_new_classresource)
public class NewClassResourceActivity extends BaseActivity2 {

    @ViewInject(R.id.include_newclass_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_most)
    private TextView mostTab;
    @ViewInject(R.id.btn_civil)
    private TextView civilTab;
    @ViewInject(R.id.my_listView)
    private ListView mListView;
    @ViewInject(R.id.tsMsg)
    private TextView tsMsg;

    private ArrayList<ClassResourceListInfo.DataBean> classList;
    private ArrayList<CivilClassInfo.DataBean> civilList;
    private ClassResourceListAdapter classAdapter;
    private CivilFragmentAdapter civilAdapter;
    /**
     * Page numbers start at 1. totalPages stays 0 until the first page reply, so no paging can
     * happen before it.
     */
    private int currentPage = 1;
    private int totalPages;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_classresource;
    }

    @Override
    protected void initView() {
        // Binds the @ViewInject fields and the @Event handlers, which the click handlers below
        // depend on.
        x.view().inject(this);
        tv_title.setText("课程资源");
        mostTab.setSelected(true);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        classList = new ArrayList<>();
        civilList = new ArrayList<>();
        classAdapter = new ClassResourceListAdapter(this, classList);
        civilAdapter = new CivilFragmentAdapter(civilList, this);
        mListView.setAdapter(classAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Pages only the best-selling list, only when the list is at rest with its last row
            // visible, and never once currentPage exceeds totalPages.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 最多列表停在最后一条时加载下一页
                if (mListView.getAdapter() != classAdapter || scrollState != SCROLL_STATE_IDLE
                        || view.getLastVisiblePosition() != view.getCount() - 1 || currentPage > totalPages) {
                    return;
                }
                // With totalPages of 3, scrolling to the end loads page 2, then page 3, and at
                // page 3 only the toast appears.
                if (currentPage == totalPages) {
                    ToastUtils.showToast(NewClassResourceActivity.this, "没有更多数据");
                    return;
                }
                currentPage++;
                // The reply is appended to classList in onSuccess, after the rows already loaded.
                loadClassList();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        loadClassList();
    }

    @Event({R.id.btn_left, R.id.btn_most, R.id.btn_civil})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_most:
                mostTab.setSelected(true);
                civilTab.setSelected(false);
                mListView.setAdapter(classAdapter);
                showEmptyTip();
                break;
            case R.id.btn_civil:
                mostTab.setSelected(false);
                civilTab.setSelected(true);
                mListView.setAdapter(civilAdapter);
                showEmptyTip();
                // An empty list triggers a fetch on every switch to this tab, whether it was never
                // loaded or was loaded with no rows.
                if (civilList.isEmpty()) {
                    loadCivilClasses();
                }
                break;
        }
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.my_listView)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The visible adapter decides which list the position indexes, because each adapter was
        // built over one of these two lists.
        int courseId = mListView.getAdapter() == civilAdapter ? civilList.get(position).getI_id() : classList.get(position).getI_id();
        Intent intent = new Intent(this, ClassResourceActivity.class);
        intent.putExtra("id", "" + courseId);
        appContext.startActivityAndRecord(this, intent, true);
    }

    private void loadClassList() {
        RequestParams params = new RequestParams("https://newapi.courses.example/api/Course/GetCourseListByPage_APP");
        Map<String, Object> map = new HashMap<>();
        map.put("uid", preferences.getString("uid", ""));
        // pageindex is currentPage as already advanced by the scroll listener, so this call
        // fetches the next page.
        map.put("pageindex", currentPage);
        map.put("pagesize", 20);
        map.put("orderby", "sales");
        params.setAsJsonContent(true);
        params.setBodyContent(JsonUtils.toJson(map));
        LogUtils.debug("课程资源列表 params : " + params);
        new HttpRequestClient(this).requestClassResourceList(this, "class_list", params);
    }

    private void loadCivilClasses() {
        RequestParams params = new RequestParams("https://newapi.courses.example/api/Course/GetPublicCourseList_APP");
        params.setAsJsonContent(true);
        // Only the uid goes in the JSON body, because this list is not paged.
        params.setBodyContent(JsonUtils.pairToJson("uid", preferences.getString("uid", "")));
        new HttpRequestClient(this).requestCivilClasses(this, "civil_list", params);
    }

    private void showEmptyTip() {
        // The tip is shown when the visible adapter has no rows and hidden otherwise. It is called
        // after tab switches, replies and failures.
        tsMsg.setVisibility(mListView.getAdapter().getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        if ("class_list".equals(tag)) {
            ClassResourceListInfo info = (ClassResourceListInfo) result;
            // totalPages is refreshed on each page reply. Null data leaves the list as it was but
            // still refreshes the view.
            totalPages = info.getPagecount();
            if (info.getData() != null) {
                classList.addAll(info.getData());
            }
            classAdapter.notifyDataSetChanged();
        } else if ("civil_list".equals(tag)) {
            CivilClassInfo info = (CivilClassInfo) result;
            if (info.getData() != null) {
                civilList.addAll(info.getData());
            }
            civilAdapter.notifyDataSetChanged();
        }
        showEmptyTip();
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        // A failed request changes no list, so the tip only reflects what the visible list already
        // holds.
        showEmptyTip();
    }
}
