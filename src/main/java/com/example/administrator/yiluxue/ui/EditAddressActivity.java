/*
 * Lets the user pick a province, then a city, then an area from server lists shown in popups, and
 * submits the chosen codes. Tapping the field requests provinces. onSuccess turns each response
 * tag into a step, fills the shared items list and shows a popup whose listener stores the pick
 * and requests the next level. Each pick resets the levels below it to 0 and null. The city and
 * area lists start with an extra item that stops at that level. When the submit succeeds, the
 * stored login JSON is updated and the field's text is returned to the caller.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.CityInfo;
import com.example.administrator.yiluxue.ui.entity.CountryInfo;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.ProviceInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.ListPopupWindow;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 修改用户所在地
 *
 */
@ContentView(R.layout.activity_edit_address)
public class EditAddressActivity extends BaseActivity2 {

    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.include_edit_address_view)
    private LinearLayout includeView;
    @ViewInject(R.id.et_province)//点击弹出对话框，省市区选择框
    private EditText mEtProvice;

    /**
     * Set in initView: the popup is full screen width and half the screen height.
     */
    private int popupWidth;
    private int popupHeight;
    /**
     * Inflated from this screen's layout and passed to every ListPopupWindow.
     */
    private View popupView;
    private String areaName;// 区县名称
    private String provinceName;// 省名称
    private String cityName;// 市名称
    private ListPopupWindow popupSelector;// popupwindow
    private HttpRequestClient httpHelper;
    /**
     * One list reused for every level; it is cleared before each new list of names, and the same
     * object is handed to each popup.
     */
    public ArrayList<String> items;// 条目集合

    /**
     * A code of 0, with a null name, means no choice at that level. All three are 0 until the user
     * picks.
     */
    private int provinceCode; //省 ID
    private int cityCode ;  //市 s_id
    private int areaCode; //区 s_id

    /**
     * Must equal the tag submitLocation uses, so onFailure can recognise a failed submit.
     */
    private String changeAddressTag = "CHANGE_USERINFOR";

    @Event({R.id.btn_left, R.id.btn_makesure, R.id.et_province})
    private void onClick(View view){
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_makesure:
                submitLocation();

                break;
            case R.id.et_province:
                // The province request carries no body.
                RequestParams params = new RequestParams("https://newapi.ylxue.net/api/Province/AppGetListByWhere");
                httpHelper.requestProvinceList(HttpRequestClient.POST_METHOD, this, "provice", params);
                break;
        }
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        mTitle.setText("修改所在地");
        // 弹出菜单
        popupView = getLayoutInflater().inflate(R.layout.activity_edit_address, null);
        popupWidth = getWindowManager().getDefaultDisplay().getWidth();
        popupHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;

    }

    /**
     * Posts the uid and the three current codes as JSON, with 0 for unchosen levels. Example:
     * picking only a province sends that province's code with 0 for city and area. The response
     * arrives in onSuccess or onFailure under tag "CHANGE_USERINFOR".
     */
    private void submitLocation() {

        RequestParams params = new RequestParams("https://newapi.ylxue.net/api/UsersInfo/ModificationUser");
        Map<String, Object> map = new HashMap<>();
        // Stored uid as a string, "" if absent.
        map.put("i_id",  preferences.getString("uid", ""));
        map.put("i_provinceCode", provinceCode);
        map.put("i_cityCode", cityCode);
        map.put("i_areaCode", areaCode);

        params.setAsJsonContent(true);
        String jsonMap = JsonUtils.toJson(map);
        params.setBodyContent(jsonMap);
        LogUtils.debug("****修改省市县 提交信息params =" + params + " , jsonMap : "  + jsonMap);
        // 请求服务器，进行上传
        new HttpRequestClient(this).requestBaseEntity(HttpMethod.POST, this, "CHANGE_USERINFOR", params);
    }

    /**
     * httpHelper and items must exist before any click or response handler runs.
     */
    @Override
    protected void initData() {
        httpHelper = new HttpRequestClient(this);
        items = new ArrayList<String>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this,includeView);
    }

    /**
     * Shows a toast only for a failed submit; every failure is logged.
     */
    @Override
    public void onFailure(String tag, Object object) {
        if (tag.equals(changeAddressTag)) {
            ToastUtils.showToast(this,"修改失败");
        }
        LogUtils.debug("***erro***" + object.toString());
    }

    /**
     * Maps the response tag to a step: provice 0, city 1, area 2, CHANGE_USERINFOR 3. An unknown
     * tag leaves step at -1, which matches no case, so nothing happens.
     */
    @Override
    public void onSuccess(String tag, Object entity) {
        super.onSuccess(tag, entity);
        int step = -1;

        switch (tag) {
            case "provice": // 省
                step = 0;
                break;
            case "CHANGE_USERINFOR":// 修改省市县
                step = 3;
                break;
            case "city": // 市
                step = 1;
                break;
            case "area":  // 区
                step = 2;
                break;
        }

        switch (step) {
            case 0: // 省

                LogUtils.debug("省：" + entity);
                items.clear();
                Gson gson = new Gson();
                // 保存省信息实体集合
                final List<ProviceInfo> provinces = gson.fromJson((String) entity, new TypeToken<List<ProviceInfo>>(){}.getType());
                // 加载省字符串集合数据
                for (ProviceInfo proviceInfo : provinces) {
                    LogUtils.debug("省name："+proviceInfo.getS_provinceName());
                    items.add(proviceInfo.getS_provinceName());
                }
                // 省选择框-点击选item后执行
                AdapterView.OnItemClickListener proviceListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {// 选中省

                        // position indexes provinces directly, because the province list has no extra
                        // leading item.
                        provinceCode = provinces.get(position).getI_provinceCode();
                        LogUtils.debug("点击 省id：" + provinceCode);
                        provinceName = provinces.get(position).getS_provinceName();
                        // the city and area of an earlier province no longer apply
                        cityCode = 0;
                        cityName = null;
                        areaCode = 0;
                        areaName = null;
                        // Replaces the whole field text, so the city and area names picked later
                        // are appended after the province.
                        mEtProvice.setText(parent.getAdapter().getItem(position).toString()); // 设置省
                        popupSelector.dismiss();

                        // Requests cities with a body of {"i_provinceCode": code}; the reply
                        // arrives under tag "city".
                        RequestParams params = new RequestParams("https://newapi.ylxue.net/api/City/AppGetListByWhere");
                        params.setAsJsonContent(true); // 使用jsonString格式上传数据.
                        params.setBodyContent(JsonUtils.pairToJson("i_provinceCode", provinceCode));
                        httpHelper.requestBaseData(HttpRequestClient.POST_METHOD, EditAddressActivity.this, "city", params);// 选择市
                    }
                };
                // 弹出省列表
                popupSelector = new ListPopupWindow(proviceListener, popupWidth,
                        popupHeight, popupView, Gravity.BOTTOM, EditAddressActivity.this, items);
                // The popup is kept in popupSelector so the listener can dismiss it; each level
                // replaces it with its own popup.
                popupSelector.show();// 以下拉方式显示popupwindow
                break;
            case 1: // 市

                items.clear();
                Gson gson_city = new Gson();
                // 保存市信息实体集合
                final List<CityInfo> cities = gson_city.fromJson((String) entity, new TypeToken<List<CityInfo>>(){}.getType());
                // This extra item sits at position 0, so city k is at position k+1 and the
                // listener subtracts 1. Example: position 3 reads cities.get(2).
                items.add("省属单位点击此项");
                // 加载市字符串集合数据
                for ( CityInfo cityInfo : cities) {
                    items.add(cityInfo.getS_cityName()); // 获得城市名称
                    LogUtils.debug("城市name："+cityInfo.getS_cityName());
                }
                // 市选项点击事件
                AdapterView.OnItemClickListener cityListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {

                        // Choosing the leading item only closes the selector. cityCode stays 0, as
                        // the province pick left it, and no area list is requested.
                        if (position == 0) {
                            popupSelector.dismiss();
                        } else {
                            cityCode = cities.get(position - 1).getI_cityCode();
                            LogUtils.debug("点击 城市id：" + cityCode);
                            cityName = cities.get(position - 1).getS_cityName();
                            areaCode = 0;
                            areaName = null;
                            // Appends the city name to the province with no separator.
                            mEtProvice.setText(mEtProvice.getText() + cityName);
                            popupSelector.dismiss();

                                // Requests areas for the chosen city; the reply arrives under tag
                                // "area".
                                RequestParams params = new RequestParams("https://newapi.ylxue.net/api/area/AppGetListByWhere");
                                params.setAsJsonContent(true); // 使用jsonString格式上传数据.
                                params.setBodyContent(JsonUtils.pairToJson("i_cityCode", cityCode));
                                httpHelper.requestBaseList(HttpRequestClient.POST_METHOD, EditAddressActivity.this, "area", params);// 选择
                        }
                    }
                };

                popupSelector = new ListPopupWindow(
                        cityListener, popupWidth, popupHeight, popupView,
                        Gravity.BOTTOM, EditAddressActivity.this, items);

                popupSelector.show();// 以下拉方式显示popupwindow
                break;
            case 2: // 区
                items.clear();
                Gson gson_area = new Gson();
                // 保存区县信息实体集合
                final List<CountryInfo> areas = gson_area.fromJson((String) entity, new TypeToken<List<CountryInfo>>(){}.getType());
                // Same offset as the city list: area k is at position k+1.
                items.add("市直属单位选择此项");
                // 加载区县字符串集合数据
                for (int i = 0; i < areas.size(); i++) {
                    items.add(areas.get(i).getS_areaName());
                }
                // 区县选项点击事件
                AdapterView.OnItemClickListener areaListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {

                        // Choosing the leading item closes the selector; areaCode and areaName stay
                        // as the city pick left them (0 and null).
                        if (position == 0) {
                            popupSelector.dismiss();
                        } else {
                            areaCode = areas.get(position - 1).getI_areaCode();
                            areaName = areas.get(position - 1).getS_areaName();
                            LogUtils.debug("点击 县id：" + areaCode);
                            // Appends the area name after the province and city already in the
                            // field.
                            mEtProvice.setText(mEtProvice.getText() + areaName);
                            popupSelector.dismiss();
                        }
                    }
                };

                popupSelector = new ListPopupWindow(
                        areaListener, popupWidth, popupHeight, popupView,
                        Gravity.BOTTOM, EditAddressActivity.this, items);

                popupSelector.show();// 以下拉方式显示popupwindow
                break;
            case 3: // 修改省市县
                // Writes the current picks into the stored login JSON, including 0 and null for
                // levels the user stopped short of. It then saves the JSON, shows a toast and
                // returns the address.
                LoginInfo.DataBean info = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class);
                LogUtils.debug("修改省市县前 ： " + info.toString());
                info.setI_provinceCode(this.provinceCode);
                info.setS_provinceName(this.provinceName);
                info.setI_cityCode(this.cityCode);
                info.setS_cityName(this.cityName);
                info.setS_areaName(this.areaName);
                info.setI_areaCode(this.areaCode);
                LogUtils.debug("修改省市县后 ： " + info.toString());
                preferences.putString("loginStr", JsonUtils.toJson(info));

                ToastUtils.showToast(this,"信息修改成功！");
                returnAddress();
                break;
        }
    }

    /**
     * Hands the field's text back as the "address" extra with result code 0 and finishes.
     */
    private void returnAddress() {
        Intent backIntent = new Intent();
        backIntent.putExtra("address", mEtProvice.getText().toString());
        setResult(0, backIntent);
        finish();
    }
}
