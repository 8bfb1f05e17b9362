/*
 * Collects feedback text and posts it as JSON along with the stored uid. Pressing back or a
 * successful submission closes the screen. Views are injected in initView, the title bar is set up
 * in initStatusBar and the title text is set in initData. Replies come back through onSuccess and
 * onFailure and are filtered by TAG_FEEDBACK.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈：填写内容，连同 uid 提交到服务器
 */
@ContentView(R.layout.activity_feedback)
public class FeedBackActivity extends BaseActivity2 {

    private static final String TAG_FEEDBACK = "feedback";

    @ViewInject(R.id.include_title_page_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_feedback)
    private EditText et_feedback;

    /**
     * One handler serves both buttons: btn_left closes the screen, and any other id is treated as
     * commit.
     */
    @Event({R.id.btn_left, R.id.btn_commit})
    private void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
            return;
        }
        // Because of the trim, input that is only whitespace counts as empty and is rejected
        // before any request is sent.
        String content = et_feedback.getText().toString().trim();
        if ("".equals(content)) {
            ToastUtils.showToast(this, "请输入反馈内容");
            return;
        }
        RequestParams params = new RequestParams("https://newapi.study.example/api/Feedback/AddFeedback_APP");
        Map<String, Object> map = new HashMap<>();
        map.put("uid", preferences.getString("uid", ""));
        map.put("s_content", content);
        params.setAsJsonContent(true);
        params.setBodyContent(JsonUtils.toJson(map));
        // The activity itself is the callback; the TAG_FEEDBACK tag routes the reply to onSuccess
        // or onFailure below.
        new HttpRequestClient(this).requestBaseEntity(HttpMethod.POST, this, TAG_FEEDBACK, params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        // includeView and tv_title, used later by initStatusBar and initData, are filled by this
        // injection.
        x.view().inject(this);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        tv_title.setText("意见反馈");
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        // Only this screen's tag is acted on; the base class handles the rest in super.
        if (tag.equals(TAG_FEEDBACK)) {
            ToastUtils.showToast(this, "反馈提交成功，感谢您的意见！");
            finish();
        }
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        // On failure the screen stays open and the typed text is kept, so the user can submit
        // again.
        if (tag.equals(TAG_FEEDBACK)) {
            ToastUtils.showToast(this, "反馈提交失败，请稍后重试");
        }
    }
}
