/*
 * Lists the user's courses and activates new ones by code. loadMyClasses requests the list under
 * the tag my_class, and onSuccess rebuilds classes and a two-line SimpleAdapter from the reply.
 * activateCode sends the code under the tag activate_code; on success it clears the input and
 * reloads the list so the new course appears. Clicking a row opens ClassResourceActivity with that
 * course's id.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.MyClassInfo;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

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
 * 我的课程：已购买或已激活的课程，可输入课程激活码激活课程
 */
@ContentView(R.layout.activity_myclass)
public class MyClassActivity extends BaseActivity2 {

    @ViewInject(R.id.include_myclass_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.my_listView)
    private ListView mListView;
    @ViewInject(R.id.tsMsg)
    private TextView tsMsg;

    /**
     * Created in initData. The rows are built in the same order, so a list position indexes into
     * this list.
     */
    private ArrayList<MyClassInfo.DataBean> classes;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myclass;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("我的课程");
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        classes = new ArrayList<>();
        loadMyClasses();
    }

    @Event({R.id.btn_left, R.id.btn_activate})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_activate:
                activateCode();
                break;
        }
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.my_listView)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ClassResourceActivity.class);
        // The course id is passed as a string extra.
        intent.putExtra("id", "" + classes.get(position).getI_id());
        appContext.startActivityAndRecord(this, intent, true);
    }

    private void loadMyClasses() {
        RequestParams params = new RequestParams("https://api.study.example/api/myclassService.aspx");
        params.addBodyParameter("action", "findmyclass");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        new HttpRequestClient(this).requestMyClasses(this, "my_class", params);
    }

    private void activateCode() {
        String code = et_code.getText().toString().trim();
        // A code that is empty or only whitespace is rejected here, without a request.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(this, "请输入课程激活码");
            return;
        }
        RequestParams params = new RequestParams("https://api.study.example/api/myclassService.aspx");
        params.addBodyParameter("action", "activatecode");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        params.addBodyParameter("code", code);
        // Activation is sent with GET, while the list request goes through requestMyClasses with
        // no method argument.
        new HttpRequestClient(this).requestActivateCode(HttpRequestClient.GET_METHOD, this, "activate_code", params);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        if ("my_class".equals(tag)) {
            // Cleared before refilling, so the reload after an activation replaces the rows
            // instead of adding to them.
            classes.clear();
            List<MyClassInfo.DataBean> data = ((MyClassInfo) result).getData();
            if (data != null) {
                classes.addAll(data);
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (MyClassInfo.DataBean bean : classes) {
                Map<String, String> row = new HashMap<>();
                row.put("name", bean.getS_courseName());
                // Example second line for a course with 3 of 10 lessons learned: "主讲人：name
                // 已学3/10课时".
                row.put("info", "主讲人：" + bean.getS_expertName() + "    已学" + bean.getI_learningClassCount() + "/" + bean.getI_classesNum() + "课时");
                rows.add(row);
            }
            // A new adapter is built on every reply; the keys name and info map to text1 and
            // text2.
            mListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                    new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
            // The empty message shows when the data was null or empty.
            tsMsg.setVisibility(classes.isEmpty() ? View.VISIBLE : View.GONE);
        } else if ("activate_code".equals(tag)) {
            // The message shown is whatever result.toString() returns.
            ToastUtils.showToast(this, result.toString());
            et_code.setText("");
            loadMyClasses();
        }
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        if ("my_class".equals(tag)) {
            // A list failure only shows the empty message; an activation failure shows a toast.
            tsMsg.setVisibility(View.VISIBLE);
        } else if ("activate_code".equals(tag)) {
            ToastUtils.showToast(this, String.valueOf(result));
        }
    }
}
