/*
 * Shows the exam records of one training class, identified by the "tid" intent extra. initData
 * posts the stored uid and that tid. An "exam_detail" success appends the returned records to the
 * list behind the adapter. An empty or failed response shows the no-data text instead.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.ExaminationRecordAdapter;
import com.example.administrator.yiluxue.ui.entity.ClassInfoExamInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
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

@ContentView(R.layout.activity_record_examination)
public class ExaminationRecordActivity extends BaseActivity2 {

    @ViewInject(R.id.include_record_examination_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_exam_record_not_msg)
    private TextView mTvNotMsg;
    @ViewInject(R.id.my_listview)
    private ListView mListView;
    /**
     * Backs the adapter; records are only appended to it, and initData makes the only request.
     */
    private ArrayList<ClassInfoExamInfo.DataBean> records; //考试记录信息集合

    private ExaminationRecordAdapter adapter;
    private int tid;

    @Event({R.id.btn_left})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            default:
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

        tv_title.setText("考试记录");
    }

    @Override
    protected void initData() {
        records = new ArrayList<>();
        Intent intent = getIntent();
        // If the extra is missing, tid 0 is sent.
        tid = intent.getIntExtra("tid", 0);

        //获取该培训班的考试记录
        RequestParams params = new RequestParams("https://newapi.learning.example/api/StuExamRecord/GetTrainExamRecord_APP");
        Map<String, Object> map = new HashMap<>();
        map.put("uid", preferences.getString("uid", ""));
        map.put("tid", tid);
        String json = JsonUtils.toJson(map);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        LogUtils.log("考试记录 params : " + params + " , json : " + json);
        new HttpRequestClient(this).requestClassExamInfo(this, "exam_detail", params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_examination;
    }

    @Override
    public void onSuccess(String requestTag, Object result) {
        super.onSuccess(requestTag, result);
        if (requestTag.equals("exam_detail")) {
            ClassInfoExamInfo info = (ClassInfoExamInfo) result;
            List<ClassInfoExamInfo.DataBean> data = info.getData();
            // An empty list shows the no-data text and leaves the list view unchanged.
            if (data.size() <= 0) {
                mTvNotMsg.setVisibility(View.VISIBLE);
                LogUtils.log("没有更多数据");
            } else {
                if (mTvNotMsg.getVisibility() == View.VISIBLE){
                    mTvNotMsg.setVisibility(View.GONE);
                }
                records.addAll(data);
                // The adapter is created once around records, so appended records reach it through
                // the shared list.
                if (adapter == null) {
                    adapter = new ExaminationRecordAdapter(records, this);
                }
                mListView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onFailure(String requestTag, Object result) {
        super.onFailure(requestTag, result);
        if ("exam_detail".equals(requestTag)){
            // Failures for other tags only reach the superclass handler.
            mTvNotMsg.setVisibility(View.VISIBLE);
        }
    }
}
