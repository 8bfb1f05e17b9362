/*
 * Runs the course-selection screen for one training class, where courses come in three categories
 * (major, public, elective) and each category has its own hour rules. initData reads the class
 * rules from the intent and requests the first page for the default tab. onSuccess merges each
 * page into that tab's list, and the adapter's check callbacks and the select-all button recount
 * the selected hours. refreshSelection shows the running hours and price, and saves each category
 * list as JSON in preferences; prepareLayout reads those lists back, so selections survive tab
 * switches. Submit runs validation, builds the course JSON and creates an order, which is then
 * paid from balance when the amount is zero or sent to SelectPayActivity otherwise.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.callback.ClassSelectionCallback;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.StudyCenter1DetailAdapter;
import com.example.administrator.yiluxue.ui.entity.CheckClassListInfo;
import com.example.administrator.yiluxue.ui.entity.CreateOrderInfo;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.StudyCenterInfo;
import com.example.administrator.yiluxue.utils.AlertDialogHelper;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;
import com.example.administrator.yiluxue.view.MyListView;
import com.example.administrator.yiluxue.view.MyScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the adapter's ClassSelectionCallback, receiving the checked lists for each category, and
 * as the scroll view's listener that triggers paging.
 */
@ContentView(R.layout.activity_select_studydetail1)
public class StudyCenterDetails1Activity extends BaseActivity2 implements ClassSelectionCallback, MyScrollView.ScrollToBottomListener {

