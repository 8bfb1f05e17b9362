/*
 * Shows the user's messages in a paged list, 30 per request, fetched from the message service with
 * the guid and uid kept in preferences. Pull-to-refresh sets currentPage to 1, and resting the
 * scroll on the last row moves it forward; both then call loadMessages. onSuccess replaces or
 * extends the shared messages list depending on whether currentPage is 1. The clear button posts a
 * clear action, and the local list is emptied once the server answers.
 */
package com.example.administrator.yiluxue.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.MessageAdapter;
import com.example.administrator.yiluxue.ui.entity.MessageInfo;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity2 {

    @ViewInject(R.id.include_message_view)
    private LinearLayout includeView;
    @ViewInject(R.id.my_listView)
    private ListView mListView;
    private MessageAdapter messageAdapter;
    /**
     * Shared with MessageAdapter by reference, so each change to it is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MessageInfo.DataBean> messages;
    @ViewInject(R.id.my_swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    /**
     * The page last requested; totalPages comes from the latest reply and is 0 until the first
     * reply arrives.
     */
    private int currentPage = 1;
    private int totalPages;
    @ViewInject(R.id.tsMsg)
    private TextView tsMsg;

    @Event(type = AdapterView.OnItemClickListener.class, value = {R.id.my_listView})
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row toasts its description.
        ToastUtils.showToast(this, messages.get(position).getDescription());
    }

    private void clearMessages() {
        RequestParams params = new RequestParams("https://api.study.example/api/messageService.aspx");
        params.addBodyParameter("action", "messageclear");
        // guid and uid are sent as empty strings when preferences hold none.
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        LogUtils.debug("清空消息 params：" + params);
        new HttpRequestClient(this).requestAddToCartWithMessage(null, this, "clean_message_list", params);
    }

    @Event({R.id.btn_left, R.id.txt_right})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.txt_right:
                clearMessages();
                break;
        }
    }

    @Event(type = SwipeRefreshLayout.OnRefreshListener.class, value = R.id.my_swipe)
    private void onRefresh() {
        // A refresh starts again from page 1, so onSuccess replaces the list instead of appending
        // to it.
        currentPage = 1;
        loadMessages();
    }

    @Override
    protected void initData() {
        messages = new ArrayList<>();
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.titlebar_color));
        loadMessages();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once the list rests on its last item.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Before any reply totalPages is 0, so 1 > 0 and scrolling does nothing. With
                    // totalPages 3, page 2 moves on to 3, while page 3 only shows the no-more
                    // toast.
                    if (currentPage > totalPages) {
                        return;
                    }
                    if (currentPage == totalPages) {
                        ToastUtils.showToast(MessageActivity.this, "没有更多数据");
                        return;
                    }
                    currentPage++;
                    loadMessages();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    /**
     * Reads currentPage when called, so callers set it first; the reply comes back tagged
     * "message_list".
     */
    public void loadMessages() {
        RequestParams params = new RequestParams("https://api.study.example/api/messageService.aspx");
        params.addBodyParameter("action", "findmessage");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        params.addBodyParameter("pagesize", "30");
        params.addBodyParameter("currentpage", currentPage + "");
        params.addBodyParameter("filter", "");
        params.addBodyParameter("order", "");
        LogUtils.debug("测试 消息params : " + params);
        new HttpRequestClient(this).requestMessages(this, "message_list", params);
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("消息列表");
        txt_right.setText("清空");
    }

    @Override
    public void onFailure(String tag, Object result) {
        // Shows the empty hint and stops the refresh spinner.
        super.onFailure(tag, result);
        if ("message_list".equals(tag)) {
            tsMsg.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            // the page that failed is asked for again on the next scroll
            if (currentPage > 1) {
                currentPage--;
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        if (tag.equals("message_list")) {
            MessageInfo messageInfo = (MessageInfo) result;
            // Updated on every reply, so the scroll limit follows the server's latest count.
            totalPages = messageInfo.getTotalPage();
            swipeRefreshLayout.setRefreshing(false);
            ArrayList<MessageInfo.DataBean> data = (ArrayList<MessageInfo.DataBean>) messageInfo.getData();
            // page 1 (a refresh) replaces the list; a failed refresh keeps what is shown
            if (currentPage == 1) {
                messages.clear();
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
            }
            // An empty page hides the clear button, shows the hint and returns; rows already
            // loaded from earlier pages stay in the list.
            if (data.size() == 0) {
                txt_right.setVisibility(View.GONE);
                tsMsg.setVisibility(View.VISIBLE);
                return;
            } else {
                txt_right.setVisibility(View.VISIBLE);
                tsMsg.setVisibility(View.GONE);
            }
            if (data.size() != 0) {
                messages.addAll(data);
            }
            // The adapter is created on the first non-empty reply and is only notified after that.
            if (messageAdapter == null) {
                messageAdapter = new MessageAdapter(messages, this);
                mListView.setAdapter(messageAdapter);
            } else {
                messageAdapter.notifyDataSetChanged();
            }
        } else if (tag.equals("clean_message_list")) {
            ToastUtils.showToast(this, "清除列表成功");
            // Only the local list is emptied; the clear button and the empty hint keep their
            // current visibility.
            messages.clear();
            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

}
