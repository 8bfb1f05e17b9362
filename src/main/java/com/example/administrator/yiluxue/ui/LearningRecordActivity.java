package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.LearningRecordInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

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
 * 学习记录：看过的课时、观看进度和时间
 */
@ContentView(R.layout.activity_simple_list)
public class LearningRecordActivity extends BaseActivity2 {

    @ViewInject(R.id.include_list_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.my_listView)
    private ListView mListView;
    @ViewInject(R.id.tsMsg)
    private TextView tsMsg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_list;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("学习记录");
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        RequestParams params = new RequestParams("https://app.learn.courses.example/api/ClassesLearningRecord/GetLearningRecordList_APP");
        params.setAsJsonContent(true);
        params.setBodyContent(JsonUtils.pairToJson("uid", preferences.getString("uid", "")));
        new HttpRequestClient(this).requestLearningRecords(this, "learning_record", params);
    }

    @Event({R.id.btn_left})
    private void onClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        List<LearningRecordInfo.DataBean> data = ((LearningRecordInfo) result).getData();
        List<Map<String, String>> rows = new ArrayList<>();
        if (data != null) {
            for (LearningRecordInfo.DataBean bean : data) {
                long seconds = bean.getI_lasttime() / 1000;
                Map<String, String> row = new HashMap<>();
                row.put("name", bean.getS_courseName() + "  " + bean.getS_className());
                row.put("info", (bean.getI_isfinish() == 1 ? "已学完" : String.format("观看至 %d:%02d", seconds / 60, seconds % 60))
                        + "    " + bean.getS_updateTime());
                rows.add(row);
            }
        }
        mListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
        tsMsg.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        tsMsg.setVisibility(View.VISIBLE);
    }
}
