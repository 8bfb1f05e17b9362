/*
 * Shows the first page of forum posts (page 1, page size 50) and opens a post's content and
 * comments in a dialog. forumParams builds the shared action, guid and uid parameters for both the
 * list and the detail request. Replies are told apart by the tags forum_list and forum_detail. The
 * posts list backs the adapter, so a list position indexes into it directly.
 */
package com.example.administrator.yiluxue.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.ForumAdapter;
import com.example.administrator.yiluxue.ui.entity.ForumDetailInfo;
import com.example.administrator.yiluxue.ui.entity.ForumListInfo;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 学员论坛：帖子列表（第一页，最多50条），点击帖子在对话框里显示内容和评论
 */
@ContentView(R.layout.activity_info_list)
public class ForumActivity extends BaseActivity2 {

    @ViewInject(R.id.include_list_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_list)
    private ListView mListView;
    @ViewInject(R.id.tsMsg)
    private TextView tsMsg;
    /**
     * The adapter is built over this list, so a row's position is its index here.
     */
    private ArrayList<ForumListInfo.DataBean> posts = new ArrayList<>();

    @Event({R.id.btn_left})
    private void onClick(View v) {
        finish();
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = {R.id.lv_list})
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Details are fetched on every click rather than cached; the dialog appears only when the
        // reply arrives.
        RequestParams params = forumParams("forumdetail");
        // Appending "" turns the id into the string the parameter needs.
        params.addBodyParameter("id", posts.get(position).getId() + "");
        new HttpRequestClient(this).requestForumDetail(HttpRequestClient.GET_METHOD, this, "forum_detail", params);
    }

    private RequestParams forumParams(String action) {
        RequestParams params = new RequestParams("https://api.study.example/api/forumService.aspx");
        params.addBodyParameter("action", action);
        // guid and uid fall back to empty strings when none are stored.
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        return params;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_list;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("学员论坛");
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        RequestParams params = forumParams("findforum");
        params.addBodyParameter("currentpage", "1");
        params.addBodyParameter("pagesize", "50");
        new HttpRequestClient(this).requestForumList(HttpRequestClient.GET_METHOD, this, "forum_list", params);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        if ("forum_list".equals(tag)) {
            posts.addAll(((ForumListInfo) result).getData());
            // The empty-list message shows only when no posts have arrived.
            tsMsg.setVisibility(posts.size() == 0 ? View.VISIBLE : View.GONE);
            mListView.setAdapter(new ForumAdapter(this, posts));
        } else if ("forum_detail".equals(tag)) {
            ForumDetailInfo.DataBean post = ((ForumDetailInfo) result).getData();
            // Example dialog body: the content, a blank line, "author  time", a blank line, "评论
            // 2", then one "name：text" line for each comment.
            StringBuilder text = new StringBuilder(post.getContent())
                    .append("\n\n").append(post.getUsername()).append("  ").append(post.getCtime())
                    .append("\n\n评论 ").append(post.getComments().size());
            for (ForumDetailInfo.DataBean.CommentBean comment : post.getComments()) {
                text.append("\n").append(comment.getUsername()).append("：").append(comment.getContent());
            }
            // The null listener means the button only dismisses the dialog.
            new AlertDialog.Builder(this).setTitle(post.getName()).setMessage(text)
                    .setPositiveButton("确定", null).show();
        }
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        if ("forum_list".equals(tag)) {
            tsMsg.setVisibility(View.VISIBLE);
        }
        // Every failure shows a toast whatever the tag; a list failure also shows the empty
        // message.
        ToastUtils.showToast(this, String.valueOf(result));
    }
}
