/*
 * Shows a training class's courses in three lists (required, selective and professional) and sums
 * the class hours learned and available for each kind. initData reads the class settings from the
 * intent and requests page 1; onSuccess files each returned course by its type, adds to the
 * running sums and fills the lists; scrolling to the bottom asks for the next page. A tapped
 * course either opens directly or first goes through a face check whose result comes back in
 * onActivityResult. Returning from a course with result code 8 reloads everything from page 1. The
 * make-up button appears only while the professional section is open and the bought professional
 * hours are under its limit.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.manager.ActivityStack;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.StudyCenter1Detai2Adapter;
import com.example.administrator.yiluxue.ui.entity.StudyCenterDetailInfo;
import com.example.administrator.yiluxue.ui.entity.StudyCenterInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.view.MyListView;
import com.example.administrator.yiluxue.view.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_studydetail1)
public class StudyCenterDetails2Activity extends BaseActivity2 implements MyScrollView.ScrollToBottomListener {

    @ViewInject(R.id.include_studydetail1_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.welcome_layout)
    private LinearLayout welcome_layout;
    @ViewInject(R.id.layout_select)
    private RelativeLayout mSelectLayout;
    @ViewInject(R.id.layout_professional)
    private RelativeLayout mProfessional;
    @ViewInject(R.id.layout_must)
    private RelativeLayout mMustLayout;
    @ViewInject(R.id.class_muststudy_list)
    private MyListView mMustStudyList;
    @ViewInject(R.id.class_couldstudy_list)
    private MyListView mCouldStudyList;
    @ViewInject(R.id.class_professionalstudy_list)
    private MyListView mProfessinalStudyList;
    @ViewInject(R.id.tv_require_totalClassNum_tv)
    private TextView require_totalClassNum_tv;
    @ViewInject(R.id.tv_require_learnClassNum_tv)
    private TextView require_learnClassNum_tv;
    @ViewInject(R.id.tv_selectZ_totalClassNum_tv)
    private TextView selectZ_totalClassNum_tv;
    @ViewInject(R.id.tv_selectZ_learnClassNum_tv)
    private TextView selectZ_learnClassNum_tv;
    @ViewInject(R.id.tv_selective_totalClassNum_tv)
    private TextView selective_totalClassNum_tv;
    @ViewInject(R.id.tv_selective_learnClassNum_tv)
    private TextView selective_learnClassNum_tv;
    /**
     * All three adapters are built once over the matching list objects below, so later pages only
     * need those lists filled again.
     */
    private StudyCenter1Detai2Adapter mustStudyAdapter;
    private StudyCenter1Detai2Adapter couldStudyAdapter;
    private StudyCenter1Detai2Adapter professionalStudyAdapter;
    private ArrayList<StudyCenterDetailInfo.DataBean> mustStudyData;
    private ArrayList<StudyCenterDetailInfo.DataBean> couldStudyData;
    private ArrayList<StudyCenterDetailInfo.DataBean> professionalStudyData;
    /**
     * Taken from the intent and sent with every list request and passed on to the course and
     * make-up screens.
     */
    private String tid;
    private String isHanging;
    private String isCheat;
    private String hangingTime;
    /**
     * A value of 1 makes an unfinished course need a face check before it opens; -1 is the default
     * when the intent does not carry the value.
     */
    private int learnVerification = -1;//学前人脸核验
    private int learningCapture = -1;//学习抓拍
    private int learningCaptureTime = 0;//学习抓拍间隔
    private StudyCenterInfo.DataBean studyCenterData;
    @ViewInject(R.id.tv_welcome)
    private TextView tv_welcome;
    @ViewInject(R.id.txt_right)
    private TextView tv_makeUp;
    @ViewInject(R.id.my_scorllView)
    private MyScrollView mScrollView;
    /**
     * Advanced by onScrollToBottom and set back to 1 by the reload after a course screen returns;
     * page 1 is the one that clears the lists and sums.
     */
    private int pageIndex = 1; // 当前页
    /**
     * Taken from the server's page count on each list response, and compared with pageIndex to
     * decide whether another page exists.
     */
    private int pageCount = 1; // 总页数
    // Hours over every page loaded so far; page 1 starts them afresh.
    private int boughtProHours = 0;//已购买的专业课课时数
    private int boughtSelectiveHours = 0;//已购买的选修课课时数
    /**
     * Sums per course type across loaded pages. The pro* sums are shown in the selectZ text views,
     * the required* sums in the require ones, and the selective* sums in the selective ones.
     */
    private int proTotalHours, proLearnedHours, requiredTotalHours, requiredLearnedHours, selectiveTotalHours, selectiveLearnedHours;

    private int proSectionOpen;//专业课区域是否开启
    private int selectiveSectionOpen;//选修课区域是否开启
    /**
     * These four stay 0 when the intent has no StudyCenterDataBean extra, and a proSectionOpen of
     * 0 keeps the make-up button hidden.
     */
    private int selectiveClassesLimit;//选修课最大限制课时数
    private int proClassesLimit;//专业课最大限制课时数

    @Override
    protected int getLayoutId() {
        return R.layout.activity_studydetail1;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        mScrollView.setOnScrollToBottomListener(this);
        tv_title.setText("学习中心");
        Intent intent = getIntent();
        // The extras read here, apart from the verification flag, are only stored so
        // openClassResource can hand them on to the course screen.
        tid = intent.getStringExtra("tid");
        isHanging = intent.getStringExtra("selIsHanging");
        hangingTime = intent.getStringExtra("setHangningTime");
        isCheat = intent.getStringExtra("selIsCheat");
        learnVerification = intent.getIntExtra("learnVerification", -1);//学前人脸核验
        LogUtils.log("学前人脸核验-mLearnVerification:" + learnVerification);
        learningCapture = intent.getIntExtra("learningCapture", -1);//学习抓拍
        LogUtils.log("学习抓拍-mLearnVerification:" + learningCapture);
        learningCaptureTime = intent.getIntExtra("learningCaptureTime", 0);//抓拍时间间隔
        LogUtils.log("学习抓拍间隔-mLearnVerification:" + learningCaptureTime);
        // The class settings arrive as a JSON string and are parsed back into a bean. The same
        // bean is serialized again when the make-up screen is opened.
        if (intent.hasExtra("StudyCenterDataBean")) {
            String StudyCenterData = intent.getStringExtra("StudyCenterDataBean");
            studyCenterData = JsonUtils.fromJson(StudyCenterData, StudyCenterInfo.DataBean.class);
            proSectionOpen = studyCenterData.getI_isProSection();
            proClassesLimit = studyCenterData.getI_proClassesCountMlimit();
            selectiveSectionOpen = studyCenterData.getI_isSelectiveSection();
            selectiveClassesLimit = studyCenterData.getI_selectiveClassesCountMlimit();
            LogUtils.log("专业课是否开启选课区间：" + proSectionOpen + "\t专业课最大限制课时数:" + proClassesLimit +
                    "\n选修课是否开启选课区间：" + selectiveSectionOpen + "\t选修课最大限制课时数：" + selectiveClassesLimit);
        }
        // The lists must exist before the first response arrives, because onSuccess clears and
        // fills them without checking for null.
        mustStudyData = new ArrayList();
        professionalStudyData = new ArrayList();
        couldStudyData = new ArrayList();
        loadCourseList();
    }

    /**
     * Builds a JSON body with the class id, the stored user id (an empty string if none is saved),
     * a page size of 30 and the current pageIndex. It sends the body under the flag that onSuccess
     * checks, so the answer lands there.
     */
    private void loadCourseList() {
        //获取课程列表
        RequestParams params = new RequestParams("https://newapi.training.example/api/UserTrainCourse/GetUserLearningCourseList_APP");
        Map<String, Object> map = new HashMap<>();
        map.put("tid", tid);
        map.put("uid", preferences.getString("uid", ""));
        map.put("pagesize", 30);
        map.put("pageindex", pageIndex);
        String json = JsonUtils.toJson(map);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        LogUtils.log("****学习中心 课程列表params**" + params + " , json : " + json);
        HttpRequestClient client = new HttpRequestClient(this);
        client.requestStudyCenterDetail(this, "list_checkClass2", params);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    /**
     * Handles three views: the back button finishes the screen, the close icon hides the welcome
     * banner, and the right title text opens the make-up centre for this class.
     */
    @Event({R.id.btn_left, R.id.img_guanbi, R.id.txt_right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.img_guanbi:
                welcome_layout.setVisibility(View.GONE);
                break;
            case R.id.txt_right:
                Intent intent = new Intent();
                intent.setClass(this, StudyCenterDetails1Activity.class);
                intent.putExtra("title", "补课中心");
                intent.putExtra("flag", "makeUpMissedLesson");
                intent.putExtra("tid", tid);
                intent.putExtra("StudyCenterDataBean", JsonUtils.toJson(studyCenterData));
                ActivityStack.getInstance().startActivityAndRecord(StudyCenterDetails2Activity.this, intent, false);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onFailure(String flag, Object ex) {
        super.onFailure(flag, ex);
        LogUtils.log("handleActionError : " + ex);
    }

    /**
     * Kept as a field because the face check leaves this screen, and openClassResource still needs
     * the tapped course id when the camera result comes back.
     */
    String selectedClassId = "";

    @Event(type = AdapterView.OnItemClickListener.class, value = {R.id.class_muststudy_list, R.id.class_couldstudy_list, R.id.class_professionalstudy_list})
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String classId = "";
        int i_learningProgress = 0;//学习进度
        switch (parent.getId()) {
            case R.id.class_muststudy_list:
                i_learningProgress = mustStudyData.get(position).getI_learningProgress();
                classId = String.valueOf(mustStudyData.get(position).getI_id());
                break;
            case R.id.class_couldstudy_list:
                i_learningProgress = couldStudyData.get(position).getI_learningProgress();
                classId = String.valueOf(couldStudyData.get(position).getI_id());
                break;
            case R.id.class_professionalstudy_list:
                i_learningProgress = professionalStudyData.get(position).getI_learningProgress();
                classId = String.valueOf(professionalStudyData.get(position).getI_id());
                break;
        }
        selectedClassId = classId;
        //当前培训班是否需要人脸识别验证
        LogUtils.log("mLearnVerification:" + learnVerification + "\t i_learningProgress:" + i_learningProgress);
        // A course at 100 percent progress skips the check. For example, with learnVerification 1,
        // progress 40 goes to the camera and progress 100 opens straight away.
        if (learnVerification == 1 && i_learningProgress < 100) {
            LogUtils.log("当前培训班需要人脸识别验证");
            // The 2 passed here matches the request code that onActivityResult checks for the
            // similarity result.
            CameraActivity.start(StudyCenterDetails2Activity.this, 2, "人脸核验",
                    "非本人学习，本次学习要求本人学习", "face_verification");
            return;
        }
        openClassResource();
    }

    /**
     * Opens the course screen for selectedClassId with request code 110, so its return can trigger
     * the reload in onActivityResult.
     */
    private void openClassResource() {
        //查看课程详情
        Intent intent = new Intent(this, ClassResourceActivity.class);
        intent.putExtra("id", selectedClassId);
        intent.putExtra("tid", tid);
        intent.putExtra("selIsHanging", isHanging);
        intent.putExtra("setHangningTime", hangingTime);
        intent.putExtra("selIsCheat", isCheat);
        intent.putExtra("learningCapture", learningCapture);
        intent.putExtra("learningCaptureTime", learningCaptureTime);
        startActivityForResult(intent, 110);
    }

    @Override
    public void onSuccess(String flag, Object result) {
        super.onSuccess(flag, result);
        StudyCenterDetailInfo info = (StudyCenterDetailInfo) result;
        // A null or empty data list shows a toast and leaves the current lists and counters as they were.
        if (info.getData() == null || info.getData().isEmpty()) {
            ToastUtils.showToast(this, "暂无数据");
            return;
        }
        List<StudyCenterDetailInfo.DataBean> data = info.getData();
        LogUtils.log("学习中心返回数据 ：" + data.toString());
        if (flag.equals("list_checkClass2")) {
            // Refreshed on every list response, so the scroll check always uses the latest count
            // from the server.
            pageCount = info.getPagecount();
            // Only page 1 starts the lists and sums afresh; later pages add to what earlier pages added.
            if (pageIndex == 1) {
                mustStudyData.clear();
                couldStudyData.clear();
                professionalStudyData.clear();
                boughtProHours = boughtSelectiveHours = 0;
                proTotalHours = proLearnedHours = requiredTotalHours = requiredLearnedHours = selectiveTotalHours = selectiveLearnedHours = 0;
            }
            // Files each course by type: 1 is professional, 2 is required, 3 is selective, and any
            // other type is skipped. For example, a type 1 course with 8 class hours and 3 learned
            // adds 8 to boughtProHours and proTotalHours and 3 to proLearnedHours.
            for (StudyCenterDetailInfo.DataBean mDatum : data) {
                int ctype = mDatum.getI_ctype();
                if (ctype == 1) {//专业课
                    boughtProHours += mDatum.getI_classhournum();
                    // 专业课
                    proTotalHours += mDatum.getI_classhournum();
                    proLearnedHours += mDatum.getI_learningClassCount();
                    professionalStudyData.add(mDatum);
                } else if (ctype == 2) {
                    // 必修课
                    requiredTotalHours += mDatum.getI_classhournum();
                    requiredLearnedHours += mDatum.getI_learningClassCount();
                    mustStudyData.add(mDatum);
                } else if (ctype == 3) {
                    boughtSelectiveHours += mDatum.getI_classhournum();
                    // 选修课
                    selectiveTotalHours += mDatum.getI_classhournum();
                    selectiveLearnedHours += mDatum.getI_learningClassCount();
                    couldStudyData.add(mDatum);
                }
            }
            // The text views show the running sums, so after page 2 they cover pages 1 and 2
            // together.
            selectZ_learnClassNum_tv.setText("" + proLearnedHours);
            selectZ_totalClassNum_tv.setText("" + proTotalHours);
            require_learnClassNum_tv.setText("" + requiredLearnedHours);
            require_totalClassNum_tv.setText("" + requiredTotalHours);
            selective_learnClassNum_tv.setText("" + selectiveLearnedHours);
            selective_totalClassNum_tv.setText("" + selectiveTotalHours);
            // A list that is still empty after this page hides its whole section; otherwise the
            // adapter is attached again so the list shows the rows this page added.
            if (mustStudyData.size() == 0) {
                mMustLayout.setVisibility(View.GONE);
            } else {
                if (mustStudyAdapter == null) {
                    mustStudyAdapter = new StudyCenter1Detai2Adapter(this, mustStudyData);
                }
                mMustStudyList.setAdapter(mustStudyAdapter);
            }
            LogUtils.log("必修课列表数量 ： " + mustStudyData.size());
            if (couldStudyData.size() == 0) {
                mSelectLayout.setVisibility(View.GONE);
            } else {
                if (couldStudyAdapter == null) {
                    couldStudyAdapter = new StudyCenter1Detai2Adapter(this, couldStudyData);
                }
                mCouldStudyList.setAdapter(couldStudyAdapter);
            }
            LogUtils.log("选修课列表数量 ： " + couldStudyData.size());
            if (professionalStudyData.size() == 0) {
                mProfessional.setVisibility(View.GONE);
            } else {
                if (professionalStudyAdapter == null) {
                    professionalStudyAdapter = new StudyCenter1Detai2Adapter(this, professionalStudyData);
                }
                mProfessinalStudyList.setAdapter(professionalStudyAdapter);
            }
            LogUtils.log("专业课列表数量 ： " + professionalStudyData.size());
            //已购买的专业课课时数提示补课
            updateMakeUpButton(boughtProHours, boughtSelectiveHours);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("data:" + data);
        //1.从ClassResourceActivity返回，重新获取数据更新进度
        if (resultCode == 8 && requestCode == 110) {
            LogUtils.log("上一个页面销毁，重新获取数据显示进度");
            mustStudyData.clear();
            couldStudyData.clear();
            professionalStudyData.clear();
            // the lists start again from page 1
            pageIndex = 1;
            loadCourseList();
        }
        //2.从CameraActivity返回，进入课程学习
        if (requestCode == 2) {//相似度比对返回
            if (data == null)
                return;
            LogUtils.log("验证通过了是本人需要进入到课程观看页面去了");
            if (data.hasExtra("similarity")) {
                String similarity = data.getStringExtra("similarity");//相似度
                LogUtils.log("similarity:" + similarity);
                // A null similarity becomes -1, and text that cannot be parsed as an integer
                // leaves -2. Both fall under 85 and are refused. For example, "90" opens the
                // course and "84" shows the refusal toast.
                int iSimilarity = -2;
                try {
                    if (similarity == null)
                        similarity = "-1";
                    iSimilarity = Integer.parseInt(similarity);
                } catch (Exception e) {
                    LogUtils.log("人脸验证相似度转换异常：" + e.toString());
                }
                if (iSimilarity < 85) {
                    ToastUtils.showToast(this, "非本人学习，本次学习要求本人学习");
                    return;
                }
                openClassResource();
            }
        }
    }

    /**
     * 更新补课按钮状态
     * proSectionOpen;//专业课区域是否开启
     * selectiveSectionOpen;//选修课区域是否开启
     * proClassesLimit;//专业课最大限制课时数
     * selectiveClassesLimit;//选修课最大限制课时数
     */
    private void updateMakeUpButton(int boughtProHours, int boughtSelectiveHours) {
        LogUtils.log("已购买的专业课课时数：" + boughtProHours + "\t已购买的选修课课时数：" + boughtSelectiveHours);
        if (proSectionOpen != 0 && boughtProHours < proClassesLimit) {//不为0就是开启
            tv_makeUp.setText("我要补课");
            tv_makeUp.setVisibility(View.VISIBLE);
        } else {
            tv_makeUp.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollToBottom(boolean bottomReached) {
        // Paging fires only when the scroll view reports the bottom and the professional list's
        // last row is visible. For example, with pageCount 3, being on page 1 loads page 2, and
        // being on page 3 shows the no-more-data toast.
        if (bottomReached && mProfessinalStudyList.getLastVisiblePosition() == mProfessinalStudyList.getCount() - 1) {
            if (pageIndex <= pageCount) {
                if (pageIndex == pageCount) {
                    ToastUtils.showToast(this, "没有更多数据");
                    return;
                }
                pageIndex++;
                loadCourseList();
            }
        }
    }
}
