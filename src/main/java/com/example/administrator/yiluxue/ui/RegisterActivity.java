/*
 * Runs a registration form where the user enters ID number, password, name, region, employer unit,
 * customer code, major and phone, then submits them as one JSON request. Clicks arrive in onClick,
 * which either validates the form or sends HTTP requests labelled with a string tag. The replies
 * come back through onSuccess and onFailure, which switch on that tag to fill popup pickers or
 * dialogs and to record the chosen codes and names in fields. Region choice is a chain: a chosen
 * province loads its cities, a chosen city loads its areas, and the unit and major lists depend on
 * those codes and on the customer code. The SMS flow first checks the phone, sends a code when
 * that check fails, keeps the code and phone in preferences and compares them at submit time. A
 * successful submit saves the profile and password to preferences and opens the login screen.
 */
package com.example.administrator.yiluxue.ui;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.manager.ActivityStack;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.CityInfo;
import com.example.administrator.yiluxue.ui.entity.CodeEntity;
import com.example.administrator.yiluxue.ui.entity.CountryInfo;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.MajorEntity;
import com.example.administrator.yiluxue.ui.entity.MenuItemEntity;
import com.example.administrator.yiluxue.ui.entity.ProviceInfo;
import com.example.administrator.yiluxue.utils.AlertDialogHelper;
import com.example.administrator.yiluxue.utils.ChannelUtils;
import com.example.administrator.yiluxue.utils.EncryptUtils;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.ListPopupWindow;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.SendCodeTimer;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;
import com.example.administrator.yiluxue.view.base.BaseDialog;
import com.example.administrator.yiluxue.view.dialog.MenuDialog;
import com.example.administrator.yiluxue.view.dialog.MenuItemListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册页面
 */

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity2 implements CompoundButton.OnCheckedChangeListener {

    /**
     * Send-code button; the countdown timer created after a code is sent is built with this
     * button.
     */
    @ViewInject(R.id.btn_sendCode)
    private Button mBtnCode;
    @ViewInject(R.id.et_pwd)
    private EditText mEtPwd;
    @ViewInject(R.id.et_name)
    private EditText mEtName;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.et_account)
    private EditText mEtAccount;
    /**
     * Shows the region path: the province name is set here, and the city and area names are then
     * appended, so the text is the joined names of every level picked.
     */
    @ViewInject(R.id.et_province)
    private TextView mEtProvice;
    /**
     * Cleared on every province click, because a unit chosen for one region does not carry over to
     * another.
     */
    @ViewInject(R.id.et_unity)
    private TextView mEtUnity;
    @ViewInject(R.id.et_phone)
    private EditText mEtPhone;
    @ViewInject(R.id.et_code)
    private EditText mEtCode;
    /**
     * The text of this view is read again at submit, and both it and majorId must be set.
     */
    @ViewInject(R.id.et_profession)
    private TextView mEtProfession;
    /**
     * This and the female button are a pair: each click selects one and deselects the other. The
     * gender set this way can still be replaced by the one taken from the ID number at submit.
     */
    @ViewInject(R.id.btn_male)
    private TextView mBtn_male;
    @ViewInject(R.id.btn_female)
    private TextView mBtn_female;
    /**
     * The customer code must be filled in before the major list can be loaded, and again at
     * submit.
     */
    @ViewInject(R.id.et_client_encod)
    private EditText mEtEncode;
    @ViewInject(R.id.protocol_check)
    private CheckBox protocol_check;
    @ViewInject(R.id.include_register_view)
    private LinearLayout includeView;

    /**
     * -1 means not determined, 0 male, 1 female; submitRegistration sends whatever value it holds.
     */
    private int gender = -1;
    private String idNumber;      //身份证号码
    private String realName;      //真实姓名
    private String password;     //设置的密码
    private String customerNo;   //客户编码
    private String phone;         //手机号码
    /**
     * One list shared by every ListPopupWindow. Each reply clears and refills it before a new
     * popup is built, so the rows and the tapped position always match the latest reply.
     */
    public ArrayList<String> itemList;
    /**
     * Anchor passed to every popup picker; it is a separate inflation of the activity layout.
     */
    private View anchorView;
    private int screenWidth;
    private int halfScreenHeight;
    /**
     * Holds the most recently built popup. Item listeners and the reselect button in
     * showMajorConfirm act on this field, not on the popup they were created with.
     */
    private ListPopupWindow picker;
    /**
     * 0 means no province chosen; the submit check rejects values of 0 or below.
     */
    private int provinceCode;       //省码
    private int cityCode;       //城市码
    private int areaCode;       //区县码
    /**
     * A positive value is a unit picked from the list; 0 together with a non-null unitName means
     * the user typed a unit name.
     */
    private int unitId;    //单位id
    private int majorId;  // 专业Id
    private String majorName;   // 专业名称
    private String areaName;      //区县名称
    private String cityName;      //城市名称
    private String unitName;      //单位名称
    /**
     * Set to "0" after a list pick and to the typed text after input; it is not part of the
     * submitted body.
     */
    private String customUnit;       //自定义单位
    private HttpRequestClient apiClient;
    /**
     * Created on each successful code send and cancelled in onDestroy.
     */
    private SendCodeTimer codeTimer;
    /**
     * Checked in initData and requested by requestSmsPermission.
     */
    public static final String[] SMS_PERMISSIONS = new String[]{
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS
    };


    /**
     * Wired by the xUtils Event annotation to the listed view ids. The commit branch checks the
     * fields in a fixed order and stops at the first failure with a toast, so the user sees one
     * problem at a time.
     */
    @Event({R.id.btn_commit, R.id.et_province, R.id.et_unity, R.id.btn_male, R.id.btn_female, R.id.et_profession, R.id.tv_register_user_agreement, R.id.privacyprotocol_tv, R.id.btn_left,R.id.btn_sendCode})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:  //返回
                finish();
                break;
            case R.id.btn_commit:   //注册
                // Stored in fields rather than locals because submitRegistration and the
                // user_commit reply handler read them later.
                idNumber = mEtAccount.getText().toString().trim();
                password = mEtPwd.getText().toString().trim();
                customerNo = mEtEncode.getText().toString().trim();


                //身份证号验证
                if (!ValidationUtils.isValidIdCard(idNumber)) {
                    ToastUtils.showToast(this, "请输入正确的18位身份证号");
                    return;
                }
                //密码
                else if (TextUtils.isEmpty(password)) {

                    ToastUtils.showToast(this, "请填写密码");
                    return;
                } else {
                    // Runs only after the ID check has passed. Example: an ID ending in 12345X
                    // gives 12345X; a password of 12345x is rejected through the upper-case
                    // comparison, and 12345X through the exact one.
                    String shenfenzheng = idNumber.substring(idNumber.length() - 6);
                    LogUtils.debug("身份证后了六位:" + shenfenzheng);
                    if (password.equals(shenfenzheng) || password.toUpperCase().equals(shenfenzheng)) {   //1，不可为身份证号后6位内容
                        LogUtils.debug("不可使用身份证号后六位作为密码 : 密码强度较低，请使用其他密码");
                        ToastUtils.showLong(this, "不可使用账号后六位作为密码");
                        return;
                    } else if (ValidationUtils.isWeakPassword(this, password, true)) {   //2,密码校验规则
                        LogUtils.debug("输入的密码不符合校验规则！");
                        return;
                    } else if (TextUtils.isEmpty((realName = mEtName.getText().toString().trim()))) {
                        ToastUtils.showToast(this, "请填写姓名");
                        return;
                    } else if (!ValidationUtils.isValidRealName(realName, 15)) {
                        ToastUtils.showToast(this, "姓名请输入中文且不得超过15个字！");
                        return;
                    } else {

                        //判断性别
                        String genderEx = ValidationUtils.getGenderFromIdCard(idNumber);
                        if ("男".equals(genderEx)) {
                            gender = 0;
                        } else if ("女".equals(genderEx)) {
                            gender = 1;
                        }
                        LogUtils.debug("性别没选择 -  替换成自动识别18位身份证号：" + genderEx + "\t mGender:" + gender);

                        // Only logged; submission goes on with -1 when neither a button nor the ID
                        // gave a gender.
                        if (gender < 0) {
                            LogUtils.debug("性别计算出错了");
                        }

                        //省
                        if (provinceCode <= 0) {
                            ToastUtils.showToast(this, "请选择省份");
                            return;
                        }
                        //单位
                        if (unitId <= 0 && unitName == null) {
                            ToastUtils.showToast(this, "请选择单位");
                            return;
                        }
                        //客户编码
                        else if (customerNo == null || "".equals(customerNo)) {
                            ToastUtils.showToast(this, "请输入客户编码");
                            return;
                        } else {
                            //专业
                            majorName = mEtProfession.getText().toString().trim();
                            if (majorId <= 0 || TextUtils.isEmpty(majorName)) {
                                ToastUtils.showToast(this, "请选择专业");
                                return;
                            } else {
                                phone = mEtPhone.getText().toString().trim();
                                // The phone is checked last, after every other field has passed.
                                if (ValidationUtils.isMobile(phone)) {
                                    String code = mEtCode.getText().toString().trim();
                                    if ("".equals(code)) {
                                        ToastUtils.showToast(this, "请输入验证码");
                                        return;
                                    } else {
                                        // phoneCode is written by the send_code reply and phone by
                                        // onFailure for judge_phone. Example: a code sent to one
                                        // number is refused if the phone field has since been
                                        // changed to another, even when the code matches.
                                        String phoneCode = preferences.getString("phoneCode", "");
                                        // the code must be the one sent to this phone number
                                        if (!phoneCode.equals(code) || !phone.equals(preferences.getString("phone", ""))) {
                                            ToastUtils.showLong(this, "输入的验证码有误！");
                                            return;
                                        } else {
                                            if (!protocol_check.isChecked()) {
                                                ToastUtils.showLong(this, "请仔细阅读用户协议并同意后继续操作");
                                                return;
                                            } else {
                                                //提交信息
                                                if (!ValidationUtils.isFastClick()) {
                                                    submitRegistration();
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    ToastUtils.showToast(this, "请输入正确的手机号");
                                    return;
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.btn_sendCode://发送验证码
                // Starts the two-step flow: a phone check here, then the code is sent from
                // onFailure.
                requestSmsCode();
                break;
            case R.id.et_province:  //省份

                //置空城市 、 区县的 ID值，及上一省份的单位

                mEtUnity.setText("");
                cityCode = 0;
                areaCode = 0;
                unitId = 0;
                unitName = null;

                String url = "https://api.service.example/api/Province/AppGetListByWhere";//获取省份接口
                RequestParams params = new RequestParams(url);
                // The reply is handled under the tag provice in onSuccess.
                apiClient.requestProvinceList(HttpRequestClient.POST_METHOD, this, "provice", params);
                break;
            case R.id.btn_male:     //点击选择男
                mBtn_female.setSelected(false);
                mBtn_male.setSelected(true);
                gender = 0;
                break;
            case R.id.btn_female:   //点击选择女
                mBtn_female.setSelected(true);
                mBtn_male.setSelected(false);
                gender = 1;
                break;
            case R.id.et_unity:    //单位

                if (provinceCode > 0) {
                    // Turns any negative code into 0, so the body always carries a code or 0.
                    // Example: with only a province picked, the body holds that province code and
                    // 0 for city and area.
                    if (cityCode <= 0) {
                        cityCode = 0;
                    }
                    if (areaCode <= 0) {
                        areaCode = 0;
                    }
                    //单位
                    String unitUrl = "https://api.service.example/api/Department/GetListByWhere_APP";
                    RequestParams unitParams = new RequestParams(unitUrl);

                    Map<String, Object> address = new HashMap<>();

                    address.put("i_provinceCode", provinceCode);//省的id

                    address.put("i_cityCode", cityCode);//市的id

                    address.put("i_areaCode", areaCode);//区县的id

                    unitParams.setAsJsonContent(true);
                    // The map is sent as a JSON body because setAsJsonContent(true) is set just
                    // above.
                    String unitsString = JsonUtils.toJson(address);
                    unitParams.setBodyContent(unitsString);
                    apiClient.requestUnitList(HttpRequestClient.POST_METHOD, this, "unit", unitParams);
                } else {
                    ToastUtils.showLong(this, "请先选择省市县");
                }

                break;
            case R.id.et_profession://专业

                // Read again so the major list reflects the customer code as it is now, not as it
                // was at the last submit.
                customerNo = mEtEncode.getText().toString().trim();
                if (!"".equals(customerNo) && !customerNo.isEmpty()) {
                    String urlMajor = "https://api.service.example/api/CustomerMajor/GetListBycustomerNo";//专业list接口
                    RequestParams majorParams = new RequestParams(urlMajor);
                    String json = JsonUtils.pairToJson("s_customerNo", customerNo);
                    majorParams.setAsJsonContent(true);
                    majorParams.setBodyContent(json);
                    LogUtils.debug("***专业params2 =" + majorParams + " , json : " + json);
                    // The reply arrives in onSuccess under the tag marjor.
                    new HttpRequestClient(this).requestMajors(HttpRequestClient.POST_METHOD, RegisterActivity.this, "marjor", majorParams);

                } else {
                    ToastUtils.showLong(this, "客户编码不能为空！");
                    return;
                }
                break;
            case R.id.tv_register_user_agreement: {
                // 1 opens the user agreement page and 2 the privacy policy page, each with its own
                // title.
                openProtocolPage(1,"用户协议");
                break;
            }
            case R.id.privacyprotocol_tv: {
                openProtocolPage(2,"隐私政策");
                break;
            }
        }

    }

    /**
     * Injection must happen before any ViewInject field is touched, so it runs first.
     */
    @Override
    protected void initView() {

        x.view().inject(this);

        mTitle.setText("注册");

        //获取控件屏幕下方,为ListPopwindow提供view
        anchorView = getLayoutInflater().inflate(R.layout.activity_register, null);

        //屏幕宽高的获取
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Every popup picker is built full screen width and half screen height from these two
        // values.
        halfScreenHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;

        // Only the reminder is wired here; the checked state itself is read at submit.
        protocol_check.setOnCheckedChangeListener(this);

    }


    /**
     * Only the unchecked state prompts; checking the box shows nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!isChecked) {
            ToastUtils.showLong(this, "请仔细阅读用户协议并同意后继续操作");
        }
    }

    /**
     * 提交注册信息
     */
    private void submitRegistration() {
        // Builds the body from fields that onClick has already checked. Email, avatar and creation
        // time are sent empty, state and major grade fixed at 1, and the device as android. The
        // password goes through EncryptUtils before it is sent. For a typed unit, unitId is 0 and
        // s_unitname carries the typed name.
        LogUtils.debug("commitInfo 提交");
        RequestParams params = new RequestParams("https://api.service.example/api/UsersInfo/AddAPPEntity");
        Map<String, Object> commitInfo = new HashMap<>();

        commitInfo.put("s_realname", realName);//真实姓名
        commitInfo.put("s_loginpwd", EncryptUtils.encrypt(password));//登录密码
        commitInfo.put("s_idnumber", idNumber);//身份证号
        commitInfo.put("i_provinceCode", provinceCode);//省的Id
        commitInfo.put("i_cityCode", cityCode);//城市的Id
        commitInfo.put("i_areaCode", areaCode);//区县的Id
        commitInfo.put("i_unitsid", unitId);//单位id
        commitInfo.put("s_email", "");//邮箱
        commitInfo.put("s_mobile", phone);//电话
        commitInfo.put("s_headpic", "");//头像
        commitInfo.put("i_state", 1);//状态码
        commitInfo.put("s_createTime", "");//创建时间
        commitInfo.put("i_gender", gender);//性别
        commitInfo.put("i_majorgrade", 1);//专业等级
        commitInfo.put("i_majorId", majorId);//专业id
        commitInfo.put("s_customerno", customerNo);//客户编码
        commitInfo.put("s_unitname", unitName);
        commitInfo.put("s_RegDevice", "android");
        params.setAsJsonContent(true);
        String json = JsonUtils.toJson(commitInfo);
        params.setBodyContent(json);
        // Success comes back as user_commit; a failure falls into the general branch of onFailure,
        // which shows the exception text.
        new HttpRequestClient(this).commitUserInfo(HttpRequestClient.POST_METHOD, RegisterActivity.this, "user_commit", params);
    }

    /**
     * 发送验证码
     */
    private void requestSmsCode() {

        // Unlike the trimmed read in onFailure, this value is not trimmed.
        String phone = mEtPhone.getText().toString();
        if (!TextUtils.isEmpty(phone) && ValidationUtils.isMobile(phone)) {
            RequestParams params = new RequestParams("https://api.service.example/api/UsersInfo/checkMobile");
            String json = JsonUtils.pairToJson("s_mobile", "" + phone);
            params.setAsJsonContent(true);
            params.setBodyContent(json);
            LogUtils.debug("判断手机号是否被人绑定 params : " + params + " " + json);
            // A success reply for judge_phone means the number is already bound; the code itself
            // is requested only from onFailure for this tag.
            new HttpRequestClient(this).checkPhoneRegistered(HttpMethod.POST, RegisterActivity.this, "judge_phone", params);

        } else {
            ToastUtils.showLong(this, "请输入正确的手机号");
        }
    }

    /**
     * 专业选择确认弹窗
     */
    private void showMajorConfirm() {
        // Shown after a major is tapped. The negative button shows picker again, which at that
        // point is the major popup, so the user can choose again. The positive button only closes
        // the dialog and keeps the choice.
        final AlertDialogHelper dialog = new AlertDialogHelper(this);
        dialog.setTitle("温馨提示");
        dialog.setPositiveText("确定");
        dialog.setNegativeText("重新选择");
        dialog.setMessage("所选专业就是您需要申报职称的专业，后续选课系统会根据您当前选择专业自动匹配所学课程，请您谨慎选择，您确定选择该专业吗？");
        dialog.setPositiveColor(getResources().getColor(R.color.price_red));
        //设置取消方法
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新选择：再次显示专业列表
                if (picker != null) {
                    picker.show();
                }

                dialog.dismiss();
            }
        });

        // 设置确定方法
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.create().show();

    }

    /**
     * 读取短信权限申请
     */
    private void requestSmsPermission() {
        // The results are only logged; neither outcome changes how the form behaves.
        AndPermission.with(this)
                .runtime()
                .permission(SMS_PERMISSIONS)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        LogUtils.debug("短信权限提醒-读取和接收短信-有权限");
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        LogUtils.debug("短信权限提醒-读取和接收短信-无权限");

                    }
                })
                .start();

    }

    /**
     * 打开用户协议和隐私政策页面
     * @param from 来源 1 用户协议 2 隐私政策
     * @param title 页面标题
     */
    private void openProtocolPage(int from,String title) {
        // Hands the page type and title on to PrivacyProtocolActivity.
        PrivacyProtocolActivity.start(this, from,title);
    }

    @Override
    public void onSuccess(String tag, Object obj) {
        super.onSuccess(tag, obj);
        Gson gson = new Gson();
        switch (tag) {
            case "provice": {  //查询省  -- 查询城市  -- 查询县  -- 查询结果  -- 确定
                LogUtils.debug("省：" + obj);
                // Needed because itemList is shared; without it the rows of earlier replies would
                // stay in the list.
                itemList.clear();//list重复显示问题
                final List<ProviceInfo> proviceList = gson.fromJson((String) obj, new TypeToken<List<ProviceInfo>>() {
                }.getType());
                for (ProviceInfo info : proviceList) {
                    LogUtils.debug("省name：" + info.getS_provinceName());
                    itemList.add(info.getS_provinceName());
                }
                AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // itemList was filled in proviceList order with no placeholder row, so the
                        // position indexes proviceList directly.
                        provinceCode = proviceList.get(position).getI_provinceCode();
                        LogUtils.debug("点击 省id：" + provinceCode);
                        proviceList.get(position).getS_provinceName();
                        mEtProvice.setText(parent.getAdapter().getItem(position).toString());
                        picker.dismiss();
                        //省份码提交到去市级列表接口，返市的json字符串
                        String cityUrl = "https://api.service.example/api/City/AppGetListByWhere";//通过省查询市的接口
                        RequestParams cityParams = new RequestParams(cityUrl);
                        cityParams.setAsJsonContent(true);// false 传值 true jason串
                        cityParams.setBodyContent(JsonUtils.pairToJson("i_provinceCode", provinceCode));
                        // The province name is kept in mEtProvice; the city reply arrives under
                        // the tag city.
                        apiClient.requestBaseData(HttpRequestClient.POST_METHOD, RegisterActivity.this, "city", cityParams);

                    }
                };

                picker = new ListPopupWindow(itemClickListener, screenWidth, halfScreenHeight, anchorView, Gravity.BOTTOM, this, itemList);
                picker.show();
                break;

            }
            case "city": {

                itemList.clear();
                final List<CityInfo> cityList = gson.fromJson((String) obj, new TypeToken<List<CityInfo>>() {
                }.getType());
                // Row 0 is a placeholder for province-level units, so list rows sit one after
                // their cities: position 3 maps to cityList index 2.
                itemList.add("省属单位点击此项");
                for (int i = 0; i < cityList.size(); i++) {
                    itemList.add(cityList.get(i).getS_cityName());
                    LogUtils.debug("城市name：" + cityList.get(i).getS_cityName());
                }
                //市列表点击事件
                AdapterView.OnItemClickListener cityItemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking the placeholder only closes the popup; cityCode stays 0 from the
                        // province reset and no area list is requested, so the unit search uses
                        // the province alone.
                        if (position == 0) {
                            picker.dismiss();
                        } else {
                            int index = position - 1;
                            cityCode = cityList.get(index).getI_cityCode();
                            cityName = cityList.get(index).getS_cityName();
                            LogUtils.debug("点击 城市id：" + cityCode);
                            // Appends to the province name already shown, giving the joined
                            // province and city path.
                            mEtProvice.setText(mEtProvice.getText() + cityName);
                            //城市码提交到去县级列表接口，返县的json字符串
                            picker.dismiss();
                            String areaUrl = "https://api.service.example/api/area/AppGetListByWhere";//通过市查询县的接口
                            RequestParams areaParams = new RequestParams(areaUrl);
                            areaParams.setAsJsonContent(true);// false 传值 true jason串
                            areaParams.setBodyContent(JsonUtils.pairToJson("i_cityCode", cityCode));
                            // The area reply arrives under the tag area.
                            apiClient.requestBaseList(HttpRequestClient.POST_METHOD, RegisterActivity.this, "area", areaParams);

                        }

                    }
                };

                picker = new ListPopupWindow(cityItemClickListener, screenWidth, halfScreenHeight, anchorView, Gravity.BOTTOM, this, itemList);
                picker.show();

                break;
            }
            case "area": {

                itemList.clear();//list重复显示问题
                // Same placeholder scheme as the city list: row 0 leaves areaCode unchanged, so
                // the unit search uses the province and city only.
                itemList.add("市直属单位选择此项");
                final List<CountryInfo> countyList = gson.fromJson((String) obj, new TypeToken<List<CountryInfo>>() {
                }.getType());
                for (int i = 0; i < countyList.size(); i++) {
                    itemList.add(countyList.get(i).getS_areaName());

                }

                AdapterView.OnItemClickListener countyListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            picker.dismiss();
                        } else {
                            int index = position - 1;
                            // Position is shifted by one for the placeholder: position 1 maps to
                            // countyList index 0.
                            areaCode = countyList.get(index).getI_areaCode();
                            areaName = countyList.get(index).getS_areaName();
                            LogUtils.debug("点击 县id：" + areaCode);
                            mEtProvice.setText(mEtProvice.getText() + areaName);
                            picker.dismiss();
                        }
                    }
                };

                picker = new ListPopupWindow(countyListener, screenWidth, halfScreenHeight, anchorView, Gravity.BOTTOM, this, itemList);
                picker.show();
                break;
            }
            case "unit":  //单位
            {

                // Cleared for consistency with the other branches; the unit dialog gets its rows
                // from the reply, not from itemList.
                itemList.clear();//list重复显示问题

                // This reply arrives already parsed into a list of menu items.
                ArrayList<MenuItemEntity> data = (ArrayList<MenuItemEntity>) obj;

                // 城市中没有数据，则提示
                if (data.size() == 0) {
                    ToastUtils.showLong(this, "所选城市没有单位");
                    return;
                }

                MenuDialog menuDialog = new MenuDialog(this);
                menuDialog.setTitle(null);
                menuDialog.setCancelable(false);
                menuDialog.setCanceledOnTouchOutside(true);
                menuDialog.setInputHint("单位不在列表中的在此填写单位全称");
                menuDialog.setItems(new ArrayList<>(data));
                menuDialog.setListener(new MenuItemListener<MenuItemEntity>() {
                    @Override
                    public void onItemSelected(BaseDialog baseDialog, int position, MenuItemEntity menu) {
                        LogUtils.debug("选择了:" + menu.getName() + "\t unitId:" + menu.getId() + "\t position:" + position);
                        // A list pick stores the server id and name, which passes the unit check
                        // at submit.
                        unitId = menu.getId();
                        unitName = menu.getName();
                        customUnit = "0";
                        //填充单位框
                        mEtUnity.setText(unitName);
                        LogUtils.debug("mUnitId：" + unitId + "\t mUnit：" + unitName);
                    }

                    @Override
                    public void onInputConfirmed(BaseDialog baseDialog, int position, String text) {
                        LogUtils.debug("输入的信息：" + text + "\t position:" + position);

                        // Typed text is checked in turn: empty gives a toast, more than 60
                        // characters gives a toast, and otherwise isValidUnitName decides. Only a
                        // passing name closes the dialog; on any failure the dialog stays open for
                        // another try.
                        customUnit = text;
                        if (TextUtils.isEmpty(customUnit)) {
                            ToastUtils.showToast(RegisterActivity.this, "请选择或者输入单位");
                        } else {

                            //输入的结果长短判断
                            if (customUnit.length() > 60) {
                                ToastUtils.showToast(RegisterActivity.this, "输入的单位名称长度过长(不可大于60个字符)");
                            } else {
                                //简单判断  --- 请输入最少4个中文且字母或数字不能超过5个
                                boolean isEligible = ValidationUtils.isValidUnitName(customUnit);
                                LogUtils.debug("输入了：" + customUnit + "\n是否符合要求：" + isEligible);
                                if (isEligible) {

                                    //输入的名称符合要求
                                    unitId = 0;
                                    unitName = customUnit;
                                    //填充单位框
                                    mEtUnity.setText(customUnit);
                                    baseDialog.dismiss();
                                    LogUtils.debug("输入的结果：" + unitName + " \t mUnitId:" + unitId);
                                } else {
                                    LogUtils.debug("请输入最少4个中文且字母或数字不能超过5个");
                                    ToastUtils.showToast(RegisterActivity.this, "请输入最少4个中文且字母或数字不能超过5个");
                                }

                            }
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog baseDialog) {
                        // Uses the default cancel handling of the interface with nothing added.
                        MenuItemListener.super.onCancel(baseDialog);
                    }
                });
                menuDialog.show();
                break;
            }


            case "marjor"://专业
            {
                itemList.clear();
                // Entries with a null or empty show name are left out of the list. shownMajors
                // keeps the entries that remain, so the indexes line up with the rows. Example:
                // for majors A, blank, C the rows are A and C, and tapping position 1 selects C,
                // not the blank entry.
                final ArrayList<MajorEntity.DataBean> majors = (ArrayList<MajorEntity.DataBean>) ((MajorEntity) obj).getData();
                // 与列表显示项一一对应的专业
                final ArrayList<MajorEntity.DataBean> shownMajors = new ArrayList<>();
                LogUtils.debug("返回数据成功专业 : " + majors.toString());
                for (int i = 0; i < majors.size(); i++) {
                    if (majors.get(i).getS_showName() != null && !"".equals(majors.get(i).getS_showName())) {
                        itemList.add(majors.get(i).getS_showName());
                        shownMajors.add(majors.get(i));
                    }
                }
                LogUtils.debug("mList : " + itemList.size());
                AdapterView.OnItemClickListener majorListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Indexes shownMajors, not majors, for the alignment described above.
                        majorId = shownMajors.get(position).getI_majorId();
                        majorName = shownMajors.get(position).getS_showName();
                        mEtProfession.setText(parent.getAdapter().getItem(position).toString());

                        picker.dismiss();
                        showMajorConfirm();

                    }
                };

                // Checked after the listener is built but before any popup: an empty list gives a
                // toast and no popup.
                if (itemList.size() == 0) {
                    ToastUtils.showLong(this, "所选城市没有专业");
                    return;
                }
                picker = new ListPopupWindow(majorListener, screenWidth, halfScreenHeight, anchorView, Gravity.BOTTOM, this, itemList);
                picker.show();
                break;
            }
            case "user_commit": {
                // Builds a login record from the fields used at submit. The province name stored
                // is the joined region text from mEtProvice. The record is saved as JSON under
                // loginStr and the password under passWord, then LogInActivity is started through
                // ActivityStack.
                ToastUtils.showLong(this, "注册成功");

                LoginInfo.DataBean infoBean = new LoginInfo.DataBean();
                infoBean.setS_realname(realName);
                infoBean.setS_idnumber(idNumber);
                infoBean.setI_provinceCode(provinceCode);
                infoBean.setS_provinceName(mEtProvice.getText().toString().trim());
                infoBean.setI_cityCode(cityCode);
                infoBean.setS_cityName(cityName);
                infoBean.setI_areaCode(areaCode);
                infoBean.setS_areaName(areaName);
                infoBean.setI_unitsid(unitId);
                infoBean.setS_unitsName(unitName);
                infoBean.setS_mobile(phone);
                infoBean.setI_majorId(majorId);
                infoBean.setS_majorName(majorName);
                preferences.putString("loginStr", JsonUtils.toJson(infoBean));
                LogUtils.debug("注册返回数据保存 json ： " + JsonUtils.toJson(infoBean));
                preferences.putString("passWord", password);
                Intent intent = new Intent();
                intent.setClass(this, LogInActivity.class);
                ActivityStack.getInstance().startActivityAndRecord(this, intent, false);

                break;
            }
            case "judge_phone":
                // A success reply to the phone check means the number is already bound, so no code
                // is sent.
                ToastUtils.showToast(this, "手机号已经被绑定");
                break;
            case "send_code": {  //获取验证码
                // The countdown starts only after the code request has succeeded. The returned
                // code is kept as a string for the comparison at submit.
                codeTimer = new SendCodeTimer(mBtnCode);
                codeTimer.start();
                CodeEntity codeEntity = (CodeEntity) obj;
                LogUtils.debug("验证码返回 ： " + codeEntity.toString());
                preferences.putString("phoneCode", "" + codeEntity.getData());
                ToastUtils.showLong(this, "发送成功");

                break;

            }

        }
    }


    @Override
    protected void initData() {

        // The API client and the shared itemList are created here; every picker branch in
        // onSuccess clears and fills itemList, so it must exist before any reply arrives.
        apiClient = new HttpRequestClient(this);
        itemList = new ArrayList<String>();

        String channelName = ChannelUtils.readMetaData(this, "UMENG_CHANNEL");
        LogUtils.debug("渠道包标识-channelName:" + channelName);

        boolean hasAlwaysDeniedPermission = AndPermission.hasAlwaysDeniedPermission(RegisterActivity.this, SMS_PERMISSIONS);
        LogUtils.debug("hasAlwaysDeniedPermission:" + hasAlwaysDeniedPermission);
        boolean hasPermission = AndPermission.hasPermissions(RegisterActivity.this, SMS_PERMISSIONS);
        LogUtils.debug("hasPermissions:" + hasPermission);

        // The prompt appears only when the SMS permissions are not granted, were not permanently
        // denied, and the channel metadata equals this exact value; in every other case no request
        // is made.
        if (!hasPermission && !hasAlwaysDeniedPermission && "qh360".equals(channelName)) {
            LogUtils.debug("没有权限且未选择不再提醒(询问)");
            requestSmsPermission();
        }
    }

    @Override
    protected void initStatusBar() {
        // Runs the base status-bar setup first, then sets up the title bar on the included view.
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }


    @Override
    public void onFailure(final String tag, Object ex) {
        if(tag.equals("judge_phone")){
            String phone = mEtPhone.getText().toString().trim();
            if(!TextUtils.isEmpty(phone)&&ValidationUtils.isMobile(phone)){

                //发送验证码
                preferences.putString("phone",phone);
                RequestParams codeParams = new RequestParams("https://api.service.example/api/SendMobile/SendMobileCode");
                Map<String, Object> codeMap = new HashMap<>();
                codeMap.put("mobile", phone);
                codeMap.put("s_type", "reg");
                codeMap.put("SignName", "");
                codeParams.setAsJsonContent(true);
                String paramsJson = JsonUtils.toJson(codeMap);
                codeParams.setBodyContent(paramsJson);
                LogUtils.debug("****发送验证码params = " + codeParams + ",json : " + paramsJson);
                // The success reply comes back under send_code, which starts the countdown and
                // stores the code.
                new HttpRequestClient(this).requestCode(HttpRequestClient.POST_METHOD, RegisterActivity.this, "send_code", codeParams);
            }
            else {
                ToastUtils.showLong(this, "请输入正确的手机号");
            }

        }
        else {
            // Covers every failure except judge_phone, including failed region, unit, major and
            // submit requests.
            ToastUtils.showLong(this, ex.toString());

        }

    }

    @Override
    protected void onDestroy() {
        // Stops any countdown started by send_code when the screen is destroyed.
        super.onDestroy();
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        // Returns the same layout as the ContentView annotation on the class.
        return R.layout.activity_register;
    }
}
