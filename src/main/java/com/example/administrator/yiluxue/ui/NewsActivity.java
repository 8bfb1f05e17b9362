/*
 * Fetches the first page of articles once, lists each as its title and creation time, and shows a
 * tapped article's HTML content in a dialog. listParams is the shared setup: it sets the title and
 * builds the JSON page request, so NoticeActivity reuses the whole screen by overriding only
 * initData. onSuccess treats every tag the same way and replaces articles, which onItemClick then
 * reads by row position.
 */
package com.example.administrator.yiluxue.ui;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.NewsListInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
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
 * 新闻资讯：标题和时间的列表，点击一条显示全文（通知公告页继承本页）
 */
@ContentView(R.layout.activity_info_list)
public class NewsActivity extends BaseActivity2 {

    @ViewInject(R.id.include_list_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_list)
    private ListView mListView;
    @ViewInject(R.id.tsMsg)
    private TextView tsMsg;
    /**
     * Null until the first successful reply. The rows are built from it in order, so a row's
     * position is also its index here.
     */
    private List<NewsListInfo.DataBean> articles;

    @Event({R.id.btn_left})
    private void onClick(View v) {
        finish();
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = {R.id.lv_list})
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsListInfo.DataBean article = articles.get(position);
        // Html.fromHtml renders the article body as styled text rather than raw markup.
        new AlertDialog.Builder(this).setTitle(article.getS_title())
                .setMessage(Html.fromHtml(article.getS_content())).setPositiveButton("确定", null).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_list;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        new HttpRequestClient(this).requestNewsList(HttpRequestClient.POST_METHOD, this, "news_list",
                listParams("新闻资讯", "https://newapi.study.example/api/News/GetNewsList_APP"));
    }

    /**
     * 设置标题，返回第一页（最多50条）的请求参数
     */
    protected RequestParams listParams(String title, String url) {
        // Sets the title as a side effect, so each caller gets it from the same call that builds
        // its request.
        tv_title.setText(title);
        RequestParams params = new RequestParams(url);
        Map<String, Object> map = new HashMap<>();
        map.put("pageindex", 1);
        // Only page 1, with up to 50 items, is ever requested, so later articles do not appear.
        map.put("pagesize", 50);
        params.setAsJsonContent(true);
        params.setBodyContent(JsonUtils.toJson(map));
        return params;
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        // This cast runs for both the news and the notice tags, so each request must deliver a
        // NewsListInfo.
        articles = ((NewsListInfo) result).getList();
        tsMsg.setVisibility(articles.size() == 0 ? View.VISIBLE : View.GONE);
        List<String> rows = new ArrayList<>();
        for (NewsListInfo.DataBean article : articles) {
            rows.add(article.getS_title() + "\n" + article.getS_createTime());
        }
        // A new adapter on each reply replaces the old rows rather than appending to them.
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        tsMsg.setVisibility(View.VISIBLE);
        // String.valueOf turns a null result into the text "null" instead of throwing.
        ToastUtils.showToast(this, String.valueOf(result));
    }
}
