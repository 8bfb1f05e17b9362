/*
 * Edits the user's work unit. initView reads the province, city and area codes from the stored
 * login record. Tapping the field posts those codes, and the "unit" response fills a MenuDialog.
 * There the user either selects an entry, which sets its id and name, or types a name, which is
 * checked and given id 0. Confirm submits the codes, unitId and the trimmed field text. On
 * "CHANGE_USERINFOR" success those values are written into the stored login record and the
 * activity finishes with the field text under "unit".
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.MenuItemEntity;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;
import com.example.administrator.yiluxue.view.base.BaseDialog;
import com.example.administrator.yiluxue.view.dialog.MenuDialog;
import com.example.administrator.yiluxue.view.dialog.MenuItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_edit_unity)
public class EditUnityActivity extends BaseActivity2 {

    @ViewInject(R.id.include_edit_unity_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_unity)
    private EditText et_unity;

    public ArrayList<String> unitNames;

    private HttpRequestClient httpRequester;
    /**
     * The three codes come from the stored login record in initView; city and area are set to 0
     * before the list request if they are not positive.
     */
    private int provinceCode;
    private int cityCode;
    private int areaCode;
    private String unitName;
    /**
     * Set to "0" when a list entry is chosen and to the typed text when input is confirmed.
     */
    private String inputUnit; // 用户输入的unit
    /**
     * The id of the chosen list entry, or 0 for a typed name or when nothing was picked.
     */
    private int unitId;

    @Event({R.id.btn_left,
            R.id.btn_makesure,
            R.id.et_unity})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_makesure:
                submitUnit();
                break;
            case R.id.et_unity:
                //获取单位
                if (cityCode <= 0 || "".equals(cityCode)) {
                    cityCode = 0;
                }
                if (areaCode <= 0 || "".equals(areaCode)) {
                    areaCode = 0;
                }
                RequestParams params_unit = new RequestParams("https://newapi.learning.example/api/Department/GetListByWhere_APP");
                Map<String, Object> map = new HashMap<>();
                map.put("i_provinceCode", provinceCode);
                map.put("i_cityCode", cityCode);
                map.put("i_areaCode", areaCode);
                params_unit.setAsJsonContent(true);
                String json = JsonUtils.toJson(map);
                params_unit.setBodyContent(json);
                LogUtils.log("获取单位： " + params_unit + " , json : " + json);
                // Uses the client created in initData; the tag "unit" selects the branch in
                // onSuccess.
                httpRequester.requestUnitList(HttpRequestClient.POST_METHOD, this, "unit", params_unit);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        x.view().inject(this);

        tv_title.setText("修改单位");
        LoginInfo.DataBean loginInfo = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class);
        provinceCode = loginInfo.getI_provinceCode();
        cityCode = loginInfo.getI_cityCode();
        areaCode = loginInfo.getI_areaCode();

        View layout = getLayoutInflater().inflate(R.layout.activity_register, null);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight() / 2;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();

        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        unitNames = new ArrayList<>();
        httpRequester = new HttpRequestClient(this);
    }

    @Override
    public void onSuccess(String requestTag, Object result) {
        super.onSuccess(requestTag, result);
        if (requestTag.equals("unit")) {
            unitNames.clear();
            //拿到单位名称
            ArrayList<MenuItemEntity> list = (ArrayList<MenuItemEntity>) result;
            LogUtils.log("获取单位 ： " + list.toString());
            if (list.size() == 0) {
                ToastUtils.showLong(this, "所选城市没有单位");
            } else {
                final MenuDialog menuDialog = new MenuDialog(this);
                menuDialog.setTitle(null);
                menuDialog.setCanceledOnTouchOutside(false);
                menuDialog.setInputHint("单位不在列表中的在此填写单位全称");
                menuDialog.setItems(new ArrayList<>(list));
                // With auto-dismiss off, only onInputConfirmed dismisses the dialog, and only
                // after all checks pass, so a rejected entry leaves the dialog open for
                // correction.
                menuDialog.setAutoDismiss(false);
                menuDialog.setListener(new MenuItemListener<MenuItemEntity>() {
                            @Override
                            public void onItemSelected(BaseDialog dialog, int position, MenuItemEntity item) {
                                LogUtils.log("选择了:" + item.getName() + "\t unitId:" + item.getId() + "\t position:" + position);
                                unitId = item.getId();
                                unitName = item.getName();
                                inputUnit = "0";
                                et_unity.setText(unitName);
                                LogUtils.log("mUnitId：" + unitId + "\t mUnit：" + unitName);
                            }

                            @Override
                            public void onInputConfirmed(BaseDialog dialog, int position, String input) {
                                LogUtils.log("输入的信息：" + input + "\t position:" + position);
                                inputUnit = input;
                                // Checks run in order: empty, then longer than 60 characters, then
                                // isValidUnitName. For example, a 61-character name is rejected
                                // before the pattern check.
                                if (TextUtils.isEmpty(inputUnit)) {
                                    ToastUtils.showToast(EditUnityActivity.this, "请选择或者输入单位");
                                    return;
                                }
                                if (inputUnit.length() > 60) {
                                    ToastUtils.showToast(EditUnityActivity.this, "输入的单位名称长度过长(不可大于60个字符)");
                                    return;
                                }
                                boolean correct = ValidationUtils.isValidUnitName(inputUnit);
                                LogUtils.log("输入了：" + inputUnit + "\n是否符合要求：" + correct);
                                if (!correct) {
                                    LogUtils.log("请输入最少4个中文且字母或数字不能超过5个");
                                    ToastUtils.showToast(EditUnityActivity.this, "请输入最少4个中文且字母或数字不能超过5个");
                                    return;
                                }

                                // A typed unit has no list entry, so it is submitted with id 0 and
                                // its full name.
                                unitId = 0;
                                unitName = inputUnit;
                                et_unity.setText(inputUnit);
                                dialog.dismiss();
                                LogUtils.log("输入的结果：" + unitName + " \t mUnitId:" + unitId);
                            }

                            @Override
                            public void onCancel(BaseDialog d) {
                                MenuItemListener.super.onCancel(d);
                            }
                        });
                menuDialog.show();
            }
        } else if (requestTag.equals("CHANGE_USERINFOR")) {
            // The record is re-read from preferences so that only the unit fields change.
            LoginInfo.DataBean loginInfo = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class);
            LogUtils.log("修改单位前 ： " + loginInfo.toString());
            // unitName holds the trimmed field text set in submitUnit, not necessarily the name
            // picked in the dialog.
            loginInfo.setI_unitsid(unitId);
            loginInfo.setS_unitsName(unitName);
            LogUtils.log("修改单位后 ： " + loginInfo.toString());
            preferences.putString("loginStr", JsonUtils.toJson(loginInfo));

            ToastUtils.showToast(this, "信息修改成功！");
            returnUnitResult();
        }
    }

    @Override
    public void onFailure(String requestTag, Object result) {
        super.onFailure(requestTag, result);
        if (requestTag.equals("CHANGE_USERINFOR")) {
            // A failed change only shows a toast; the activity stays open so the user can retry.
            ToastUtils.showToast(this, "修改失败");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_unity;
    }

    /**
     * The result is RESULT_CANCELED with the field text, untrimmed, under "unit".
     */
    private void returnUnitResult() {
        Intent intent = new Intent();
        intent.putExtra("unit", et_unity.getText().toString());
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void submitUnit() {

        // Trimming means a field of only spaces counts as empty and no request is sent.
        String unit_et = et_unity.getText().toString().trim();
        // Set before the empty check, so the field text always replaces the name stored from the
        // dialog.
        unitName = unit_et;
        if ("".equals(unit_et)) {
            ToastUtils.showToast(this, "请选择单位！");
            return;
        }
        //修改个人信息
        RequestParams params = new RequestParams("https://newapi.learning.example/api/UsersInfo/ModificationUser");
        Map<String, Object> map = new HashMap<>();
        final String uid = preferences.getString("uid", "");
        map.put("i_id", uid);
        map.put("i_provinceCode", provinceCode);
        map.put("i_cityCode", cityCode);
        map.put("i_areaCode", areaCode);
        map.put("i_unitsid", unitId);
        map.put("s_unitname", unitName);
        params.setAsJsonContent(true);
        String json = JsonUtils.toJson(map);
        params.setBodyContent(json);
        LogUtils.log("****修改单位 提交信息params =" + params + " , jsonMap : " + json);
        // Uses a fresh client rather than httpRequester; the reply arrives under
        // "CHANGE_USERINFOR".
        new HttpRequestClient(this).requestBaseEntity(HttpMethod.POST, this, "CHANGE_USERINFOR", params);
    }
}
