/*
 * Lists the user's training classes for a chosen year and checks every way into the study,
 * certificate and exam screens. loadStudyList posts a JSON request through HttpRequestClient,
 * whose answer arrives in onSuccess or onFailure under the task name "study_list". onSuccess
 * refills dataList in place and creates the adapter only once. The list reloads on every onResume
 * and after each year pick. Row taps and the adapter's child buttons check dates, purchase,
 * progress, exam setting and face binding before opening a screen. checkFaceVerification sends
 * users with no bound face to capture first, and onActivityResult stores the returned id in
 * faceAttributeId.
 */
package com.example.administrator.yiluxue.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.manager.ActivityStack;
import com.example.administrator.yiluxue.ui.adapter.StudyCenterAdapter;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.StudyCenterInfo;
import com.example.administrator.yiluxue.utils.DateFormatUtil;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.view.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_studycenter)
public class StudyCenterActivity extends BaseActivity2 implements StudyCenterAdapter.OnItemChildClickListener {

    @ViewInject(R.id.my_listview)
    private ListView mListView;
    private StudyCenterAdapter adapter;
    @ViewInject(R.id.lin_studycenter)
    private LinearLayout includeView;
    /**
     * 用户人脸照片对比信息
     */
    private String faceAlignedB64;
    /**
     * Bound face id taken from the stored login and replaced by onActivityResult;
     * checkFaceVerification treats an empty or blank value as no face bound.
     */
    private String faceAttributeId;

    /**
     * Backing list of the adapter, so it is cleared and refilled in place rather than replaced,
     * and click positions index straight into it.
     */
    private ArrayList<StudyCenterInfo.DataBean> dataList;

    @ViewInject(R.id.tsMsg)
    private TextView txtMsg;

    @ViewInject(R.id.tv_title)
    private TextView mTv_title;

    @ViewInject(R.id.tv_layout)
    private LinearLayout tv_layout;

    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    /**
     * Read from the stored login in initData; only showComputerOnlyDialog uses it.
     */
    private String customerNo;

