/*
 * Help list: a fixed first row opens the learning-process screen, and the rows after it are help
 * article titles loaded from the server. Clicking an article passes its HTML content to the detail
 * screen. The adapter gets the fixed row before the request, and onSuccess appends the titles
 * after it, so list position p > 0 maps to helps index p - 1.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.HelpInfo;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 帮助：第一行是学习流程，其后是帮助文章
 */
@ContentView(R.layout.activity_info_list)
public class Help2Activity extends BaseActivity2 {

    @ViewInject(R.id.include_list_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_list)
    private ListView mListView;
    private ArrayAdapter<String> adapter;
    /**
     * onSuccess replaces this with the server list. Before that only row 0 exists, so the p - 1
     * lookup cannot run on an empty list.
     */
    private List<HelpInfo.DataBean> helps = new ArrayList<>();

    @Event({R.id.btn_left})
    private void onClick(View v) {
        finish();
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = {R.id.lv_list})
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the fixed entry; every other row is shifted by one, so for example position 3
        // opens helps.get(2).
        if (position == 0) {
            appContext.startActivityAndRecord(this, new Intent(this, HelpDetail2Activity.class), true);
        } else {
            Intent intent = new Intent(this, HelpDetailActivity.class);
            intent.putExtra("html", helps.get(position - 1).getContent());
            appContext.startActivityAndRecord(this, intent, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_list;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("帮助");
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        // A mutable ArrayList backs the adapter so add() can grow it.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        // Added before the request, so the fixed row is always first and the article titles follow
        // it.
        adapter.add("学习流程");
        mListView.setAdapter(adapter);
        RequestParams params = new RequestParams("https://api.study.example/api/helpService.aspx");
        params.addBodyParameter("action", "findhelp");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        new HttpRequestClient(this).requestHelp(this, "help_list", params);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        // This screen makes a single request, so every success is treated as the help reply.
        helps = ((HelpInfo) result).getData();
        for (HelpInfo.DataBean help : helps) {
            // ArrayAdapter.add refreshes the ListView on its own, so no explicit notify is needed.
            adapter.add(help.getTitle());
        }
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        ToastUtils.showToast(this, String.valueOf(result));
    }
}
