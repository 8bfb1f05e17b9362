/*
 * Shows the wrong-answer notebook for one exam record. initData posts a JSON body to the server
 * through HttpRequestClient under the tag "wrong_test". The body holds the stored uid and the
 * "rid" intent extra. onSuccess receives the parsed WrongSubjectInfo, appends its questions to the
 * list and binds the list view to the adapter. initView injects the annotated views before setting
 * the title text. The back button on the title bar finishes the activity.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.WrongSubjectListAdapter;
import com.example.administrator.yiluxue.ui.entity.WrongSubjectInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_wrongsubject)
public class WrongSubjectActivity extends BaseActivity2 {
    @ViewInject(R.id.include_wrongsubject_view)
    private LinearLayout includeView;
    @ViewInject(R.id.my_listview)
    private ListView my_listView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private int recordId;
    private ArrayList<WrongSubjectInfo.DataBean> questions;
    private WrongSubjectListAdapter adapter;

    @Event(R.id.btn_left)
    private void onClick(View v) {
        int id = v.getId();
        switch (id) {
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
        tv_title.setText("错题本");
    }

    @Override
    protected void initData() {
        questions = new ArrayList<>();
        Intent intent = getIntent();
        // A missing "rid" extra yields 0, which is still sent as the record id.
        recordId = intent.getIntExtra("rid", 0);
        String url = "https://newapi.example/api/ExamSetting/GetWorngQuestion_APP";
        RequestParams params = new RequestParams(url);

        Map<String, Object> map = new HashMap<>();
        // If no uid has been stored, an empty string is sent.
        map.put("uid", preferences.getString("uid", ""));
        map.put("rid", recordId);
        String json = JsonUtils.toJson(map);
        // Together with setBodyContent this sends the map as a JSON request body rather than as
        // form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        LogUtils.debug("错题记录 params : " + params + " , json : " + json);
        HttpRequestClient client = new HttpRequestClient(this);
        // The tag "wrong_test" must match the check in onSuccess, which is where the parsed
        // response arrives.
        client.requestWrongSubjects(this, "wrong_test", params);
    }
    @Override
    public void onSuccess(String tag, Object data) {
        super.onSuccess(tag, data);
        if (tag.equals("wrong_test")) // 错题本
        {
            WrongSubjectInfo info = (WrongSubjectInfo) data;
            ArrayList<WrongSubjectInfo.DataBean> tempList = (ArrayList<WrongSubjectInfo.DataBean>) info.getData();
            // Results are appended rather than replacing the list, so each successful response
            // adds its questions after any already shown.
            questions.addAll(tempList);

            // The adapter is built once around the questions list itself, so later appends are
            // seen by it; setAdapter rebinds the list view to it each time.
            if (adapter == null) {
                adapter = new WrongSubjectListAdapter(questions, this);
            }
            my_listView.setAdapter(adapter);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrongsubject;
    }
}