    /**
     * The default equals the first entry of the year picker; the same value builds the title text
     * and is sent as trainYears.
     */
    private String selectedYear = "2022";

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.my_listview)
    private void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        StudyCenterInfo.DataBean info = dataList.get(position);
        // Both values are parsed as longs, so a non-numeric start value throws here. Today's value
        // is built from the date alone, with the time of day dropped.
        long start = Long.parseLong(info.getS_stime());// 课程开始时间
        long currentTimeL = Long.parseLong(DateFormatUtil.getTimestamp(DateFormatUtil.getNow("yyyy-MM-dd"), "yyyy-MM-dd"));// 获取当前时间
        LogUtils.log(" 今天时间戳 ： " + currentTimeL + " , 开始时间（时间戳） ：" + start);
        if (currentTimeL < start) {
            ToastUtils.showToast(this, "培训还未开始 !");
            return;
        }

        // An s_etime of zero or less counts as ended; the exam and certificate buttons use the
        // same test.
        if (Integer.parseInt(info.getS_etime()) <= 0) {
            ToastUtils.showToast(this, "培训已结束！");
            return;
        }

        // 显示只能电脑端选课学习的对话框
        if (showComputerOnlyDialog()) return;

        // Exam setting 2 needs no study, so a row tap stops here; the exam is reached through the
        // exam button instead.
        if(info.getI_examSettings() == 2){
            ToastUtils.showToast(this, "您不需要学习，可直接考试");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("tid", info.getI_id() + "");
        LogUtils.log("培训班点击 info ： " + info.toString());
        // No selected class leads to the first details screen, unless signup has closed. An empty
        // signup end value skips that test, while a value such as "0" shows the signup-ended
        // toast.
        if (info.getI_selClassNum() == 0) {
            String s_signupETime = info.getS_signupETime();// 报名结束时间
            if (!TextUtils.isEmpty(s_signupETime) && Integer.parseInt(s_signupETime) <= 0) {
                ToastUtils.showToast(this, "报名已结束");
                return;
            }
            intent.putExtra("StudyCenterDataBean", JsonUtils.toJson(info));
            LogUtils.log("StudyCenterDataBean json : " + JsonUtils.toJson(info));
            intent.setClass(this, StudyCenterDetails1Activity.class);
        } else {
            // State 5 returns with no toast; only the log records why the tap did nothing.
            if (info.getI_state() == 5) {
                LogUtils.log("退款申请中，不可进行学习");
                return;
            }

            //判断是否需要人脸识别验证
            if (checkFaceVerification(info, 1)) {
                // Face capture was started instead, so the user has to tap the row again once a
                // face id has come back.
                return;
            }

            // Reached only when no face check applies or a face id is already held; the class's
            // hanging, cheat and verification flags are copied into extras for the second details
            // screen.
            intent.putExtra("selIsHanging", info.getI_selIsHanging() + "");
            intent.putExtra("setHangningTime", info.getI_setHangningTime() + "");
            intent.putExtra("selIsCheat", info.getI_selIsCheat() + "");
            //传入学习验证的标识
            intent.putExtra("learnVerification", info.getI_isLearnVerification());
            intent.putExtra("learningCapture", info.getI_isLearningVerification());
            intent.putExtra("learningCaptureTime", info.getI_verificationTime());
            intent.putExtra("StudyCenterDataBean", JsonUtils.toJson(info));
            LogUtils.log("StudyCenterDataBean json : " + JsonUtils.toJson(info));
            intent.setClass(this, StudyCenterDetails2Activity.class);
        }
        appContext.startActivityAndRecord(this, intent, true);
    }

    /**
     * Picking a year empties the list and redraws it before the new request, so the old year's
     * classes do not stay visible under the new title while the request runs.
     */
    private void showYearPicker() {
        //弹出年份的选择框
        final String[] years = {"2022","2021", "2020", "2019", "2018", "2017", "2016", "2015", "2014", "2013"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(StudyCenterActivity.this);

        //列表形式显示
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(this,R.layout.layout_dialog_choose_item,years);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectedYear = years[i];
                mTv_title.setText(selectedYear + "培训");
                dataList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                loadStudyList(selectedYear);
                dialogInterface.dismiss();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * 仅当客户编号为[yc20201021]时:
     * 点击进入详情时,用户停留于此页,
     * 并弹出对话框提醒前往电脑端选课学习,
     * 对话框仅有"好的"按钮;
     *
     * @return 是否弹出了对话框
     */
    private boolean showComputerOnlyDialog() {
        //仅特定客户时需要
        if ("yc20201021".equals(customerNo)) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setCancelable(false);
            dialog.setMessage("请前往电脑端选课学习");
            dialog.setTitle("");
            dialog.setCancelText(null);
            dialog.setConfirmText("好的");
            dialog.show();
            // Both callers return at once when this is true, so for this customer no details,
            // certificate or exam screen opens from this list.
            return true;
        }
        return false;
    }

    @Event({R.id.btn_left,R.id.tv_layout,R.id.txt_right})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_layout:
                showYearPicker();
                break;
            case R.id.txt_right:
                appContext.startActivityAndRecord(this, new Intent(this, HistoryClassActivity.class), true);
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
        // Injects the annotated view fields; mTv_title and txt_right are used right after this
        // call, so the injection has to come first.
        x.view().inject(this);
        mTv_title.setText(selectedYear + "培训");//学习中心
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("历史培训");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent activityResultData) {
        super.onActivityResult(requestCode, resultCode, activityResultData);
        LogUtils.log("requestCode:" + requestCode + "\t resultCode:" + resultCode);
        LogUtils.log("activityResultData:" + activityResultData);
        // A result with no data carries no face id and is ignored.
        if (activityResultData == null) {
            return;
        }
        // Only request code 1 with a faceId extra updates faceAttributeId. The value is kept in
        // memory only and is not written back to the stored login here, so initData in a new
        // instance reads the stored value again.
        if (requestCode == 1) {
            if (activityResultData.hasExtra("faceId")) {
                faceAttributeId = activityResultData.getStringExtra("faceId");
                LogUtils.log("faceId:" + faceAttributeId);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list every time the user comes back from a details, exam or
        // certificate screen.
        loadStudyList(selectedYear);
    }

    @Override
    protected void initData() {

        // dataList has to exist before any response arrives, since onSuccess and onFailure both
        // use it.
        dataList = new ArrayList<>();
        // Needs a login JSON stored under loginStr, because the parsed result is used directly in
        // the lines that follow.
        LoginInfo.DataBean userInfo = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class);
        // 人脸识别信息
        faceAlignedB64 = userInfo.getS_face_aligned_b64();
        faceAttributeId = userInfo.getS_face_attribute_id();
        LogUtils.log("mFaceAlignedB64:" + faceAlignedB64);
        LogUtils.log("mFaceAttributeId:" + faceAttributeId);

        // 客户编号,用于判断是否只能在电脑端选课学习
        customerNo = userInfo.getS_customerno();
    }

    private void loadStudyList(String selectedYear) {
        String url = "https://newapi.training.example/api/Trainclass/GetUsersTrainClassByPage_App";

        // The body is sent as JSON content, not as form fields: the chosen year and the stored
        // uid, plus two fixed flags.
        RequestParams params = new RequestParams(url);

        Map<String, Object> bodyContent = new HashMap<>();
        bodyContent.put("trainYears",selectedYear);
        bodyContent.put("uid", preferences.getString("uid", ""));
        bodyContent.put("peixunRW", 1);
        bodyContent.put("isgrade",0);
        String bodyStr = JsonUtils.toJson(bodyContent);
        LogUtils.log("学习中心培训班列表params : " + params + " , json :" + bodyStr);
        params.setAsJsonContent(true);
        params.setBodyContent(bodyStr);

        final HttpRequestClient client = new HttpRequestClient(this);
        // Passing this as the callback delivers the answer to onSuccess or onFailure with the task
        // name study_list, which both methods branch on.
        client.requestStudyCenterClasses(HttpRequestClient.POST_METHOD, this, "study_list", params);
    }

    @Override
    public void onFailure(String taskType, Object resultData) {
        // On a list failure the adapter is still attached to the current list and the empty
        // message is shown; other failures show resultData as a toast.
        if (taskType.equals("study_list")) {
            // The adapter may not exist yet when the first load fails; creating it here lets later
            // successful loads take the notify path.
            if (adapter == null) {
                adapter = new StudyCenterAdapter(this, dataList);
                mListView.setAdapter(adapter);
            }
            adapter.setOnItemChildClickListener(this);

            txtMsg.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToast(this, resultData.toString());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_studycenter;
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View childView, int position) {
        Intent intent = new Intent();
        StudyCenterInfo.DataBean info = dataList.get(position);
        LogUtils.log("dataBean == mLists.get(position):"+(childView.getTag() == dataList.get(position)));
        // Same start-date test as onItemClick; it runs before the customer dialog and before the
        // button switch.
        long start = Long.parseLong(info.getS_stime());// 课程开始时间
        long currentTimeL = Long.parseLong(DateFormatUtil.getTimestamp(DateFormatUtil.getNow("yyyy-MM-dd"), "yyyy-MM-dd"));// 获取当前时间
        LogUtils.log(" 今天时间戳 ： " + currentTimeL + " , 开始时间（时间戳） ：" + start);
        if (currentTimeL < start) {
            ToastUtils.showToast(this, "培训还未开始 !");
            return;
        }

        // 显示只能电脑端选课学习的对话框
        if (showComputerOnlyDialog()) return;

        // Both buttons pass the checks above; the child view's id chooses certificate or exam
        // handling.
        int viewId = childView.getId();
        switch (viewId) {
            case R.id.btn_watchCertificate:
                if (info.getI_selClassNum() == 0) {
                    ToastUtils.showToast(this, "你未购买此课程");
                } else {
                    LogUtils.log(
                            info.getS_name() +
                                    " , 考试设置 ： " + info.getI_examSettings() +
                                    " , 是否打印证书 ： " + info.getI_isPrintCert() +
                                    " , 学习进度 ：" + info.getF_Learning_Progress() +
                                    "是否通过 ： " + info.getI_isqualified());
                    // Certificate rules by exam setting: 1 refuses an ended class that was not
                    // passed, then needs full progress and a pass; 2 refuses the same ended case,
                    // then needs a pass; 3 needs only 100 progress; any other setting opens the
                    // certificate once printing is enabled. Example: setting 3 with progress 80
                    // shows the finish-all-courses toast.
                    if (info.getI_isPrintCert() != 1) {
                        ToastUtils.showToast(this, "不需要打印证书");
                        return;
                    } else if (info.getI_examSettings() == 1) {
                        if (Integer.parseInt(info.getS_etime()) <= 0 && info.getI_isqualified() == 0) {
                            ToastUtils.showToast(this, "培训已结束，您未通过此课程");
                            return;
                        } else if (info.getF_Learning_Progress() < 100) {
                            ToastUtils.showToast(this, "请先学习完全部课程");
                            return;
                        } else if (info.getI_isqualified() == 0) {
                            ToastUtils.showToast(this, "请先通过考试");
                            return;
                        }
                    } else if (info.getI_examSettings() == 2) {
                        if (Integer.parseInt(info.getS_etime()) <= 0 && info.getI_isqualified() == 0) {
                            ToastUtils.showToast(this, "培训已结束，您未通过此课程");
                            return;
                        } else if (info.getI_isqualified() == 0) {
                            ToastUtils.showToast(this, "请先通过考试");
                            return;
                        }
                    } else if (info.getI_examSettings() == 3) {
                        if (info.getF_Learning_Progress() < 100) {
                            ToastUtils.showToast(this, "请先学习完全部课程");
                            return;
                        }
                    }

                    intent.setClass(this, CertificateActivity.class);
                    intent.putExtra("id", info.getI_id() + "");
                    ActivityStack.getInstance().startActivityAndRecord(this, intent, true);
                }
                break;
            case R.id.btn_testCenter:
                LogUtils.log("考试结束时间 ： " + info.getS_etime());
                // An ended exam is refused before the purchase check, while the certificate button
                // checks purchase first.
                if (Integer.parseInt(info.getS_etime()) <= 0) {
                    ToastUtils.showToast(this, "考试已结束!");
                    return;
                }
                if (info.getI_selClassNum() == 0) {
                    ToastUtils.showToast(this, "你未购买此课程");
                } else {
                    //第一步没问题，则判断学习进度是否完成
                    //只有完成全部学习才可进行考试
                    if (info.getI_examSettings() == 1 && info.getF_Learning_Progress() < 100) {
                        ToastUtils.showToast(this, "未学完课程不允许考试哦");
                        return;
                    }

                    //判断是否需要人脸识别验证
                    if (checkFaceVerification(info, 2)) {
                        return;
                    }

                    // The two exam verification flags that checkFaceVerification just tested with
                    // type 2 are also passed to the exam screen as extras.
                    intent.setClass(this, ClassofExamActivity.class);
                    intent.putExtra("id", info.getI_id() + "");
                    intent.putExtra("mExamVerification", info.getI_isExamVerification());
                    intent.putExtra("mExamCapture", info.getI_isExamingVerification());
                    ActivityStack.getInstance().startActivityAndRecord(this, intent, true);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String taskType, Object resultData) {
        if (taskType.equals("study_list")) {
            StudyCenterInfo info = (StudyCenterInfo) resultData;
            // Emptiness is judged by the list's string form: an empty list prints as [] and leads
            // to the no-data message.
            if (info.getData() != null && !info.getData().toString().equals("[]")) {
                txtMsg.setVisibility(View.GONE);

                // The cast expects getData to return an ArrayList of DataBean.
                ArrayList<StudyCenterInfo.DataBean> list = (ArrayList<StudyCenterInfo.DataBean>) info.getData();
                LogUtils.log("返回数据 ： " + list.toString());

                dataList.clear();//关键步骤，先清除年份不同的课程信息
                dataList.addAll(list);
                LogUtils.log("" + list.size());
                // Because dataList is the adapter's own list, refilling it and calling
                // notifyDataSetChanged is enough after the first load.
                if (adapter == null) {
                    adapter = new StudyCenterAdapter(this, dataList);
                    mListView.setAdapter(adapter);
                } else
                    adapter.notifyDataSetChanged();

                adapter.setOnItemChildClickListener(this);
            } else {
                txtMsg.setVisibility(View.VISIBLE);
                LogUtils.log("暂无数据");
            }
        } else if (taskType.equals("add_class")) {
            // After a class is added, the list is emptied and the current year is requested again.
            dataList.clear();//关键步骤，先清除年份不同的课程信息
            loadStudyList(selectedYear);
        }
    }

    /**
     * Type 1 tests the two learning verification flags and type 2 the two exam flags; a 1 in
     * either flag is enough, and any other type never requires a face.
     */
    private boolean checkFaceVerification(StudyCenterInfo.DataBean info, int type) {
        boolean isFaceVerification = false;
        if (type == 1) {
            isFaceVerification = 1 == info.getI_isLearnVerification() ||
                    1 == info.getI_isLearningVerification();
        } else if (type == 2) {
            isFaceVerification = 1 == info.getI_isExamVerification() ||
                    1 == info.getI_isExamingVerification();
        }
        //判断是否需要人脸识别验证
        if (isFaceVerification) {
            LogUtils.log("当前培训班需要人脸识别验证");
            // A whitespace-only id counts as unbound. Returning true makes the caller stop, so the
            // user has to try again after capture; when an id is present the method returns false
            // and the caller carries on.
            if (TextUtils.isEmpty(faceAttributeId) || faceAttributeId.trim().length() == 0) {
                LogUtils.log("没有绑定人脸无法，需要先进行绑定");
                //没有绑定人脸无法，需要先进行绑定
                CameraActivity.start(
                        this,
                        1,
                        "人脸采集",
                        "人脸采集失败，请重试",
                        "face_collection"
                );
                return true;
            }
        }
        return false;
    }
}
