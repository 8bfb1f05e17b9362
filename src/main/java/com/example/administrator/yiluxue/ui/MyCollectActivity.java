package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.MyCollectionInfo;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ValidationUtils;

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
 * 我的收藏：收藏的课程，点击进入课程资源界面
 */
@ContentView(R.layout.activity_simple_list)
public class MyCollectActivity extends BaseActivity2 {

    @ViewInject(R.id.include_list_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.my_listView)
    private ListView mListView;
    @ViewInject(R.id.tsMsg)
    private TextView tsMsg;

    private ArrayList<MyCollectionInfo.DataBean> collections;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_list;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("我的收藏");
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        collections = new ArrayList<>();
        RequestParams params = new RequestParams("https://api.study.example/api/collectionService.aspx");
        params.addBodyParameter("action", "findcollection");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        new HttpRequestClient(this).requestMyCollection(HttpRequestClient.POST_METHOD, this, "my_collection", params);
    }

    @Event({R.id.btn_left})
    private void onClick(View v) {
        finish();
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
        List<Map<String, String>> rows = new ArrayList<>();
        for (MyCollectionInfo.DataBean bean : collections) {
            Map<String, String> row = new HashMap<>();
            row.put("name", bean.getS_courseName());
            row.put("info", "授课专家：" + bean.getS_expertName() + "    价格：" + ValidationUtils.formatPrice(bean.getD_price()) + "元");
            rows.add(row);
        }
        mListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
        tsMsg.setVisibility(collections.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        tsMsg.setVisibility(View.VISIBLE);
    }
}
