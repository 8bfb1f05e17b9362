/*
 * Fetches the user's collected courses with one form POST carrying the stored guid and uid, turns
 * each one into a two-line row for the list that the base class shows, and opens the course
 * resource screen when a row is tapped. The reply arrives in onSuccess, which fills collections.
 * onItemClick then reads that same list by row position, so the rows must stay in the order of
 * collections.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.MyCollectionInfo;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 我的收藏：收藏的课程，点击进入课程资源界面
 */
@ContentView(R.layout.activity_simple_list)
public class MyCollectActivity extends SimpleListActivity {

    /**
     * Filled only in onSuccess. onItemClick indexes it by list position, so it must stay parallel
     * to the rows passed to showRows.
     */
    private ArrayList<MyCollectionInfo.DataBean> collections;

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("我的收藏");
    }

    @Override
    protected void initData() {
        collections = new ArrayList<>();
        RequestParams params = new RequestParams("https://api.study.example/api/collectionService.aspx");
        params.addBodyParameter("action", "findcollection");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        // onSuccess does not check the my_collection tag and casts any successful result to
        // MyCollectionInfo.
        new HttpRequestClient(this).requestMyCollection(HttpRequestClient.POST_METHOD, this, "my_collection", params);
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.my_listView)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ClassResourceActivity.class);
        intent.putExtra("id", "" + collections.get(position).getI_id());
        appContext.startActivityAndRecord(this, intent, true);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        List<MyCollectionInfo.DataBean> data = ((MyCollectionInfo) result).getData();
        if (data != null) {
            collections.addAll(data);
        }
        // Rows are rebuilt from all of collections, in the same order, so row i still maps to
        // collections.get(i). If the data is null, the rows already held are shown again.
        List<Map<String, String>> rows = new ArrayList<>();
        for (MyCollectionInfo.DataBean bean : collections) {
            rows.add(row(bean.getS_courseName(),
                    "授课专家：" + bean.getS_expertName() + "    价格：" + ValidationUtils.formatPrice(bean.getD_price()) + "元"));
        }
        showRows(rows);
    }
}
