/*
 * Runs an online exam. It reads the exam bean and a capture flag from the launching Intent,
 * fetches the question list, registers one attempt with the server, and only then shows the first
 * question. Each question's answer beans carry their own check flags, so choices survive moving
 * back and forth and are read straight from them at submission. Submitting asks for confirmation
 * and counts unanswered questions; when the capture flag is 1 it first sends the user to a face
 * check, whose result comes back through onActivityResult. Network replies reach onSuccess or
 * onFailure under the tag given with each request, and those tags drive the load, count and submit
 * steps in that order.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.AnswesAdapter;
import com.example.administrator.yiluxue.ui.entity.ClassofExamInfo;
import com.example.administrator.yiluxue.ui.entity.SubmitExamInfo;
import com.example.administrator.yiluxue.ui.entity.TestListInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.view.base.BaseDialog;
import com.example.administrator.yiluxue.view.dialog.ConfirmDialog;
import com.example.administrator.yiluxue.view.dialog.DialogButtonListener;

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
 * 在线考试（extra dateList = ClassofExamInfo.DataBean 的 JSON，mExamCapture 为 1 时交卷前人脸抓拍）
 */
@ContentView(R.layout.activity_windowofexam)
public class WindowofExamActivity extends BaseActivity2 {
    @ViewInject(R.id.include_windowofexam_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_progress)
    private TextView tv_progress;
    @ViewInject(R.id.tv_question)
    private TextView tv_question;
    @ViewInject(R.id.lv_answers)
    private ListView lv_answers;
    @ViewInject(R.id.btn_previous)
    private TextView btn_previous;
    @ViewInject(R.id.btn_next)
    private TextView btn_next;
    /**
     * Exam being taken, parsed from the dateList extra; its i_tid goes into every request body
     * built by examJson, so it must be set before any request is made.
     */
    private ClassofExamInfo.DataBean exam;
    /**
     * Value of the mExamCapture extra, 0 when absent; only the value 1 routes submission through
     * the face check.
     */
    private int examCapture;
    /**
     * Questions in server order; empty until the test_list reply arrives, which is what the submit
     * button checks before doing anything.
     */
    private ArrayList<TestListInfo.ListBean> questions = new ArrayList<>();
    /**
     * Index into questions of the one on screen; set only by showQuestion and read by the answer
     * click and the previous/next handlers.
     */
    private int current;
    /**
     * Adapter for the question on screen; it is replaced on each showQuestion, so onAnswerClick
     * always refreshes the current one.
     */
    private AnswesAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_windowofexam;
    }

    @Override
    protected void initView() {
        // Binds the @ViewInject fields and the @Event handlers below; none of the views or click
        // handlers work until this runs.
        x.view().inject(this);
        tv_title.setText("在线考试");
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        // Read before the request below, because examJson takes the tid from this bean.
        exam = JsonUtils.fromJson(getIntent().getStringExtra("dateList"), ClassofExamInfo.DataBean.class);
        examCapture = getIntent().getIntExtra("mExamCapture", 0);
        //获取试题
        RequestParams params = new RequestParams("https://newapi.example/api/ExamSetting/GetTestList_APP");
        params.setAsJsonContent(true);
        // Body without answers, carrying only uid and tid.
        params.setBodyContent(examJson(null));
        // The tag test_list is the one onSuccess matches to store the questions and go on to count
        // the attempt.
        new HttpRequestClient(this).requestTestList(this, "test_list", params);
    }

    /**
     * {uid, tid}，交卷时再加上 answers
     */
    private String examJson(List<Map<String, Object>> answers) {
        // Builds the body for all three requests. The answers key is added only when the list is
        // non-null, so a call with null and a call with an empty list differ: the latter still
        // sends an answers key.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", preferences.getString("uid", ""));
        map.put("tid", exam.getI_tid());
        if (answers != null) {
            map.put("answers", answers);
        }
        String json = JsonUtils.toJson(map);
        LogUtils.log("考试 json : " + json);
        return json;
    }

    /**
     * Shows the question at a 0-based index that must lie within questions; e.g. index 2 of 10
     * reads 第3/10题. Type 2 is labelled multiple choice, 3 true/false, and any other value single
     * choice.
     */
    private void showQuestion(int index) {
        current = index;
        TestListInfo.ListBean question = questions.get(index);
        String type = question.getI_type() == 2 ? "多选题" : question.getI_type() == 3 ? "判断题" : "单选题";
        tv_progress.setText("第" + (index + 1) + "/" + questions.size() + "题  " + type + "  " + question.getI_score() + "分");
        tv_question.setText(question.getS_title());
        // The adapter is given the question's own answer list, so check flags set by taps stay on
        // the question and are still there when it is shown again or submitted.
        adapter = new AnswesAdapter((ArrayList<TestListInfo.ListBean.AnswerListBean>) question.getAnswerList(), this);
        lv_answers.setAdapter(adapter);
        // Hiding the arrows at the ends keeps current inside the list, since an invisible view
        // takes no taps: previous is hidden on the first question and next on the last.
        btn_previous.setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
        btn_next.setVisibility(index < questions.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 作答：多选题切换选中，其余题型单选
     */
    @Event(type = AdapterView.OnItemClickListener.class, value = {R.id.lv_answers})
    private void onAnswerClick(AdapterView<?> parent, View view, int position, long id) {
        TestListInfo.ListBean question = questions.get(current);
        List<TestListInfo.ListBean.AnswerListBean> answers = question.getAnswerList();
        // Example with options A, B, C and B already checked, tapping C: a multiple-choice
        // question ends with B and C checked, any other type with only C.
        for (int i = 0; i < answers.size(); i++) {
            if (question.getI_type() == 2) {
                if (i == position) {
                    answers.get(i).setCheck(!answers.get(i).isCheck());
                }
            } else {
                answers.get(i).setCheck(i == position);
            }
        }
        // Redraws the rows from the changed flags; the adapter already exists here, because
        // showQuestion sets it before the list has any item to tap.
        adapter.notifyDataSetChanged();
    }

    @Event({R.id.btn_left, R.id.btn_previous, R.id.btn_next, R.id.btn_submit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                // Leaves the exam without submitting.
                finish();
                break;
            case R.id.btn_previous:
                showQuestion(current - 1);
                break;
            case R.id.btn_next:
                showQuestion(current + 1);
                break;
            case R.id.btn_submit:
                // Nothing to submit before the questions have loaded.
                if (questions.isEmpty()) {
                    return;
                }
                // A question counts as unanswered when none of its options is checked; e.g. 3 of
                // 10 left blank gives 还有3题未作答.
                int unanswered = 0;
                for (TestListInfo.ListBean question : questions) {
                    if (chosen(question).isEmpty()) {
                        unanswered++;
                    }
                }
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setMessage(unanswered > 0 ? "还有" + unanswered + "题未作答，确定交卷吗？" : "确定交卷吗？");
                dialog.setCancelText("继续答题");
                dialog.setConfirmText("交卷");
                dialog.setListener(new DialogButtonListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // With capture on, submission waits for the face check; onActivityResult
                        // handles request code 3, the same number given here.
                        if (examCapture == 1) {
                            //考试抓拍，通过后交卷
                            CameraActivity.start(WindowofExamActivity.this, 3, "人脸核验", "非本人考试，本次考试要求本人考试",
                                    "face_capture_exam", String.valueOf(exam.getI_tid()), "0", "0");
                        } else {
                            submitExam();
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Returns the s_answers text of each checked option in list order; an empty list means
     * unanswered, which both the count in onClick and submitExam rely on.
     */
    private List<String> chosen(TestListInfo.ListBean question) {
        List<String> out = new ArrayList<>();
        for (TestListInfo.ListBean.AnswerListBean answer : question.getAnswerList()) {
            if (answer.isCheck()) {
                out.add(answer.getS_answers());
            }
        }
        return out;
    }

    private void submitExam() {
        List<Map<String, Object>> answers = new ArrayList<>();
        // One entry per question, answered or not; an unanswered one is sent with an empty answer
        // list rather than being left out.
        for (TestListInfo.ListBean question : questions) {
            Map<String, Object> answer = new HashMap<>();
            answer.put("qid", question.getI_id());
            answer.put("answer", chosen(question));
            answers.add(answer);
        }
        RequestParams params = new RequestParams("https://newapi.learning.example/api/StuExamRecord/SubmitExam_APP");
        params.setAsJsonContent(true);
        params.setBodyContent(examJson(answers));
        // The submit_exam tag leads onSuccess to the result screen; on failure the exam stays open
        // so it can be submitted again.
        new HttpRequestClient(this).submitExam(this, "submit_exam", params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the face check result is handled here; a result with no data at all counts as the
        // check not done, so nothing is submitted.
        if (requestCode == 3) {
            if (data == null) {
                ToastUtils.showToast(this, "请先进行人脸核验");
                return;
            }
            // Submission goes ahead only when captureResult is true; a missing extra counts as
            // false.
            if (data.getBooleanExtra("captureResult", false)) {
                submitExam();
            } else {
                ToastUtils.showToast(this, "非本人考试，本次考试要求本人考试");
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        switch (tag) {
            case "test_list":
                TestListInfo info = (TestListInfo) result;
                // A null or empty list closes the screen, so questions is never empty by the time
                // showQuestion(0) runs.
                if (info.getList() == null || info.getList().isEmpty()) {
                    ToastUtils.showToast(this, "暂无试题");
                    finish();
                    return;
                }
                questions.addAll(info.getList());
                //计入一次考试次数，成功后开始答题
                RequestParams params = new RequestParams("https://newapi.learning.example/api/StuExamRecord/AddTestNum_APP");
                params.setAsJsonContent(true);
                params.setBodyContent(examJson(null));
                new HttpRequestClient(this).requestAddTestNum(this, "add_test_num", params);
                break;
            case "add_test_num":
                // Questions appear only after the attempt is counted; if that request fails,
                // onFailure closes the screen instead.
                showQuestion(0);
                break;
            case "submit_exam":
                // Data is read as a map holding score, markScore and sumScore, each taken through
                // Number so that a parsed 85.0 is passed on as 85.
                Map<String, Object> score = (Map<String, Object>) ((SubmitExamInfo) result).getData();
                Intent intent = new Intent(this, TestResultActivity.class);
                intent.putExtra("score", ((Number) score.get("score")).intValue());
                intent.putExtra("markScore", ((Number) score.get("markScore")).intValue());
                intent.putExtra("sumScore", ((Number) score.get("sumScore")).intValue());
                appContext.startActivityAndRecord(this, intent, false);
                break;
        }
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        // Falls back to a generic message when the result is null or only whitespace.
        String msg = result == null || result.toString().trim().isEmpty() ? "操作失败，请稍后重试！" : result.toString();
        ToastUtils.showToast(this, msg);
        // A failed submission keeps the exam open with its answers so the user can try again,
        // while a failed load or attempt count leaves nothing to show.
        if (!"submit_exam".equals(tag)) {
            //没有试题或考试次数已用完
            finish();
        }
    }
}