    @ViewInject(R.id.select_zClass_tv)
    private TextView zyClassTabTv;
    @ViewInject(R.id.select_xuanClass_tv)
    private TextView xxClassTabTv;
    @ViewInject(R.id.select_publicClass_tv)
    private TextView gxClassTabTv;
    @ViewInject(R.id.select_professionalstudy_list)
    private MyListView mProfessionalStudyList;
    @ViewInject(R.id.tv_count_price)
    TextView sumPriceTv;
    @ViewInject(R.id.tv_select_ks_number)
    TextView submitClassNumTv;
    @ViewInject(R.id.studydetails1_checkbox)
    ImageView checkBoxBtn;
    @ViewInject(R.id.select_tv)
    private TextView selectTv;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.include_select_studydetail1_view)
    private LinearLayout includeView;

    @ViewInject(R.id.my_scorllView)
    private MyScrollView mScrollView;

    @ViewInject(R.id.layout_count)
    LinearLayout allSelectLin;

    /**
     * One-based page number sent to the server. Every tab switch resets it to 1, and only
     * onScrollToBottom increases it.
     */
    private int pageIndex = 1;
    /**
     * Total page count reported by the last list response. It stays 0 until the first response
     * arrives, so paging cannot start before then.
     */
    private int pageCount = 0;

    private int majorRequiredHours;//专业课要求课时
    private int electiveRequiredHours;//选修课要求课时
    private int publicRequiredHours;//公需课要求课时
    private String orderCode;//订单编号
    private float totalPayAmount;//该订单需支付的金额

    private int majorMinHours;//专业课最低课时
    private int majorMaxHours;//专业课最高课时
    private int electiveMinHours;//选修课最低课时
    private int electiveMaxHours;//选修课最高课时
    private int publicTotalHours;//公需课总课时数
    private int majorTotalHours;//专业课总课时数
    private int electiveTotalHours;//选修课总课时数
    private int majorSelectedHours;//已选的专业课课时
    private int electiveSelectedHours;//已选的选修课课时
    private int publicSelectedHours;//已选的公需课课时

    /**
     * Also sent as courseType in the list request. Note that the numbering puts public at 2 and
     * elective at 3, not in the order the tabs are declared.
     */
    private int currentTab = 1;//1 专业课  2 公需课  3 选修课
    /**
     * Copied from getI_isProSection. When it is 0, initJsonData sets both the min and the max to
     * the required hours, so the selection must match that value exactly.
     */
    private int isMajorRestricted = 0;//专业课是否有课时限制 0为否 1为是
    private int isElectiveRestricted = 0;//选修课是否有课时限制 0为否 1为是
    private float singlePrice;//单价
    /**
     * Counts the checked items in the current tab's list only. refreshSelection compares it with
     * the list size to decide whether the select-all box shows as checked.
     */
    private int selectedCount;//已选择课程数量
    private float totalPrice;//总价
    /**
     * 0 charges the stage total, 1 charges per hour, 2 and 3 are free, and 4 charges by the user's
     * title grade. Any other value makes submitSelection refuse to continue.
     */
    private int payMethod;
    private float juniorPrice;//初级价格
    private float midPrice;//中级价格
    private float highPrice;//高级价格

    /**
     * These three lists hold every loaded page of their category. The isCheck flag on each item is
     * the selection state that buildCourseJson later reads.
     */
    private ArrayList<CheckClassListInfo.DataBean> zClassLists;
    private ArrayList<CheckClassListInfo.DataBean> xClassLists;
    private ArrayList<CheckClassListInfo.DataBean> publicClassLists;
    private StudyCenter1DetailAdapter adapter = null;
    /**
     * Built by buildCourseJson and read by createOrder. It stays null until the first submit that
     * passes validation.
     */
    private JSONArray courseJson = null;
    /**
     * Mirrors the select-all checkbox. It is toggled by the select-all click and overwritten by
     * refreshSelection after each recount.
     */
    private boolean selectFlag = false;
    private String tid;
    /**
     * Holds the cids already present in zClassLists, so that a returned page does not add the same
     * major course twice.
     */
    private List<Integer> cidList;//缓存的专业课id列表

    private boolean isMakeUp;//是否为补课
    /**
     * Starts at 1 and grows with each scroll-triggered page request; nothing shown resets it. The
     * major and elective lists are cleared on page 1 only while it is still 1.
     */
    private int pageLoadCount = 1;
    /**
     * Only the value "makeUpMissedLesson" switches the screen into make-up mode. Any other value,
     * or no extra at all, leaves it in normal mode.
     */
    private String flag = "";

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initView() {
        // Injection has to come first, because every @ViewInject field, including allSelectLin on
        // the next line, is null until it runs.
        x.view().inject(this);
        allSelectLin.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        if (getIntent().hasExtra("title"))
            tv_title.setText(getIntent().getStringExtra("title"));
        else
            tv_title.setText("选课中心");

        // Must run before the request below, because it sets tid, isMakeUp and the default
        // currentTab that requestCourseList sends.
        initJsonData();

        // The lists must exist before the first response arrives, because onSuccess calls
        // prepareLayout, which clears and refills them.
        zClassLists = new ArrayList<CheckClassListInfo.DataBean>();
        xClassLists = new ArrayList<CheckClassListInfo.DataBean>();
        publicClassLists = new ArrayList<CheckClassListInfo.DataBean>();

        requestCourseList(pageIndex, currentTab);

        mScrollView.setOnScrollToBottomListener(this);
    }

    @Event({R.id.select_zClass_tv, R.id.btn_left, R.id.select_xuanClass_tv, R.id.select_publicClass_tv, R.id.studydetails1_allcheck_lin, R.id.tv_select_ks_number})
    private void onClick(View mView) {
        switch (mView.getId()) {
            // A tab click resets paging and zeroes only that category's selected hours, then
            // refetches. When the response arrives, prepareLayout recounts those hours from the
            // cached list, so earlier checks are kept.
            case R.id.select_zClass_tv://+专业课
                selectFlag = false;
                currentTab = 1;//当前显示的 tab
                pageIndex = 1;//页数初始化
                majorSelectedHours = 0;
                updateSelectHint(1);//更新提示语
                updateTabState(zyClassTabTv);//更新tab样式
                requestCourseList(pageIndex, currentTab);
                break;
            case R.id.select_publicClass_tv://+公需课
                currentTab = 2;//当前显示的 tab
                pageIndex = 1;
                selectFlag = false;
                publicSelectedHours = 0;
                updateSelectHint(2);
                updateTabState(gxClassTabTv);
                requestCourseList(pageIndex, currentTab);
                break;
            case R.id.select_xuanClass_tv://+选修课
                currentTab = 3;//当前显示的 tab
                pageIndex = 1;
                selectFlag = false;
                electiveSelectedHours = 0;
                updateSelectHint(3);
                updateTabState(xxClassTabTv);
                requestCourseList(pageIndex, currentTab);
                break;
            case R.id.btn_left://返回
                finish();
                break;
            case R.id.studydetails1_allcheck_lin://全选
                //切换全选状态
                selectFlag = !selectFlag;
                if (selectFlag) {
                    checkBoxBtn.setBackgroundResource(R.mipmap.bg_checkbox_blue);
                } else {
                    checkBoxBtn.setBackgroundResource(R.mipmap.bg_checkbox_gray);
                }
                // Only pages already loaded are affected. For example, three major courses of 2, 3
                // and 5 hours give majorSelectedHours 10 and selectedCount 3. refreshSelection
                // then sees 3 equal to the list size, keeps the box blue and saves the list.
                if (currentTab == 1) {//1.专业课
                    //为list中对象值 设置 全选课程 已选时间
                    majorSelectedHours = 0;
                    selectedCount = 0;
                    for (CheckClassListInfo.DataBean mBean : zClassLists) {
                        if (selectFlag) {
                            mBean.setCheck(true);
                            majorSelectedHours = majorSelectedHours + mBean.getI_classesNum();
                            selectedCount++;
                        } else {
                            mBean.setCheck(false);
                        }
                    }
                    //全选处理完成后  adapter更新
                    adapter.notifyDataSetChanged();
                    refreshSelection(zClassLists, true, false, false);
                } else if (currentTab == 2) {//2.公需课
                    //为list中对象值 设置 全选课程 已选时间
                    publicSelectedHours = 0;
                    selectedCount = 0;
                    for (CheckClassListInfo.DataBean mBean : publicClassLists) {
                        if (selectFlag) {
                            mBean.setCheck(true);
                            publicSelectedHours = publicSelectedHours + mBean.getI_classesNum();
                            selectedCount++;
                        } else {
                            mBean.setCheck(false);
                        }
                    }
                    //全选处理完成后  adapter更新
                    adapter.notifyDataSetChanged();
                    refreshSelection(publicClassLists, false, true, false);
                } else if (currentTab == 3) {//3.选修课
                    //为list中对象值 设置 全选课程 已选时间
                    electiveSelectedHours = 0;
                    selectedCount = 0;
                    for (CheckClassListInfo.DataBean mBean : xClassLists) {
                        if (selectFlag) {
                            mBean.setCheck(true);
                            electiveSelectedHours = electiveSelectedHours + mBean.getI_classesNum();
                            selectedCount++;
                        } else {
                            mBean.setCheck(false);
                        }
                    }
                    //全选处理完成后  adapter更新
                    adapter.notifyDataSetChanged();
                    refreshSelection(xClassLists, false, false, true);
                }
                break;
            case R.id.tv_select_ks_number://提交
                // A click that isFastClick reports as too soon after the last one is dropped, so
                // repeated taps do not create duplicate orders.
                if (ValidationUtils.isFastClick()) {
                    return;
                }
                submitSelection();
                break;
        }
    }

    /**
     * 请求选课列表
     *
     * @param pageIndex
     * @param currentTab 1专业课 2公需课 3选修课
     */
    private void requestCourseList(int pageIndex, int currentTab) {
        RequestParams mParams = null;
        // Make-up mode uses a separate endpoint, but the request body is the same in both modes.
        if (isMakeUp) {//补课
            mParams = new RequestParams("https://newapi.studyplatform.example/api/Trainclass/GetCatchCoursePage");
        } else {
            mParams = new RequestParams("https://newapi.studyplatform.example/api/TrainCourse/GetListByPage_APP");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tid", tid);
        // The uid falls back to an empty string when none is stored.
        params.put("uid", preferences.getString("uid", ""));
        params.put("pageindex", pageIndex);
        // The page size is fixed at 20, and the server's pagecount in the response is what limits
        // further scrolling.
        params.put("pagesize", 20);
        params.put("courseType", currentTab);
        String json = JsonUtils.toJson(params);
        LogUtils.debug("选课列表params : " + mParams + " , json :" + json);
        mParams.setAsJsonContent(true);
        mParams.setBodyContent(json);
        // The response comes back through onSuccess or onFailure with the tag "list_checkClass".
        new HttpRequestClient(this).requestCheckClassList(this, "list_checkClass", mParams);
    }

    /**
     * 选择课程后，更新上方显示的提示语
     *
     * @param currentTab 1专业课 2公需课 3选修课
     */
    private void updateSelectHint(int currentTab) {
        // Writes the same hint text as refreshSelection. It is called on a tab switch, before data
        // arrives, so the count it shows is the hours just reset to 0.
        if (currentTab == 1) {
            if (isMajorRestricted == 0) {
                selectTv.setText("专业课：已选" + majorSelectedHours + "课时 (需选够" + majorRequiredHours + "个课时)");
            } else {
                if (isMakeUp) {
                    selectTv.setText("专业课：已选" + majorSelectedHours + "学时");
                } else {
                    selectTv.setText("专业课：已选" + majorSelectedHours + "课时 (至少" + majorMinHours + "个课时 , 最多" + majorMaxHours + "个课时)");
                }
            }
        } else if (currentTab == 2) {
            selectTv.setText("公需课：已选" + publicSelectedHours + "课时 (需选够" + publicRequiredHours + "个课时)");
        } else if (currentTab == 3) {
            if (isElectiveRestricted == 0) {
                selectTv.setText("选修课：已选" + electiveSelectedHours + "课时 (需选够" + electiveRequiredHours + "个课时)");
            } else {
                if (isMakeUp) {
                    selectTv.setText("选修课：已选" + electiveSelectedHours + "学时");
                } else {
                    selectTv.setText("选修课：已选" + electiveSelectedHours + "课时 (至少" + electiveMinHours + "个课时 , 最多" + electiveMaxHours + "个课时)");
                }
            }
        }
    }

    /**
     * 所选课程是否满足  专业课、公需课、选修课可选的范围
     * 都满足：提交报名 查询订单价格，
     * 不满足：提示信息
     *
     * @return true 不满足课程要求
     * false 满足课程要求
     */
    private boolean validateSelection() {
        //专业课
        if (majorRequiredHours != 0) {//若要求课时不为0
            // For an unrestricted category, min equals max equals required, so this check together
            // with the max check below demands an exact match. For example, with required 10,
            // choosing 8 fails here and choosing 12 fails the max check.
            if (isMajorRestricted == 0) {//不限时
                if (majorSelectedHours < majorMinHours || majorSelectedHours == 0) {
                    ToastUtils.showToast(this, "您的专业课需选够" + majorMinHours + "课时!");
                    return true;
                }
            } else {//限时 最小课时和最大课时的范围内
                // In make-up mode any non-zero selection passes the lower bound, but the max check
                // below still applies.
                if (isMakeUp) {//补课时选课
                    if (majorSelectedHours == 0) {
                        ToastUtils.showToast(this, "请选择专业课所需补课课程!");
                        LogUtils.debug("专业课补课 - 请选择所需补课课程");
                        return true;
                    }
                } else {
                    if (majorSelectedHours < majorMinHours || majorSelectedHours == 0) {
                        ToastUtils.showToast(this, "您的专业课至少要选择" + majorMinHours + "课时!");
                        return true;
                    }
                }
            }
            // Runs after either branch above, so even an unrestricted or make-up selection is
            // rejected once it goes above majorMaxHours.
            if (majorSelectedHours > majorMaxHours) {
                ToastUtils.showToast(this, "您的专业课最多只能选择" + majorMaxHours + "课时!");
                return true;

            }
        }
        //公需课
        LogUtils.debug("获取到的公需课 课时 ：" + publicRequiredHours + " , 选择的公需课课时 ： " + publicSelectedHours);
        // Public courses have no range: the selected hours must equal publicRequiredHours exactly,
        // or one of the two toasts below is shown.
        if (publicRequiredHours != 0) {//若要求课时不为0
            if (publicSelectedHours < publicRequiredHours || publicSelectedHours == 0) {
                ToastUtils.showToast(this, "您的公需课需选够" + publicRequiredHours + "课时!");
                return true;
            }
            if (publicSelectedHours > publicRequiredHours) {
                ToastUtils.showToast(this, "您的公需课最多只能选择" + publicRequiredHours + "课时!");
                return true;

            }
        }
        //选修课
        if (electiveRequiredHours != 0) {//若要求课时不为0
            if (isElectiveRestricted == 0) {
                if (electiveSelectedHours < electiveMinHours || electiveSelectedHours == 0) {
                    ToastUtils.showToast(this, "您的选修课需选够" + electiveMinHours + "课时!");
                    return true;
                }
            } else {//限时 最小课时和最大课时的范围内
                if (isMakeUp) {//补课时选课
                    if (electiveSelectedHours == 0) {
                        ToastUtils.showToast(this, "请选择选修课所需补课课程!");
                        LogUtils.debug("公需课补课 - 请选择所需补课课程");
                        return true;
                    }
                } else {
                    if (electiveSelectedHours < electiveMinHours || electiveSelectedHours == 0) {
                        ToastUtils.showToast(this, "您的选修课至少要选择" + electiveMinHours + "课时!");
                        return true;
                    }
                }
            }
            if (electiveSelectedHours > electiveMaxHours) {
                ToastUtils.showToast(this, "您的选修课最多只能选择" + electiveMaxHours + "课时!");
                return true;

            }
        }
        // Reached only when every category with non-zero required hours passed. Validation stops
        // at the first failing category, so only one toast is shown.
        return false;
    }

    /**
     * 提交所选的课程
     */
    private void submitSelection() {
        // Nothing is built or sent while validateSelection reports a problem.
        if (validateSelection()) {
            return;
        }
        // Also calls prepareLayout, which reloads all three lists from the cache and recounts the
        // current tab's hours before the amount below is computed.
        buildCourseJson();
        if (payMethod == 0) {//按阶段总价
            if (isMakeUp) {//补课订单 不收钱
                totalPayAmount = 0;
                LogUtils.debug("补课时培训班总额：" + totalPayAmount);
            } else {//非补课 正常收费
                totalPayAmount = totalPrice;
            }
        } else if (payMethod == 1) {//按单课时
            // For example, 6 major, 4 public and 2 elective hours at a single price of 1.5 give 12
            // × 1.5 = 18.0.
            totalPayAmount = (electiveSelectedHours + majorSelectedHours + publicSelectedHours) * singlePrice;
        } else if (payMethod == 2 || 3 == payMethod) {
            totalPayAmount = 0;
        } else if (4 == payMethod) {//按职称
            // The grade comes from the login JSON stored under "loginStr". If it is not 1, 2 or 3,
            // validateJobGrade shows a re-login dialog and the order is not created.
            int majorGrade = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class).getI_majorgrade();
            LogUtils.debug("支付方式：职称等级:" + majorGrade);
            if (validateJobGrade(majorGrade)) {
                return;
            }
            if (isMakeUp) {//补课订单 不收钱
                totalPayAmount = 0;
                LogUtils.debug("补课时职称等级收费：" + totalPayAmount);
            } else {
                if (majorGrade == 1) {
                    totalPayAmount = juniorPrice;
                }
                if (majorGrade == 2) {
                    totalPayAmount = midPrice;
                }
                if (majorGrade == 3) {
                    totalPayAmount = highPrice;
                }
            }

        } else {
            // An unknown payMethod stops the submit here. refreshSelection instead just leaves the
            // amount at 0 for the same value.
            ToastUtils.showToast(this, "缴费方式失败，请稍后重试！");
            return;
        }
        LogUtils.debug("提交 公需 ： " + publicSelectedHours + " , 单价 ： " + singlePrice);
        createOrder();
    }

    /**
     * 将所选中的课程，构建成json串
     */
    private void buildCourseJson() {
        prepareLayout();
        JSONObject mJsonObject = null;
        //包含 cid：课程id, ctype：课程类别, price：金额
        courseJson = new JSONArray();
        try {
            // Public courses are added first, then elective and then major. Only checked items are
            // included, each as an object with cid, ctype and price.
            for (CheckClassListInfo.DataBean mBean : publicClassLists) {//公需课选中的编号
                if (mBean.isCheck()) {
                    mJsonObject = new JSONObject();
                    mJsonObject.put("cid", mBean.getI_cid());
                    mJsonObject.put("ctype", mBean.getI_ctype());
                    mJsonObject.put("price", mBean.getD_price());
                    courseJson.put(mJsonObject);
                }
            }
            ArrayList<CheckClassListInfo.DataBean> allSelectedCourse = new ArrayList<>();
            allSelectedCourse.addAll(xClassLists);//选修课
            allSelectedCourse.addAll(zClassLists);//专业课
            for (CheckClassListInfo.DataBean mBean : allSelectedCourse) {
                if (mBean.isCheck()) {
                    mJsonObject = new JSONObject();
                    mJsonObject.put("cid", mBean.getI_cid());
                    mJsonObject.put("ctype", mBean.getI_ctype());
                    mJsonObject.put("price", mBean.getD_price());
                    courseJson.put(mJsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug("courseJson 选中的课程列表  JSON 串 :" + courseJson);
    }

    /**
     * 读取本地缓存的各类课程列表，并重新统计当前tab的课时与已选数量
     */
    public void prepareLayout() {
        // The placeholder "暂无数据" is written by initJsonData. While a key still holds it, the
        // matching in-memory list is left as it is instead of being replaced from the cache.
        String zClassJson = preferences.getString("SELECR_ZCLASS_DATABEAN", "");
        String xClassJson = preferences.getString("SELECR_XCLASS_DATABEAN", "");
        String publicClassJson = preferences.getString("SELECR_PUBLICCLASS_DATABEAN", "");
        if (!"暂无数据".equals(zClassJson)) {
            zClassLists.clear();
            ArrayList<CheckClassListInfo.DataBean> savedList = new Gson()
                    .fromJson(zClassJson, new TypeToken<ArrayList<CheckClassListInfo.DataBean>>() {}.getType());
            LogUtils.debug("本地保存专业课 ： " + savedList.toString());
            zClassLists.addAll(savedList);
        }
        if (!"暂无数据".equals(publicClassJson)) {
            publicClassLists.clear();
            ArrayList<CheckClassListInfo.DataBean> savedList = new Gson()
                    .fromJson(publicClassJson, new TypeToken<ArrayList<CheckClassListInfo.DataBean>>() {}.getType());
            publicClassLists.addAll(savedList);
        }
        if (!"暂无数据".equals(xClassJson)) {
            xClassLists.clear();
            ArrayList<CheckClassListInfo.DataBean> savedList = new Gson()
                    .fromJson(xClassJson, new TypeToken<ArrayList<CheckClassListInfo.DataBean>>() {}.getType());
            xClassLists.addAll(savedList);
        }
        LogUtils.debug("单击tab类型：" + currentTab);
        // Only the current tab's total and selected hours are recounted here. The other categories
        // keep the values from their last recount.
        if (currentTab == 1) {//专业课
            majorTotalHours = 0;
            majorSelectedHours = 0;
            selectedCount = 0;
            for (CheckClassListInfo.DataBean mBean : zClassLists) {
                majorTotalHours = majorTotalHours + mBean.getI_classesNum();
                if (mBean.isCheck()) {
                    majorSelectedHours = majorSelectedHours + mBean.getI_classesNum();
                    selectedCount++;
                }
            }
            LogUtils.debug("本地保存专业课 mySelectZ ： " + majorSelectedHours + " , sumZClassNum : " + majorTotalHours);
            // Calling refreshSelection writes the list straight back to the cache and recomputes
            // the price from all three categories' selected hours.
            refreshSelection(zClassLists, true, false, false);
        } else if (currentTab == 2) {//公需课
            publicTotalHours = 0;
            publicSelectedHours = 0;
            selectedCount = 0;
            for (CheckClassListInfo.DataBean mBean : publicClassLists) {
                publicTotalHours = publicTotalHours + mBean.getI_classesNum();
                if (mBean.isCheck()) {
                    publicSelectedHours = publicSelectedHours + mBean.getI_classesNum();
                    selectedCount++;
                }
            }
            refreshSelection(publicClassLists, false, true, false);
        } else if (currentTab == 3) {//选修课
            electiveTotalHours = 0;
            electiveSelectedHours = 0;
            selectedCount = 0;
            for (CheckClassListInfo.DataBean mBean : xClassLists) {
                electiveTotalHours = electiveTotalHours + mBean.getI_classesNum();
                if (mBean.isCheck()) {
                    electiveSelectedHours = electiveSelectedHours + mBean.getI_classesNum();
                    selectedCount++;
                }
            }
            refreshSelection(xClassLists, false, false, true);
        }
    }

    /**
     * 读取intent中携带的数据
     */
    private void initJsonData() {
        Intent iA = getIntent();
        //读取学习中心列表中携带的数据
        if (iA.hasExtra("tid")) tid = iA.getStringExtra("tid");

        if (iA.hasExtra("flag")) flag = iA.getStringExtra("flag");

        // Make-up mode changes the endpoints, the order type (7 instead of 2) and the hint texts,
        // and makes charged pay methods 0 and 4 free.
        if ("makeUpMissedLesson".equals(flag)) {
            isMakeUp = true;
        } else {
            isMakeUp = false;
        }
        LogUtils.debug("是否补课：" + isMakeUp);

        // Without this extra, every limit and price stays at its default of 0, and all three tabs
        // keep their layout visibility.
        if (iA.hasExtra("StudyCenterDataBean")) {
            String studyCenterDataBeanStr = iA.getStringExtra("StudyCenterDataBean");
            StudyCenterInfo.DataBean dataBean = JsonUtils.fromJson(studyCenterDataBeanStr, StudyCenterInfo.DataBean.class);
            singlePrice = (float) dataBean.getD_singlePrice();
            totalPrice = (float) dataBean.getD_totalPrice();
            majorRequiredHours = dataBean.getI_proClassesCount();
            majorMinHours = dataBean.getI_proClassesCountSlimit();
            publicRequiredHours = dataBean.getI_publicClassesCount();
            electiveRequiredHours = dataBean.getI_selectiveClassesCount();
            // Make-up mode never requires elective courses. Zeroing the value also hides the
            // elective tab below and skips elective validation.
            if (isMakeUp && electiveRequiredHours != 0) {//补课时不要求选修课
                electiveRequiredHours = 0;
            }
            electiveMinHours = dataBean.getI_selectiveClassesCountSlimit();
            payMethod = dataBean.getI_payMethod();
            juniorPrice = (float) dataBean.getD_juniorTotalPrice();
            midPrice = (float) dataBean.getD_midTotalPrice();
            highPrice = (float) dataBean.getD_highTotalPrice();
            //页头部选项  要求课时为0时不显示
            if (publicRequiredHours == 0) {
                gxClassTabTv.setVisibility(View.GONE);// 公需课
            } else {
                gxClassTabTv.setVisibility(View.VISIBLE);
            }

            if (electiveRequiredHours == 0) {
                xxClassTabTv.setVisibility(View.GONE);// 选修课
            } else {
                xxClassTabTv.setVisibility(View.VISIBLE);
            }

            if (majorRequiredHours == 0) {
                zyClassTabTv.setVisibility(View.GONE);// 专业课
            } else {
                zyClassTabTv.setVisibility(View.VISIBLE);
            }
            //进入到选课中心页面时，显示的默认标签
            if (majorRequiredHours != 0) {//如果专业课学时要求不为0
                currentTab = 1;
                zyClassTabTv.setSelected(true);
            }
            if (publicRequiredHours != 0 && majorRequiredHours == 0) {//专业课学时要求为0，但公需课学时要求不为0
                currentTab = 2;
                gxClassTabTv.setSelected(true);
            }
            if (electiveRequiredHours != 0 && majorRequiredHours == 0 && publicRequiredHours == 0) {//专业课、公需课要求学时都为0，选修课要求学时不为0
                currentTab = 3;
                xxClassTabTv.setSelected(true);
            }
            isMajorRestricted = dataBean.getI_isProSection();
            majorMaxHours = dataBean.getI_proClassesCountMlimit();
            isElectiveRestricted = dataBean.getI_isSelectiveSection();
            electiveMaxHours = dataBean.getI_selectiveClassesCountMlimit();

            // Resetting the three cache keys means prepareLayout ignores whatever lists an earlier
            // session stored under them.
            preferences.putString("SELECR_ZCLASS_DATABEAN", "暂无数据");
            preferences.putString("SELECR_XCLASS_DATABEAN", "暂无数据");
            preferences.putString("SELECR_PUBLICCLASS_DATABEAN", "暂无数据");

            // For example, when isProSection is 0 and the required hours are 8, the min and max
            // both become 8, overriding the Slimit and Mlimit values read above.
            if (isMajorRestricted == 0) {//不限时
                majorMinHours = majorRequiredHours;
                majorMaxHours = majorMinHours;
            }
            if (isElectiveRestricted == 0) {//不限时
                electiveMinHours = electiveRequiredHours;
                electiveMaxHours = electiveMinHours;
            }

            updateSelectHint(currentTab);//更新选课中心提示语

        }
        LogUtils.debug("专业课是否开启限制课时区间 : " + isMajorRestricted + " , 选修课是否开启限制课时区间 : " + isElectiveRestricted);
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        RequestParams mParams = new RequestParams("https://newapi.studyplatform.example/api/Orders/AddOrders_APP");
        Map<String, Object> params = new HashMap<>();
        params.put("tid", tid);
        params.put("uid", preferences.getString("uid", ""));
        // The total is sent in its formatted form, and courseJson is embedded as a JSON string
        // inside the request body.
        params.put("total", ValidationUtils.formatPrice(totalPayAmount));
        if (isMakeUp) {//补课
            // Order type 7 marks a make-up order and 2 a normal one.
            params.put("orderType", 7);
        } else {
            params.put("orderType", 2);
        }
        params.put("operateDevice", "android");
        params.put("courseJson", courseJson.toString());
        String json = JsonUtils.toJson(params);
        LogUtils.debug("选课列表 提交 params array 数量: " + courseJson.length() + "\t array：" + courseJson);
        LogUtils.debug("选课列表 提交 params : " + mParams + " , json :" + json);
        LogUtils.debug("单价 ： " + singlePrice);
        mParams.setAsJsonContent(true);
        mParams.setBodyContent(json);
        // The response comes back through onSuccess with the tag "jiesuan".
        new HttpRequestClient(this).createOrderWithInfo(this, "jiesuan", mParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_studydetail1;
    }

    @Override
    public void onSuccess(String mTag, Object mData) {
        super.onSuccess(mTag, mData);
        switch (mTag) {//请求成功
            case "list_checkClass"://选课列表
                // Loads the cached lists, with their check flags, before the new page is merged
                // into them.
                prepareLayout();
                CheckClassListInfo mCheckClassListInfo = (CheckClassListInfo) mData;
                if (mCheckClassListInfo.getData() == null) {//结果为空
                    ToastUtils.showToast(this, "暂无数据");
                    return;
                }
                pageCount = mCheckClassListInfo.getPagecount();
                ArrayList<CheckClassListInfo.DataBean> list = (ArrayList<CheckClassListInfo.DataBean>) mCheckClassListInfo.getData();
                LogUtils.debug("返回数据 ： " + list.toString());
                // On page 1 the category totals are rebuilt from scratch. Later pages clear
                // select-all, because they add unchecked items that the previous "all selected"
                // state did not cover.
                if (pageIndex == 1) {//第一页时，初始化各类总课时数量
                    majorTotalHours = 0;//总课时都是重新计算累加的
                    publicTotalHours = 0;
                    electiveTotalHours = 0;
                } else if (pageIndex > 1) {//滚动底部，加页时，更新全选按钮为正常状态
                    checkBoxBtn.setBackgroundResource(R.mipmap.bg_checkbox_gray);
                    selectFlag = false;
                }
                if (currentTab == 1) {//专业课
                    // Copies the saved check flags onto the new page by cid before the list below
                    // is cleared, so that earlier choices carry over to the fresh objects.
                    restoreCheckState(list, zClassLists);
                    if (pageIndex == 1 && pageLoadCount == 1) {//首次加载时清空上一次加载到list里的内容
                        zClassLists.clear();
                    }
                    LogUtils.debug("专业课是否选中数据更新 list == " + list.toString());

                    cidList = new ArrayList<>(zClassLists.size());
                    for (CheckClassListInfo.DataBean mClass : zClassLists) {
                        cidList.add(mClass.getI_cid());
                    }
                    LogUtils.debug("cidList:" + cidList);
                    for (CheckClassListInfo.DataBean mDataBean : list) {
                        // Cached courses keep their existing objects and flags, and only new cids
                        // are appended and added to majorTotalHours.
                        if (!cidList.contains(mDataBean.getI_cid())) {
                            majorTotalHours = majorTotalHours + mDataBean.getI_classesNum();
                            zClassLists.add(mDataBean);
                        } else {
                            LogUtils.debug("已经存在了：" + mDataBean.toString());
                        }
                    }
                    LogUtils.debug("专业课返回列表 size：" + zClassLists.size() + " , 所有课时 ： " + majorTotalHours);
                    refreshSelection(zClassLists, true, false, false);
                    showCourseList(zClassLists);
                } else if (currentTab == 2) {//公需课
                    restoreCheckState(list, publicClassLists);
                    // The public list is cleared on every page-1 load, so its selections survive
                    // only through the flags that restoreCheckState copied across.
                    if (pageIndex == 1) {
                        publicClassLists.clear();
                    }
                    for (CheckClassListInfo.DataBean mDataBean : list) {
                        publicTotalHours = publicTotalHours + mDataBean.getI_classesNum();
                        publicClassLists.add(mDataBean);
                    }
                    LogUtils.debug("公需课返回列表 size：" + publicClassLists.size() + " , 所有课时 ： " + publicTotalHours);
                    LogUtils.debug("requiredLists：" + publicClassLists.toString());

                    showCourseList(publicClassLists);
                } else if (currentTab == 3) {
                    restoreCheckState(list, xClassLists);
                    if (pageIndex == 1 && pageLoadCount == 1) {
                        xClassLists.clear();
                    }
                    for (CheckClassListInfo.DataBean mDataBean : list) {
                        electiveTotalHours = electiveTotalHours + mDataBean.getI_classesNum();
                        int index = xClassLists.size();//本地已有的课程原位替换，否则追加
                        // Replaces the cached item with the same cid in place, or appends
                        // otherwise. For example, cached [A(5), B(7)] merged with a page [B'(7),
                        // C(9)] becomes [A, B', C].
                        for (int j = 0; j < xClassLists.size(); j++) if (xClassLists.get(j).getI_cid() == mDataBean.getI_cid()) index = j;
                        if (index < xClassLists.size()) xClassLists.set(index, mDataBean); else xClassLists.add(mDataBean);
                    }
                    refreshSelection(xClassLists, false, false, true);
                    LogUtils.debug("选修课返回列表 size：" + xClassLists.size() + " , 所有课时 ： " + electiveTotalHours);
                    showCourseList(xClassLists);
                }
                break;
            case "jiesuan"://选课提交
                CreateOrderInfo mCreateOrderInfo = (CreateOrderInfo) mData;
                orderCode = mCreateOrderInfo.getData();
                LogUtils.debug("提交 ： " + orderCode);
                // The free pay methods set the amount to exactly 0, so the order is settled with a
                // balance payment instead of opening the payment screen.
                if (totalPayAmount == 0) {//余额支付
                    RequestParams mParams = new RequestParams("https://newapi.studyplatform.example/api/Orders/YePayOrders_APP");
                    Map<String, Object> params = new HashMap<>();
                    params.put("operateDevice", "android");
                    params.put("uid", preferences.getString("uid", ""));
                    params.put("orderCode", orderCode);
                    String json = JsonUtils.toJson(params);
                    mParams.setAsJsonContent(true);
                    mParams.setBodyContent(json);
                    LogUtils.debug("价格0 余额支付params ： " + mParams + " , json : " + json);
                    new HttpRequestClient(this).requestPayByBalance(this, "yu_e", mParams);
                } else {//在线支付
                    Intent iD = new Intent(this, SelectPayActivity.class);
                    iD.putExtra("type", "2");
                    iD.putExtra("total", "" + ValidationUtils.formatPrice(totalPayAmount));
                    iD.putExtra("order", orderCode);
                    // Passes the formatted amount and the order code to SelectPayActivity with
                    // type "2".
                    appContext.startActivityAndRecord(this, iD, false);
                }
                break;
            case "yu_e"://余额支付（价格为0时）
                // A balance payment that succeeds ends the screen.
                ToastUtils.showToast(this, isMakeUp ? "补课成功！" : "选课成功！");
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出时清除缓存的课程数据
        preferences.remove("SELECR_ZCLASS_DATABEAN");
        preferences.remove("SELECR_XCLASS_DATABEAN");
        preferences.remove("SELECR_PUBLICCLASS_DATABEAN");
    }

    /**
     * 将获取到的选课列表，显示到页面上
     * 当listview中绑定的适配器 为null 时，新new 一个 适配器， 否则刷新数据
     *
     * @param list 选课列表
     */
    private void showCourseList(ArrayList<CheckClassListInfo.DataBean> list) {

        // The adapter is created once, with this activity as its check callback. Later calls only
        // swap its data, and it is then reattached to the list view.
        if (adapter == null) {
            LogUtils.debug("adapter : mAdapter == null ");
            adapter = new StudyCenter1DetailAdapter(this, list, this);
        } else {
            LogUtils.debug("adapter : mAdapter 不为 null ");
            adapter.setNewData(list);
        }
        adapter.setTid(tid);
        mProfessionalStudyList.setAdapter(adapter);

    }

    @Override
    public void onElectiveCourseChecked(ArrayList<CheckClassListInfo.DataBean> list) {
        electiveSelectedHours = 0;
        selectedCount = 0;
        for (CheckClassListInfo.DataBean mDataBean : list) {//get 每个item对应的数据对象
            if (mDataBean.isCheck()) {
                electiveSelectedHours = electiveSelectedHours + mDataBean.getI_classesNum();
                selectedCount++;
            }
        }
        refreshSelection(list, false, false, true);//刷新选课课程列表选中状态
    }

    /**
     * Exactly one tab ends up selected. Tab clicks set selectFlag to false before calling this, so
     * the checkbox turns gray.
     */
    public void updateTabState(TextView tabTv) {
        zyClassTabTv.setSelected(false);
        xxClassTabTv.setSelected(false);
        gxClassTabTv.setSelected(false);
        tabTv.setSelected(true);

        if (selectFlag) {
            checkBoxBtn.setBackgroundResource(R.mipmap.bg_checkbox_blue);
        } else {
            checkBoxBtn.setBackgroundResource(R.mipmap.bg_checkbox_gray);
        }
    }

    /**
     * 验证职称等级信息是否正常
     *
     * @param majorGrade 1初级 2中级 3高级
     * @return true 职称信息有误，弹出的窗
     * false 职称信息校验成功
     */
    private boolean validateJobGrade(int majorGrade) {
        // Any grade outside 1–3 shows the dialog and returns true at once. The dialog itself acts
        // later, when one of its buttons is pressed.
        if (majorGrade != 1 && majorGrade != 2 && majorGrade != 3) {
            final AlertDialogHelper mAlertDialog = new AlertDialogHelper(this);
            mAlertDialog.setTitle("温馨提示");
            mAlertDialog.setMessage("职称信息校验失败,需重新登录！");
            mAlertDialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Confirming clears the stored credentials and all preferences, pops back to
            // LogInActivity and starts it again.
            mAlertDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferences.putString("userCard", "");
                    preferences.putString("passWord", "");
                    preferences.clear();
                    appContext.popUntil(LogInActivity.class);
                    Intent iO = new Intent(StudyCenterDetails1Activity.this, LogInActivity.class);
                    appContext.startActivityAndRecord(StudyCenterDetails1Activity.this, iO, false);
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog.create().show();
            return true;
        }
        return false;
    }

    /**
     * 同步还原 本地保存数据 中的对象 是否选中的状态
     *
     * @param list     服务端返回的课程列表
     * @param saveData 本地保存的课程列表
     */
    private ArrayList<CheckClassListInfo.DataBean> restoreCheckState(ArrayList<CheckClassListInfo.DataBean> list, ArrayList<CheckClassListInfo.DataBean> saveData) {
        LogUtils.debug("saveData：" + saveData.toString());
        // For example, a saved item with cid 12 that is checked marks the returned item with cid
        // 12 as checked. Returned items with no saved match keep their server flag. The list is
        // changed in place and also returned.
        if (saveData.size() != 0) {//加载到本地保存的数据不为0
            for (int i = 0; i < list.size(); i++) {//同步还原 本地保存数据 中的对象 是否选中的状态
                for (int j = 0; j < saveData.size(); j++)
                if (saveData.get(j).getI_cid() == list.get(i).getI_cid()) {//对象 id 一致 选中 还原
                    if (saveData.get(j).isCheck()) {//如果该对象在本地保存中的 选中 状态为 true
                        list.get(i).setCheck(true);//返回数据中的该对象设为 选中状态
                    } else {
                        list.get(i).setCheck(false);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void onFailure(String mTag, Object mError) {
        super.onFailure(mTag, mError);
        // Runs for every tag, including order and payment failures, and hides the hours hint on
        // each one.
        selectTv.setVisibility(View.GONE);
        LogUtils.debug(mError.toString());
        ToastUtils.showToast(this, "数据获取有误");
    }

    /**
     * 更改上方选课中心已选的课时数 文字
     *
     * @param mList         当前选择课程列表
     * @param isMajor       该选课列表是否为专业课
     * @param isPublic      该选课列表是否为公需课
     * @param isElectiveMaj 该选课列表是否为选修课
     */
    private void refreshSelection(ArrayList<CheckClassListInfo.DataBean> mList, boolean isMajor, boolean isPublic, boolean isElectiveMaj) {
        // The amount is rebuilt on every call from the stored hours of all three categories, not
        // only from mList.
        totalPayAmount = 0;
        if (isMajor) {//专业课
            if (isMajorRestricted == 0) {//不限时
                selectTv.setText("专业课：已选" + majorSelectedHours + "课时 (需选够" + majorRequiredHours + "个课时)");
            } else {
                if (isMakeUp) {//补课时选课
                    selectTv.setText("专业课：已选" + majorSelectedHours + "学时");
                } else {//限时 最小课时和最大课时的范围内
                    selectTv.setText("专业课：已选" + majorSelectedHours + "课时 (至少" + majorMinHours + "个课时 , 最多" + majorMaxHours + "个课时)");
                }
            }
            // Saving mList here is what lets prepareLayout restore this category's checks after a
            // tab switch or a page load.
            preferences.putString("SELECR_ZCLASS_DATABEAN", JsonUtils.toJson(mList));//将 List<DataBean> 缓存本地
        }
        if (isPublic) {//公需课
            LogUtils.debug("selectConfig ------ 公需课 已选 ： " + publicSelectedHours + " , 一共 ： " + publicTotalHours);
            selectTv.setText("公需课：已选" + publicSelectedHours + "课时 (需选够" + publicRequiredHours + "个课时)");//公需课不限时
            preferences.putString("SELECR_PUBLICCLASS_DATABEAN", JsonUtils.toJson(mList));//将 List<DataBean> 缓存本地
        }
        if (isElectiveMaj) {//选修课
            if (isElectiveRestricted == 0) {
                selectTv.setText("选修课：已选" + electiveSelectedHours + "课时 (需选够" + electiveRequiredHours + "个课时)");
            } else {
                if (isMakeUp) {//补课时选课
                    selectTv.setText("选修课：已选" + electiveSelectedHours + "学时");
                } else {//限时 最小课时和最大课时的范围内
                    selectTv.setText("选修课：已选" + electiveSelectedHours + "课时 (至少" + electiveMinHours + "个课时 , 最多" + electiveMaxHours + "个课时)");
                }
            }
            preferences.putString("SELECR_XCLASS_DATABEAN", JsonUtils.toJson(mList));//将 List<DataBean> 缓存本地
        }

        //所有类型的课程 需支付总金额， 总价修改
        if (payMethod == 0) {//按阶段总价收取
            if (isMakeUp) {//补课订单 不收钱
                totalPayAmount = 0;
                LogUtils.debug("补课时培训班总额：" + totalPayAmount);
            } else {//非补课 正常收费
                totalPayAmount = totalPrice;
            }
        } else if (payMethod == 1) {//按单课时
            totalPayAmount = (publicSelectedHours + electiveSelectedHours + majorSelectedHours) * singlePrice;
        } else if (payMethod == 2 || 3 == payMethod) {
            totalPayAmount = 0;
        } else if (4 == payMethod) {//按职称收取
            // Unlike submitSelection, this does not validate the grade. A grade outside 1–3 simply
            // leaves the amount at 0.
            int majorGrade = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class).getI_majorgrade();
            LogUtils.debug("支付方式：职称等级:" + majorGrade);
            if (isMakeUp) {//补课订单 不收钱
                totalPayAmount = 0;
                LogUtils.debug("补课时职称等级收费：" + totalPayAmount);
            } else {
                if (majorGrade == 1) {
                    totalPayAmount = juniorPrice;
                }
                if (majorGrade == 2) {
                    totalPayAmount = midPrice;
                }
                if (majorGrade == 3) {
                    totalPayAmount = highPrice;
                }
            }
        }
        LogUtils.debug("selectConfig ------ payMethod : " + payMethod + " , sumPrice ：" + totalPayAmount);
        // With no hours selected the total always shows zero. For example, a stage total of 300
        // displays as 0 until at least one course is checked.
        if ((electiveSelectedHours + majorSelectedHours + publicSelectedHours) == 0) {
            totalPayAmount = 0;
        }
        sumPriceTv.setText("合计：" + ValidationUtils.formatPrice(totalPayAmount) + "元");
        //选课选中课时数 更新在 提交按钮上
        submitClassNumTv.setText("提交（" + (electiveSelectedHours + majorSelectedHours + publicSelectedHours) + "）");

        LogUtils.debug("\n mProfessionalCourseSelectNum == " + selectedCount + "  mList.size() == " + mList.size());
        // The box turns blue only when every loaded item in this list is checked. An empty list
        // always shows it gray.
        if (selectedCount == mList.size() && mList.size() != 0) {//则所有课程都已选中
            checkBoxBtn.setBackgroundResource(R.mipmap.bg_checkbox_blue);
            selectFlag = true;
        } else {
            checkBoxBtn.setBackgroundResource(R.mipmap.bg_checkbox_gray);
            selectFlag = false;
        }
    }

    @Override
    public void onMajorCourseChecked(ArrayList<CheckClassListInfo.DataBean> list) {// adapter 数据改变带回的list数据
        majorSelectedHours = 0;
        selectedCount = 0;
        for (int i = 0; i < list.size(); i++) {//get 每个item对应的数据对象
            if (list.get(i).isCheck()) {
                majorSelectedHours = majorSelectedHours + list.get(i).getI_classesNum();
                selectedCount++;
            }
        }
        refreshSelection(list, true, false, false);//刷新选课课程列表选中状态
    }

    @Override
    public void onPublicCourseChecked(ArrayList<CheckClassListInfo.DataBean> list) {
        publicSelectedHours = 0;
        selectedCount = 0;
        for (int i = 0; i < list.size(); i++) {//get 每个item对应的数据对象
            if (list.get(i).isCheck()) {
                publicSelectedHours = publicSelectedHours + list.get(i).getI_classesNum();
                selectedCount++;
            }
        }
        LogUtils.debug("选中公需课 ： " + publicSelectedHours);
        refreshSelection(list, false, true, false);//刷新选课课程列表选中状态
    }

    @Override
    public void onScrollToBottom(boolean isBottom) {

        if (isBottom) {//到底
            // A page is requested only when the scroll view reports the bottom and the list's last
            // row is visible.
            if (mProfessionalStudyList.getLastVisiblePosition() == (mProfessionalStudyList.getCount() - 1)) {
                if (pageIndex <= pageCount) {
                    // For example, with pageCount 3, scrolling from page 1 loads page 2, then page
                    // 3, and after that shows this toast. Before any response, pageCount is 0 and
                    // nothing loads.
                    if (pageIndex == pageCount) {//最后一页不再增加
                        ToastUtils.showToast(this, "没有更多数据");
                        return;
                    }
                    pageIndex++;
                    // Once this goes above 1, a page-1 load no longer clears the major or elective
                    // list.
                    pageLoadCount++;
                    requestCourseList(pageIndex, currentTab);
                }
            }
        }
    }

}
