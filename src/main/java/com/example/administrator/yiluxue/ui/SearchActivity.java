/*
 * Searches courses by keyword and opens the tapped result. initData creates the results list and
 * binds the adapter to it. search() posts the trimmed keyword with the stored uid, and onSuccess
 * refills that same list in place and toggles the no-results message. A tapped row's course id
 * goes to ClassResourceActivity as a string extra. A failure also empties the list and shows the
 * message, so old results are not left next to an error.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.SearchFragmentAdapter;
import com.example.administrator.yiluxue.ui.entity.SearchClassListInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索课程：按关键字查找课程，点击结果进入课程资源界面
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity2 {

    @ViewInject(R.id.include_search_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.my_listView)
    private ListView mListView;
    @ViewInject(R.id.tsMsg)
    private TextView tsMsg;

    /**
     * The adapter holds this exact list. It must be cleared and refilled, not replaced, for
     * notifyDataSetChanged to show the new rows.
     */
    private ArrayList<SearchClassListInfo.DataBean> results;
    private SearchFragmentAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("搜索课程");
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        results = new ArrayList<>();
        adapter = new SearchFragmentAdapter(this, results);
        mListView.setAdapter(adapter);
    }

    @Event({R.id.btn_left, R.id.btn_search})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_search:
                search();
                break;
        }
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.my_listView)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ClassResourceActivity.class);
        // Prefixing "" stores the id extra as a String; for example, id 12 becomes "12".
        intent.putExtra("id", "" + results.get(position).getI_id());
        appContext.startActivityAndRecord(this, intent, true);
    }

    private void search() {
        String keyword = et_search.getText().toString().trim();
        // Input made only of spaces trims to empty, so it shows a prompt and sends nothing.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast(this, "请输入搜索内容");
            return;
        }
        RequestParams params = new RequestParams("https://newapi.courses.example/api/Course/SearchCourse_APP");
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("uid", preferences.getString("uid", ""));
        params.setAsJsonContent(true);
        // The body is a JSON object with two keys, keyword and uid.
        params.setBodyContent(JsonUtils.toJson(map));
        LogUtils.debug("搜索课程 params : " + params);
        new HttpRequestClient(this).searchClasses(HttpRequestClient.POST_METHOD, this, "search_list", params);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        if ("search_list".equals(tag)) {
            results.clear();
            // A null result counts as no matches: the list stays empty and the message becomes
            // visible.
            if (result != null) {
                // Unchecked cast; the result for this tag has to be a list of DataBean.
                results.addAll((List<SearchClassListInfo.DataBean>) result);
            }
            adapter.notifyDataSetChanged();
            tsMsg.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        results.clear();
        adapter.notifyDataSetChanged();
        // Always visible here because the list was just emptied.
        tsMsg.setVisibility(View.VISIBLE);
    }
}
