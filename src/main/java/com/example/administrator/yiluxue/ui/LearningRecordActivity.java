/*
 * Shows learning records in a SimpleListActivity: it posts JSON holding the stored uid, then
 * builds one two-line row per record with row() and passes them to showRows.
 */
package com.example.administrator.yiluxue.ui;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.LearningRecordInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

/**
 * 学习记录：看过的课时、观看进度和时间
 */
@ContentView(R.layout.activity_simple_list)
public class LearningRecordActivity extends SimpleListActivity {

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("学习记录");
    }

    @Override
    protected void initData() {
        RequestParams params = new RequestParams("https://app.learn.courses.example/api/ClassesLearningRecord/GetLearningRecordList_APP");
        params.setAsJsonContent(true);
        params.setBodyContent(JsonUtils.pairToJson("uid", preferences.getString("uid", "")));
        new HttpRequestClient(this).requestLearningRecords(this, "learning_record", params);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        List<LearningRecordInfo.DataBean> data = ((LearningRecordInfo) result).getData();
        List<Map<String, String>> rows = new ArrayList<>();
        // Null data gives an empty row list, which is still passed to showRows.
        if (data != null) {
            for (LearningRecordInfo.DataBean bean : data) {
                // The value is divided by 1000 to get seconds, then shown as minutes:seconds with
                // the seconds padded. For example 125000 gives 125 s, shown as "观看至 2:05". A
                // record with i_isfinish 1 shows 已学完 instead.
                long seconds = bean.getI_lasttime() / 1000;
                rows.add(row(bean.getS_courseName() + "  " + bean.getS_className(),
                        (bean.getI_isfinish() == 1 ? "已学完" : String.format("观看至 %d:%02d", seconds / 60, seconds % 60))
                                + "    " + bean.getS_updateTime()));
            }
        }
        showRows(rows);
    }
}
