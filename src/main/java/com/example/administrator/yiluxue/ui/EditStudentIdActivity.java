/*
 * Lets the user pick a major from a server-supplied list and save it to their account. initData
 * reads the stored login record from the "loginStr" preference and takes the customer number from
 * it. Tapping the field posts that number. The "marjor" response drops entries with empty show
 * names and opens a bottom popup. Picking an item stores its id, fills the field and shows a
 * confirmation dialog. The confirm button posts uid and majorId. On "CHANGE_MAJOR" success the
 * stored login record is updated and the activity finishes with the new name under "studentId".
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.MajorEntity;
import com.example.administrator.yiluxue.utils.AlertDialogHelper;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.ListPopupWindow;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_edit_student_id)
public class EditStudentIdActivity extends BaseActivity2 {

    @ViewInject(R.id.include_deit_student_id_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_profession)
    private EditText et_profession;

    /**
     * Built anew for each non-empty list response and kept so the dialog's "重新选择" button can
     * reopen it; null until the first such response.
     */
    private ListPopupWindow majorPopup;

    /**
     * Inflated from the registration layout and passed, with screenWidth and halfScreenHeight, to
     * every ListPopupWindow this activity creates.
     */
    private View registerLayoutView;
    private int screenWidth;
    private int halfScreenHeight;
    /**
     * Popup labels; after filtering in onSuccess, index i here names the same major as index i in
     * the response data.
     */
    private ArrayList<String> majorNames;

    /**
     * Set only from the clicked list item. submitMajor submits this id, not the text field, and
     * sends 0 if no item was ever clicked.
     */
    private int majorId;
    /**
     * Set together with majorId from the clicked item.
     */
    private String majorName;  //专业名称
    private LoginInfo.DataBean loginInfo;
    private String customerNo;

    @Event({R.id.btn_left,
            R.id.btn_makesure,
            R.id.et_profession})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_makesure:
                // Submits only when isFastClick returns false.
                if (!ValidationUtils.isFastClick()) {
                    submitMajor();
                }
                break;
            case R.id.et_profession:
                //请求专业
                RequestParams params = new RequestParams("https://newapi.learning.example/api/CustomerMajor/GetListBycustomerNo");
                // The body is a single pair keyed s_customerNo, taken from the stored login record
                // in initData.
                String json = JsonUtils.pairToJson("s_customerNo", customerNo);
                params.setAsJsonContent(true);
                params.setBodyContent(json);
                LogUtils.log("***专业params2 =" + params + " , json : " + json);
                // The tag "marjor" must match the case label in onSuccess exactly, spelling
                // included.
                new HttpRequestClient(this).requestMajors(HttpRequestClient.POST_METHOD, this, "marjor", params);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();

        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        majorNames = new ArrayList<>();
        // The same "loginStr" key is rewritten with the new major when a change succeeds.
        loginInfo = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class);
        customerNo = loginInfo.getS_customerno();
    }

    @Override
    protected void initView() {
        x.view().inject(this);

        tv_title.setText("修改专业");
        registerLayoutView = getLayoutInflater().inflate(R.layout.activity_register, null);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // For example, a 1920-pixel-high display gives a 960-pixel popup height.
        halfScreenHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
    }

    @Override
    public void onBackPressed() {
        // Back finishes the same way as the failure path: an empty "studentId" extra with
        // RESULT_CANCELED.
        finishWithMajor("");
    }

    @Override
    public void onSuccess(String requestTag, Object result) {
        super.onSuccess(requestTag, result);

        switch (requestTag) {
            case "marjor":
                LogUtils.log("ConstantInfo.MAJOR：" + result);
                // A null result ends handling with no toast and no popup.
                if (result == null)
                    return;
                if (result instanceof MajorEntity) {
                    MajorEntity entity = (MajorEntity) result;
                    majorNames.clear();
                    final List<MajorEntity.DataBean> majorData = entity.getData();
                    //拿到专业名称
                    LogUtils.log("返回数据成功 : " + majorData.toString());
                    // remove(i--) keeps the index on the element that slid into place. For [A, "",
                    // B]: i=0 adds A; i=1 removes "", and i steps back to 0 and then forward to 1,
                    // where B now sits and is added.
                    for (int i = 0; i < majorData.size(); i++) {
                        // Only entries with a non-empty show name are listed and kept, so positions match.
                        if (majorData.get(i).getS_showName() != null && !majorData.get(i).getS_showName().equals("")) {
                            majorNames.add(majorData.get(i).getS_showName());
                        } else {
                            majorData.remove(i--);
                        }
                    }
                    LogUtils.log("mList : " + majorNames.size());
                    //显示专业列表
                    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            majorId = majorData.get(position).getI_majorId();
                            majorName = majorData.get(position).getS_showName();
                            et_profession.setText(parent.getAdapter().getItem(position).toString());
                            majorPopup.dismiss();
                            showChangeMajorDialog();
                        }
                    };
                    // An empty response, or one whose names are all blank, only shows a toast; any
                    // earlier popup is kept.
                    if (majorNames.size() == 0) {
                        ToastUtils.showLong(this, "所选城市没有专业");
                    } else {
                        majorPopup = new ListPopupWindow(onItemClickListener, screenWidth, halfScreenHeight,
                                registerLayoutView, Gravity.BOTTOM, this, majorNames);
                        majorPopup.show();
                    }
                }
                break;
            case "CHANGE_MAJOR":    //修改专业
                ToastUtils.showToast(this, result.toString());

                // Stores the field text rather than majorName; after an item click both hold the
                // same show name.
                String newMajorName = et_profession.getText().toString();
                if (TextUtils.isEmpty(newMajorName)){
                    newMajorName = "";
                }
                loginInfo.setI_majorId(majorId);
                loginInfo.setS_majorName(newMajorName);
                preferences.putString("loginStr", JsonUtils.toJson(loginInfo));

                finishWithMajor(newMajorName);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String requestTag, Object result) {
        super.onFailure(requestTag, result);

        switch (requestTag) {
            case "CHANGE_MAJOR":
                // On a failed change the activity closes with an empty "studentId" extra; failures
                // for other tags only reach the superclass handler.
                Intent intent = new Intent();
                intent.putExtra("studentId", "");
                setResult(RESULT_CANCELED, intent);
                ToastUtils.showToast(this, "修改失败");
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_student_id;
    }

    /**
     * Every path uses RESULT_CANCELED, so callers can tell the outcome only from the "studentId"
     * extra.
     */
    private void finishWithMajor(String result) {
        Intent intent = new Intent();
        intent.putExtra("studentId", result);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void submitMajor() {
        String majorText = et_profession.getText().toString();
        if (majorText.equals("") || majorText == null) {
            ToastUtils.showToast(this, "请选择您的专业！");
            return;
        }
        // Falls back to "" if no uid is stored; the value is sent as i_id.
        String uid = preferences.getString("uid", "");
        RequestParams params = new RequestParams("https://newapi.learning.example/api/UsersInfo/ResetMajorId_APP");
        Map<String, Object> map = new HashMap<>();
        map.put("i_id", uid);
        map.put("i_majorId", majorId);
        String json = JsonUtils.toJson(map);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        LogUtils.log("修改专业 params ：" + params + " , json : " + json);
        // The response comes back to onSuccess or onFailure under the tag "CHANGE_MAJOR".
        new HttpRequestClient(this).changeMajor(null, this, "CHANGE_MAJOR", params);
    }

    /**
     * 重新选择专业，弹出Dialog
     */
    private void showChangeMajorDialog() {

        // A new dialog is built for each item click.
        final AlertDialogHelper alertDialog = new AlertDialogHelper(this);
        alertDialog.setTitle("温馨提示");
        alertDialog.setPositiveText("确定");
        alertDialog.setNegativeText("重新选择");
        alertDialog.setMessage("所选专业就是您需要申报职称的专业，后续选课系统会根据您当前选择专业自动匹配所学课程，请您谨慎选择，您确定选择该专业吗？");

        alertDialog.setPositiveColor(getResources().getColor(R.color.price_red));

        // "重新选择" shows the same popup again. The positive button only closes the dialog and keeps
        // the chosen id and text, so saving still needs the confirm button.
        alertDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (majorPopup != null) {
                    majorPopup.show();
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.create().show();
    }
}
