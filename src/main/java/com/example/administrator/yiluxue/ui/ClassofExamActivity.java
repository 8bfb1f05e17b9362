/*
 * Lists the exams of one training class, whose tid comes from the "id" extra, and reloads the list
 * whenever another page returns a result. Exam pages are opened through an override of
 * startActivityForResult. That override adds the capture setting and, when verification is
 * required, holds the exam intent until a face check returns. The face check returns a similarity
 * string. The held exam opens only when that value parses to 85 or more.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.ClassofExamAdapter;
import com.example.administrator.yiluxue.ui.entity.ClassofExamInfo;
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
 * 考试中心：培训班的考试列表（extra id = tid，mExamVerification 考前人脸核验，mExamCapture 考试中抓拍）
 */
@ContentView(R.layout.activity_classofexam)
public class ClassofExamActivity extends BaseActivity2 {
    @ViewInject(R.id.include_classofexam_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_exam_not_msg)
    private TextView mTvNotMsg;
    @ViewInject(R.id.my_listview)
    private ListView mListView;
    private ArrayList<ClassofExamInfo.DataBean> exams = new ArrayList<>();
    private ClassofExamAdapter adapter;
    private String tid;
    /**
     * Defaults to 0 when the extra is absent; only 1 turns on face verification.
     */
    private int examVerification;
    /**
     * Passed on unchanged to each exam page.
     */
    private int examCapture;
    /**
     * 等待人脸核验通过后再打开的考试
     */
    private Intent pendingExam;
    /**
     * Single slot: a second exam launched before verification returns overwrites the held intent
     * and code.
     */
    private int pendingRequestCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_classofexam;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("考试中心");
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        tid = getIntent().getStringExtra("id");
        examVerification = getIntent().getIntExtra("mExamVerification", 0);
        examCapture = getIntent().getIntExtra("mExamCapture", 0);
        loadExams();
    }

    private void loadExams() {
        RequestParams params = new RequestParams("https://newapi.example/api/ExamSetting/GetExamClassList_APP");
        Map<String, Object> map = new HashMap<>();
        map.put("uid", preferences.getString("uid", ""));
        map.put("tid", tid);
        String json = JsonUtils.toJson(map);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        LogUtils.log("考试列表 params : " + params + " , json : " + json);
        new HttpRequestClient(this).requestExamClasses(this, "exam_list", params);
    }

    @Event({R.id.btn_left})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * ClassofExamAdapter 通过 ActivityStack 打开考试页面：带上抓拍设置，需要时先做人脸核验
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Implicit intents have no component and pass straight through; only WindowofExamActivity
        // intents are changed.
        if (intent.getComponent() != null && WindowofExamActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent.putExtra("mExamCapture", examCapture);
            if (examVerification == 1) {
                pendingExam = intent;
                pendingRequestCode = requestCode;
                // Request code 2 is the value onActivityResult matches, so the two must stay in
                // step.
                CameraActivity.start(this, 2, "人脸核验", "非本人考试，本次考试要求本人考试", "face_verification");
                return;
            }
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with code 2 and nothing held falls through to the list reload, like any other
        // result.
        if (requestCode == 2 && pendingExam != null) {
            //人脸核验返回相似度
            Intent exam = pendingExam;
            // The held intent is cleared before the check, so a failed verification needs a new
            // tap on the exam.
            pendingExam = null;
            // A missing result, a missing extra or a non-numeric value leaves -1 and fails the
            // check. For example "92" opens the exam, while "84" shows the toast.
            int similarity = -1;
            if (data != null && data.getStringExtra("similarity") != null) {
                try {
                    similarity = Integer.parseInt(data.getStringExtra("similarity"));
                } catch (NumberFormatException e) {
                    LogUtils.log("人脸验证相似度转换异常：" + e.toString());
                }
            }
            if (similarity < 85) {
                ToastUtils.showToast(this, "非本人考试，本次考试要求本人考试");
                return;
            }
            // Calls super directly so the held intent is not intercepted again, and returns
            // without reloading the list.
            super.startActivityForResult(exam, pendingRequestCode);
            return;
        }
        //考试结束回到列表，刷新合格状态
        loadExams();
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        if ("exam_list".equals(tag)) {
            ClassofExamInfo info = (ClassofExamInfo) result;
            // Clearing and refilling keeps the same list object the adapter holds, so
            // notifyDataSetChanged shows the new rows. Null data leaves the list empty and shows
            // the empty message.
            exams.clear();
            if (info.getData() != null) {
                exams.addAll(info.getData());
            }
            mTvNotMsg.setVisibility(exams.isEmpty() ? View.VISIBLE : View.GONE);
            // The adapter is created on the first successful load only.
            if (adapter == null) {
                adapter = new ClassofExamAdapter(exams, this);
                mListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        if ("exam_list".equals(tag)) {
            // On failure the previously loaded rows stay in the list while the empty message is
            // shown.
            mTvNotMsg.setVisibility(View.VISIBLE);
        }
    }
}
