/*
 * Runs a form screen where the user fills in name, phone, gender, a province/city/area location, a
 * work unit and a major, verifies the phone with an SMS code, and posts the profile to the server.
 * Each picker click sends a request tagged with a string key, and onSuccess dispatches on that
 * key. Province, city and area are therefore chosen through a chain of requests and list popups
 * that share the items list and the pickerPopup field. Chosen codes, ids and names are kept in
 * fields that the commit check and submitUserInfo read, and a successful submit writes them back
 * into the stored login data. initData must run before any click, since it creates the request
 * client and the items list and, for entry flag "1", prefills the form.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.smssdk.SMSSDK;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is bound by the xUtils annotation here and is also returned by getLayoutId; the
 * annotated fields below are filled by the inject call in initView.
 */
@ContentView(R.layout.activity_complete_material)
public class CompleteMaterialActivity extends BaseActivity2 {
    @ViewInject(R.id.et_profession)
    private TextView mEtProfession;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.et_name)
    private EditText mEtName;
    @ViewInject(R.id.et_account)
    private EditText mEtAccount;
    @ViewInject(R.id.et_code)
    private EditText mEtCode;
    @ViewInject(R.id.et_unity)
    private TextView mEtUnity;
    @ViewInject(R.id.et_phone)
    private EditText mEtPhone;
    @ViewInject(R.id.et_province)
    private TextView mEtProvice;
    @ViewInject(R.id.btn_sendCode)
    private Button mBtnCode;
    @ViewInject(R.id.btn_female)
    private TextView mBtn_female;
    @ViewInject(R.id.btn_male)
    private TextView mBtn_male;
    /**
     * Shared list popup for province, city, area and major choices; each onSuccess branch replaces
     * it with a new popup over the current items, and the major confirm dialog reshows whichever
     * one was built last.
     */
    private ListPopupWindow pickerPopup;
    /**
     * Inflated copy of the screen layout, passed to every ListPopupWindow as its view argument.
     */
    private View pickerView;
    /**
     * Width and height handed to every ListPopupWindow; both are set once in initView.
     */
    private int screenWidth;
    /**
     * Half the display height, e.g. a display 1920 pixels high gives 960.
     */
    private int halfScreenHeight;
    private String realName;
    private String phone;
    private HttpRequestClient apiClient;
    /**
     * Customer number sent with the major request; read from stored login data in initData.
     */
    private String customerNo;
    /**
     * Location codes of the current choice; zero means not chosen, and cityCode or areaCode stay
     * zero when the first, province- or city-level entry of a list is picked.
     */
    private int provinceCode;
    private int cityCode;
    private int areaCode;
    private String majorName;
    /**
     * Id of the chosen major; the commit check rejects values of zero or less.
     */
    private int majorId;
    private String cityName;
    private String areaName;
    /**
     * Id of the chosen unit, or 0 when the unit name was typed in by hand.
     */
    private int unitId;
    private String unitName;
    /**
     * Backing list for whichever popup is built next; every list branch of onSuccess clears and
     * refills it, so a popup's positions match it only until the next response arrives.
     */
    public ArrayList<String> items;
    private String unitInput; //手动输入的单位名称

    /**
     * When a failure arrives under this key, onFailure starts the code countdown and an SDK SMS
     * request instead of showing the error.
     */
    private final String judgePhoneTag = "judge_phone";
    private SendCodeTimer sendCodeTimer;
    @ViewInject(R.id.include_complete_material_view)
    private LinearLayout includeView;
    /**
     * Replaced in initData by the intent extra "flag"; "1" prefills from stored login data and
     * finishes after commit, while any other value opens the login screen after commit.
     */
    private String entryFlag = "0";
    /**
     * 0 for male, 1 for female, as set by the gender buttons and read from stored data.
     */
    private int gender = 0;
    /**
     * Stored login data, loaded only when the entry flag is "1"; stays null otherwise.
     */
    private LoginInfo.DataBean userInfo = null;
    /**
     * Sent as i_id on submit; stays 0 unless loaded from stored login data.
     */
    private int userId = 0;

    /**
     * Single click handler bound by the xUtils Event annotation for the back, commit, send-code,
     * picker and gender views; requests started here are answered in onSuccess or onFailure under
     * the key passed with them.
     */
    @Event({R.id.btn_left, R.id.btn_commit, R.id.btn_sendCode,
            R.id.et_province, R.id.et_unity, R.id.et_profession, R.id.btn_male, R.id.btn_female})
    private void onClick(View view) {

        //判断输入信息是否符合规则
        switch (view.getId()) {
            case R.id.btn_left: //  返回键
                finish();
                break;
            case R.id.et_province: //省份选择

                // Choosing a province again invalidates the old city, area and unit, so they are
                // cleared before the new list is fetched; provinceCode itself changes only when a
                // province is picked in the popup.
                mEtUnity.setText("");
                cityCode = 0;
                areaCode = 0;
                String url;
                RequestParams params;
                url = "https://service.example/api/Province/AppGetListByWhere";
                params = new RequestParams(url);
                // The response comes back to onSuccess under the key "provice", which builds the
                // province popup.
                apiClient.requestProvinceList(HttpRequestClient.POST_METHOD, this, "provice", params);
                break;
            case R.id.et_unity:  //单位选择
                // Units are looked up by location, so at least a province is needed.
                if (provinceCode <= 0) {
                    ToastUtils.showToast(this, "请先选择省份");
                    return;
                }

                // Negative codes are sent as 0, e.g. -1 becomes 0, so the server sees 0 for no
                // city or no area chosen.
                if (cityCode <= 0) {
                    cityCode = 0;
                }

                if (areaCode <= 0) {
                    areaCode = 0;
                }

                url = "https://service.example/api/Department/GetListByWhere_APP";
                params = new RequestParams(url);
                Map<String, Object> mapData = new HashMap<>();
                mapData.put("i_provinceCode", provinceCode);
                mapData.put("i_cityCode", cityCode);
                mapData.put("i_areaCode", areaCode);

                params.setAsJsonContent(true);
                params.setBodyContent(JsonUtils.toJson(mapData));
                LogUtils.debug("完善资料 获取单位 ： " + JsonUtils.toJson(mapData));
                // Answered under "unit" with a list of unit entries shown in a menu dialog.
                apiClient.requestUnitList(HttpRequestClient.POST_METHOD, this, "unit", params);


                break;
            case R.id.et_profession: //选择专业

                url = "https://service.example/api/CustomerMajor/GetListBycustomerNo";
                params = new RequestParams(url);
                // Majors are listed for the current customer number, sent as the only JSON field.
                String json = JsonUtils.pairToJson("s_customerNo", customerNo);
                params.setAsJsonContent(true);
                params.setBodyContent(json);

                LogUtils.debug("***完善资料 获取专业列表params2 =" + params + " , json : " + json);
                // Answered under "marjor" in onSuccess.
                new HttpRequestClient(this).requestMajors(HttpRequestClient.POST_METHOD, this, "marjor", params);


                break;
            case R.id.btn_commit:  //点击提交按钮
                // Checks run in the order province, unit, major, phone, code, and only the first
                // failing one is reported; province and major need both visible text and a
                // positive code or id.
                if (mEtProvice.getText().toString().trim().equals("") || mEtProvice.getText().toString().trim().isEmpty() || provinceCode <= 0) {

                    ToastUtils.showToast(this, "请选择省份");
                } else if (
                        mEtUnity.getText().toString().trim().equals("") ||
                                mEtUnity.getText().toString().trim().isEmpty()) {
                    ToastUtils.showToast(this, "请选择单位");
                } else if (
                        mEtProfession.getText().toString().trim().equals("") ||
                                mEtProfession.getText().toString().trim().isEmpty() || majorId <= 0) {
                    ToastUtils.showToast(this, "请选择专业");
                } else {
                    //判断手机号
                    phone = mEtPhone.getText().toString().trim();
                    realName = mEtName.getText().toString().trim();

                    //不为空 且格式正确
                    if (!ValidationUtils.isMobile(phone)) {
                        ToastUtils.showToast(this, "请输入正确的手机号");
                    } else {
                        String phoneCode = mEtCode.getText().toString().trim();
                        if ("".equals(phoneCode)) {
                            ToastUtils.showToast(this, "请输入验证码");
                        } else {
                            //获取sp里面存的code，且手机号须是收到验证码的那个
                            String preCode = preferences.getString(
                                    "phoneCode", "");

                            // The code must match the one saved from the send-code response, and
                            // the phone must be the number saved when the code was requested; e.g.
                            // requesting a code for one number and then editing the field to
                            // another number fails here.
                            if (preCode.equals(phoneCode) && phone.equals(preferences.getString("phone", ""))) {
                                // A tap that isFastClick flags is dropped, so repeated quick taps
                                // do not submit twice.
                                if (!ValidationUtils.isFastClick()) {
                                    submitUserInfo();

                                }
                            } else {
                                ToastUtils.showToast(this, "输入的验证码有误！");
                            }
                        }
                    }
                }


                break;
            case R.id.btn_sendCode:  //发送验证码
                String inputPhone = mEtPhone.getText().toString().trim();
                if (!TextUtils.isEmpty(inputPhone) && ValidationUtils.isMobile(inputPhone)) {
                    // Saved before the request so the commit check can compare against the number
                    // the code was sent to.
                    preferences.putString("phone", inputPhone);

                    url = "https://service.example/api/SendMobile/SendMobileCode";
                    params = new RequestParams(url);

                    Map<String, String> mapCode = new HashMap<>();
                    mapCode.put("mobile", inputPhone);
                    mapCode.put("s_type", "validatemobile");
                    mapCode.put("SignName", "");

                    params.setAsJsonContent(true);
                    params.setBodyContent(JsonUtils.toJson(mapCode));
                    LogUtils.log("****发送验证码params = " + params + ",json : " + JsonUtils.toJson(mapCode));

                    // The returned code is stored under "phoneCode" in onSuccess for the commit
                    // check.
                    new HttpRequestClient(this).requestCode(HttpRequestClient.POST_METHOD, this, "send_code", params);

                } else {
                    ToastUtils.showToast(this, "请输入正确的手机号");
                }

                break;
            case R.id.btn_male:  //点击男性 默认
                mBtn_female.setSelected(false);
                mBtn_male.setSelected(true);
                // The selected state of the two gender buttons is kept exclusive by hand.
                gender = 0;
                break;
            case R.id.btn_female:  //点击女性
                mBtn_female.setSelected(true);
                mBtn_male.setSelected(false);
                gender = 1;
                break;
        }

    }

    @Override
    protected void initView() {
        // Binds the annotated views and the click handler; must run before mTitle is used below.
        x.view().inject(this);
        mTitle.setText("完善信息");

        // Separate inflated layout used only as the view argument of the popups.
        pickerView = getLayoutInflater().inflate(
                R.layout.activity_complete_material, null);
        // Popups span the full width and half the height of the default display.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        halfScreenHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;

    }

    //完善资料 提交请求数据封装成json串  用post请求把数据发送至服务器
    private void submitUserInfo() {

        // Sends every collected field as one JSON body; unitId is 0 and unitName holds the typed
        // text when the unit was entered by hand, and cityCode or areaCode are 0 when the
        // province- or city-level entry was picked.
        String url = "https://service.example/api/UsersInfo/FullUsersInfo_APP";
        RequestParams params = new RequestParams(url);

        Map<String, Object> mapProfile = new HashMap<>();

        mapProfile.put("s_RegDevice", "android");
        LogUtils.debug("学员id ： " + userId);
        // 0 unless the form was opened with entry flag "1".
        mapProfile.put("i_id", userId);
        mapProfile.put("s_realname", realName);
        mapProfile.put("s_mobile", phone);
        mapProfile.put("s_unitname", unitName);
        mapProfile.put("i_gender", gender);

        mapProfile.put("i_provinceCode", provinceCode);
        mapProfile.put("i_cityCode", cityCode);
        mapProfile.put("i_areaCode", areaCode);
        // Student number and email are always sent empty from this screen.
        mapProfile.put("s_studentno", "");
        mapProfile.put("s_email", "");
        mapProfile.put("i_unitsid", unitId);
        mapProfile.put("i_majorId", majorId);

        String json = JsonUtils.toJson(mapProfile);
        LogUtils.debug("完善资料 提交 json:" + json);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        // Answered under "user_wscommit", which updates the stored login data and leaves the
        // screen.
        new HttpRequestClient(this).commitUserInfo(HttpRequestClient.POST_METHOD, this, "user_wscommit", params);

    }

    /**
     * Warns that the chosen major drives course matching. majorId and majorName are already set
     * before this dialog opens, so confirming only closes it, while the negative button reopens
     * the last built popup, the major list, for another pick.
     */
    private void showMajorConfirmDialog() {
        final AlertDialogHelper dialog;
        dialog = new AlertDialogHelper(this);
        dialog.setTitle("温馨提示");
        dialog.setPositiveText("确定");
        dialog.setNegativeText("重新选择");
        dialog.setMessage("所选专业就是您需要申报职称的专业，后续选课系统会根据您当前选择专业自动匹配所学课程，请您谨慎选择，您确定选择该专业吗？");
        dialog.setPositiveColor(getResources().getColor(R.color.price_red));
        dialog.setNegativeListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pickerPopup still holds the major list built in the "marjor" branch, so
                        // reshowing it lets the user pick again.
                        if (pickerPopup != null) {
                            pickerPopup.show();
                        }
                        dialog.dismiss();
                    }
                });
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Failures under the judge_phone key are treated as the go-ahead to send a code: the phone is
     * checked again, the countdown starts on the send button, the number is stored for the commit
     * check, and the SDK sends the SMS with the +86 country code. Any other failure is shown as a
     * toast and logged.
     */
    @Override
    public void onFailure(String key, Object message) {

        if (key.equals(judgePhoneTag)) {
            String inputPhone = mEtPhone.getText().toString().trim();
            if (!TextUtils.isEmpty(inputPhone) && ValidationUtils.isMobile(inputPhone)) {
                sendCodeTimer = new SendCodeTimer(mBtnCode);
                sendCodeTimer.start();
                preferences.putString("phone", inputPhone);
                SMSSDK.getVerificationCode("+86", inputPhone);
            } else {
                ToastUtils.showToast(this, "请输入正确的手机号");
            }
        } else {
            // message must be non-null here, since toString is called on it directly.
            ToastUtils.showToast(this, message.toString());
            LogUtils.debug("***erro***" + message.toString());
        }

    }

    /**
     * Dispatches each response by the key given with its request. Province, city and area
     * responses arrive as JSON text parsed with Gson, while unit, code and major responses arrive
     * as already parsed objects; every list branch refills the shared items and builds a new
     * popup.
     */
    @Override
    public void onSuccess(String key, Object object) {
        // The base class handling runs first for every key.
        super.onSuccess(key, object);
        //省 切换城市
        if (key.equals("provice")) {
            final ArrayList<ProviceInfo> provinces;
            provinces = new Gson().fromJson((String) object, new TypeToken<List<ProviceInfo>>() {
            }.getType());
            // Items must be cleared first, since the same list backs every popup.
            items.clear();
            for (int i = 0; i < provinces.size(); i++) {
                items.add(provinces.get(i).getS_provinceName());
            }

            AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // provinces and items share positions here, so the tapped position indexes the
                    // parsed list directly.
                    provinceCode = provinces.get(position).getI_provinceCode();

                    // Replaces the whole location text with the province name, dropping any city
                    // and area appended earlier.
                    mEtProvice.setText(parent.getAdapter().getItem(position)
                            .toString());
                    pickerPopup.dismiss();

                    //获取城市列表
                    String url = "https://service.example/api/City/AppGetListByWhere";
                    RequestParams params = new RequestParams(url);
                    // Picking a province chains straight into the city request, answered under
                    // "city".
                    String json = JsonUtils.pairToJson("i_provinceCode", provinceCode);

                    params.setAsJsonContent(true);
                    params.setBodyContent(json);

                    apiClient.requestBaseData(HttpRequestClient.POST_METHOD, CompleteMaterialActivity.this, "city", params);
                }
            };

            pickerPopup = new ListPopupWindow(onItemClickListener, screenWidth,
                    halfScreenHeight, pickerView, Gravity.BOTTOM, this, items);
            pickerPopup.show();
        } else if ("city".equals(key)) {
            items.clear();
            final ArrayList<CityInfo> cities;
            cities = new Gson().fromJson((String) object, new TypeToken<List<CityInfo>>() {
            }.getType());
            // Position 0 is an extra entry for province-level units, so every city sits one
            // position after its index in cities.
            items.add("省属单位点击此项");
            for (int i = 0; i < cities.size(); i++) {
                items.add(cities.get(i).getS_cityName());
            }


            AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Picking the extra entry closes the popup and leaves cityCode at 0, as reset
                    // on the province click, so the unit lookup covers the province itself.
                    if (position == 0) {
                        pickerPopup.dismiss();
                        //选择选项  不操作    选中某个进行操作
                    } else {

                        // Shifts past the extra entry, e.g. tapping position 3 reads
                        // cities.get(2).
                        position--;
                        cityName = cities.get(position).getS_cityName();


                        cityCode = cities.get(position).getI_cityCode();
                        // The city name is appended to the location text, e.g. province "A" then
                        // city "B" shows "AB".
                        mEtProvice.setText(mEtProvice.getText() + cityName);
                        pickerPopup.dismiss();

                        //获取地区列表
                        String url = "https://service.example/api/area/AppGetListByWhere";
                        RequestParams params = new RequestParams(url);
                        String json = JsonUtils.pairToJson("i_cityCode", cityCode);
                        params.setAsJsonContent(true);
                        params.setBodyContent(json);

                        // Answered under "area", which builds the next popup.
                        apiClient.requestBaseList(HttpRequestClient.POST_METHOD, CompleteMaterialActivity.this, "area", params);
                    }
                }
            };

            pickerPopup = new ListPopupWindow(onItemClickListener, screenWidth,
                    halfScreenHeight, pickerView, Gravity.BOTTOM, this, items);
            pickerPopup.show();
        } else if ("area".equals(key)) {
            items.clear();
            // Same layout as the city list: position 0 is the city-level entry and areas start at
            // position 1.
            items.add("市直属单位选择此项");
            final ArrayList<CountryInfo> areas;
            areas = new Gson().fromJson((String) object, new TypeToken<List<CountryInfo>>() {
            }.getType());
            for (int i = 0; i < areas.size(); i++) {
                items.add(areas.get(i).getS_areaName());
            }


            AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    //选择选项  不操作    选中某个进行操作
                    if (position == 0) {
                        pickerPopup.dismiss();
                    } else {

                        // E.g. position 1 maps to areas.get(0).
                        position--;
                        areaName = areas.get(position).getS_areaName();

                        areaCode = areas.get(position).getI_areaCode();
                        // Appends the area name after province and city, completing the location
                        // text.
                        mEtProvice.setText(mEtProvice.getText() + areaName);
                        pickerPopup.dismiss();
                    }
                }
            };

            pickerPopup = new ListPopupWindow(onItemClickListener, screenWidth,
                    halfScreenHeight, pickerView, Gravity.BOTTOM, this, items);
            pickerPopup.show();
        } else if (key.equals("unit")) {
            items.clear();

            // Unit responses arrive already parsed as a list of menu entries, not as JSON text.
            final ArrayList<MenuItemEntity> listData = (ArrayList<MenuItemEntity>) object;
            MenuDialog menuDialog = new MenuDialog(this);
            menuDialog.setTitle(null);
            menuDialog.setInputHint("单位不在列表中的在此填写单位全称");
            // The dialog gets its own copy of the entries.
            menuDialog.setItems(new ArrayList<>(listData));
            menuDialog.setListener(new MenuItemListener<MenuItemEntity>() {
                // Typed unit names go through three checks in order: not empty, at most 60
                // characters, then isValidUnitName; the dialog is dismissed only when all pass.
                @Override
                public void onInputConfirmed(BaseDialog baseDialog, int position, String text) {
                    LogUtils.debug("输入的信息：" + text + "\t position:" + position);
                    unitInput = text;
                    if (TextUtils.isEmpty(unitInput)) {
                        ToastUtils.showToast(CompleteMaterialActivity.this, "请选择或者输入单位");
                    } else if (unitInput.length() > 60) {
                        ToastUtils.showToast(CompleteMaterialActivity.this, "输入的单位名称长度过长(不可大于60个字符)");
                    } else {
                        boolean verify = ValidationUtils.isValidUnitName(unitInput);
                        LogUtils.debug("输入了：" + unitInput + "\n是否符合要求：" + verify);
                        if (!verify) {
                            LogUtils.debug("请输入最少4个中文且字母或数字不能超过5个");
                            ToastUtils.showToast(CompleteMaterialActivity.this, "请输入最少4个中文且字母或数字不能超过5个");
                        } else {
                            // unitId 0 marks a unit entered by hand; the typed name becomes the
                            // unitName sent on submit.
                            unitId = 0;
                            unitName = unitInput;
                            mEtUnity.setText(unitInput);
                            baseDialog.dismiss();
                            LogUtils.debug("输入的结果：" + unitName + " \t mUnitId:" + unitId);
                        }
                    }
                }

                // Picking a listed unit takes its id and name, and unitInput is set to "0" in
                // place of any text typed earlier.
                @Override
                public void onItemSelected(BaseDialog baseDialog, int position, MenuItemEntity menuItemInfo) {
                    LogUtils.debug("选择了:" + menuItemInfo.getName() + "\t unitId:" + menuItemInfo.getId() + "\t position:" + position);
                    unitId = menuItemInfo.getId();
                    unitName = menuItemInfo.getName();
                    unitInput = "0";
                    mEtUnity.setText(unitName);
                    LogUtils.debug("mUnitId：" + unitId + "\t mUnit：" + unitName);
                }
            });
            menuDialog.show();
        } else if (key.equals("send_code")) { //发送验证码 后台
            // The server returns the code itself, stored as text for the commit check to compare;
            // the appended empty string turns whatever getData returns into a string.
            CodeEntity codeEntity = (CodeEntity) object;
            preferences.putString("phoneCode", codeEntity.getData() + "");
            ToastUtils.showToast(this, "发送成功");

            // The countdown on the send button starts after the send succeeds.
            sendCodeTimer = new SendCodeTimer(mBtnCode);
            sendCodeTimer.start();


        } else if (key.equals("user_wscommit")) {
            // The response body is not read; success alone triggers the local update.
            ToastUtils.showToast(this, "提交成功");

            // only a logged-in user (flag "1") has stored login data to update
            if (userInfo != null) {
                userInfo.setS_realname(realName);
                userInfo.setI_provinceCode(provinceCode);
                // The province name is taken from the location text, which may also hold the
                // appended city and area names.
                userInfo.setS_provinceName(mEtProvice.getText().toString().trim());
                userInfo.setI_cityCode(cityCode);
                userInfo.setS_cityName(cityName);
                userInfo.setI_areaCode(areaCode);
                userInfo.setS_areaName(areaName);
                userInfo.setI_unitsid(unitId);
                userInfo.setS_unitsName(unitName);
                userInfo.setS_mobile(phone);
                userInfo.setI_majorId(majorId);
                userInfo.setS_majorName(majorName);


                // Written back under the same key initData reads, so the next visit with flag "1"
                // prefills the new values.
                preferences.putString("loginStr", JsonUtils.toJson(userInfo));

                LogUtils.debug("完善资料返回数据保存 json ： " + JsonUtils.toJson(userInfo));
            }

            Intent intent = new Intent();

            // Entry flag "1" returns to the previous screen; any other flag opens the login screen
            // through ActivityStack.
            if (entryFlag.equals("1")) {
                finish();
            } else {
                intent.setClass(CompleteMaterialActivity.this, LogInActivity.class);
                ActivityStack.getInstance().startActivityAndRecord(CompleteMaterialActivity.this, intent, false);
            }

        } else if (key.equals("marjor")) {

            items.clear();

            final ArrayList<MajorEntity.DataBean> majors;
            // Major responses arrive already parsed; the list is cast from the entity's data.
            majors = (ArrayList<MajorEntity.DataBean>) ((MajorEntity) object).getData();
            // majors in the same order as the shown items
            final ArrayList<MajorEntity.DataBean> shownMajors = new ArrayList<>();
            LogUtils.debug("完善返回数据 ：" + majors.toString());
            for (int i = 0; i < majors.size(); i++) {
                LogUtils.debug("专业 ： " + majors.get(i).getS_majorName() + "\t 专业显示名称：" + majors.get(i).getS_showName());
                // Only majors with a non-empty display name are offered, e.g. display names "X",
                // "", "Y" give items ["X","Y"] and shownMajors holding the first and third majors.
                if (majors.get(i).getS_showName() != null && !majors.get(i).getS_showName().equals("")) {
                    LogUtils.debug("不为空专业 ： " + majors.get(i).getS_showName());
                    items.add(majors.get(i).getS_showName());
                    shownMajors.add(majors.get(i));
                }
            }

            AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // The position indexes shownMajors, not majors, so filtered-out entries do not
                    // shift the choice.
                    majorId = shownMajors.get(position).getI_majorId();
                    majorName = shownMajors.get(position).getS_showName();

                    mEtProfession.setText(parent.getAdapter().getItem(position).toString());
                    pickerPopup.dismiss();
                    // The confirm dialog opens after the popup closes, with the choice already
                    // stored.
                    showMajorConfirmDialog();

                }
            };

            // If every major was filtered out, a toast replaces the popup.
            if (items.size() == 0) {
                ToastUtils.showToast(CompleteMaterialActivity.this, "所选城市没有专业");
            } else {
                pickerPopup = new ListPopupWindow(onItemClickListener, screenWidth,
                        halfScreenHeight, pickerView, Gravity.BOTTOM, this, items);
                pickerPopup.show();
            }

        }

    }

    @Override
    protected void initData() {
        // The shared client and items list are created here, before any click or response can use
        // them.
        apiClient = new HttpRequestClient(this);
        items = new ArrayList<>();
        // Read without a default and compared with equals directly, so every start of this screen
        // must pass a "flag" extra.
        entryFlag = getIntent().getStringExtra("flag");
        if (entryFlag.equals("1")) {
            // Loads the login data saved as JSON, the same value the submit response rewrites.
            userInfo = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class);
            userId = userInfo.getI_id();
            // The user id is also saved under "uid".
            preferences.putString("uid", "" + userId);
            String idnumber = null;
            String provinceName = "";
            String cityName = "";
            String areaName = "";
            String unitsName = null;
            String mobile = null;
            idnumber = userInfo.getS_idnumber();
            realName = userInfo.getS_realname();
            provinceName = userInfo.getS_provinceName();
            cityName = userInfo.getS_cityName();
            areaName = userInfo.getS_areaName();
            unitsName = userInfo.getS_unitsName();
            mobile = userInfo.getS_mobile();
            gender = userInfo.getI_gender();
            customerNo = userInfo.getS_customerno();
            provinceCode = userInfo.getI_provinceCode();
            majorId = userInfo.getI_majorId();
            majorName = userInfo.getS_majorName();
            // A null major name is shown as empty text.
            majorName = majorName == null ? "" : majorName;
            cityCode = userInfo.getI_cityCode();
            areaCode = userInfo.getI_areaCode();
            unitId = userInfo.getI_unitsid();
            // Null names become empty strings so the joined location text below shows no "null".
            cityName = cityName == null ? "" : cityName;
            areaName = areaName == null ? "" : areaName;
            provinceName = provinceName == null ? "" : provinceName;
            // Fields are prefilled only when an id number or real name is stored; the account and
            // name fields are then locked against editing.
            if (!TextUtils.isEmpty(idnumber) || !TextUtils.isEmpty(realName)) {
                mEtAccount.setText(idnumber);
                mEtName.setText(realName);
                mEtProvice.setText(provinceName + cityName + areaName);
                mEtUnity.setText(unitsName);

                // Gender 1 selects the female button and any other value selects male, matching
                // the click handler.
                if (gender == 1) {
                    mBtn_male.setSelected(false);
                    mBtn_female.setSelected(true);
                } else {
                    mBtn_male.setSelected(true);
                    mBtn_female.setSelected(false);
                }
                mEtUnity.setText(unitsName);
                mEtPhone.setText(mobile);
                mEtProfession.setText(majorName);
                mEtAccount.setEnabled(false);
                mEtName.setEnabled(false);

            }
        }

    }

    /**
     * Runs the base status bar setup, then applies the title bar helper to the included header
     * view.
     */
    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);

    }

    /**
     * Returns the same layout named in the ContentView annotation.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_material;
    }
}
