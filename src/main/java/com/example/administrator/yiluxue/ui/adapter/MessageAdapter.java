/*
 * Fills a ListView with messages, one row per MessageInfo.DataBean, showing the title, time and
 * description. Row views are reused with their holder kept in the tag, and all three texts are set
 * again on every bind.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.MessageInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息列表：标题、时间、内容
 */
public class MessageAdapter extends BaseAdapter {
    private ArrayList<MessageInfo.DataBean> mList;
    private LayoutInflater mInflater;

    /**
     * Unlike HistoryAdapter and InvoiceManageAdapter, this constructor takes the list first and
     * the context second.
     */
    public MessageAdapter(ArrayList<MessageInfo.DataBean> list, Context context) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageInfo.DataBean item = mList.get(position);
        MessageHolder holder;
        // Only a new row is inflated and injected; a recycled row brings its holder back from the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_message, null);
            holder = new MessageHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }
        // Time and description are shown as the reply gives them, with no formatting.
        holder.tv_title.setText(item.getTitle());
        holder.tv_time.setText(item.getCtime());
        holder.tv_description.setText(item.getDescription());
        return convertView;
    }

    class MessageHolder {
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_description)
        private TextView tv_description;
    }
}
