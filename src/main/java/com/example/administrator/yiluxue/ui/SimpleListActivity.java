/*
 * Base class for list screens built on activity_simple_list. Subclasses set the title, build rows
 * with row(), and pass them to showRows(), which binds a two-line SimpleAdapter and shows or hides
 * the message view. A request failure in a subclass that calls super.onFailure also reveals the
 * message.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 两行文字的列表页（activity_simple_list）：标题栏、返回、没有内容或加载失败时的提示
 */
public abstract class SimpleListActivity extends BaseActivity2 {

    @ViewInject(R.id.include_list_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    protected TextView tv_title;
    @ViewInject(R.id.my_listView)
    private ListView mListView;
    @ViewInject(R.id.tsMsg)
    private TextView tsMsg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_list;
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

    @Event({R.id.btn_left})
    private void onClick(View v) {
        finish();
    }

    /**
     * 一行：name 为第一行，info 为第二行
     */
    protected static Map<String, String> row(String name, String info) {
        // The keys must match the from array in showRows: "name" goes to text1 and "info" to
        // text2.
        Map<String, String> row = new HashMap<>();
        row.put("name", name);
        row.put("info", info);
        return row;
    }

    /**
     * 显示各行，没有内容时显示提示
     */
    protected void showRows(List<Map<String, String>> rows) {
        // Each call creates a new adapter, so showRows replaces the rows instead of adding to
        // them.
        mListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
        tsMsg.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        // The message becomes visible, but the list keeps whatever rows it already had.
        tsMsg.setVisibility(View.VISIBLE);
    }
}
