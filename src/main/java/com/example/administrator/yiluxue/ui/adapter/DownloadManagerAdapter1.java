/*
 * Lists downloaded courses, one row per TaskList, showing the course name and its expert. Row
 * views are recycled through an injected holder kept in the view's tag, and the list passed in is
 * kept by reference.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.TaskList;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：课程下载页面，课程列表适配器
 */

public class DownloadManagerAdapter1 extends BaseAdapter {

    private List<TaskList> mList;
    private LayoutInflater mInflater;
    private Context mContext;

    public DownloadManagerAdapter1(List<TaskList> list, Context context) {
        this.mList = list;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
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
        // The model is read before the view is prepared; an out-of-range position throws here.
        TaskList model = mList.get(position);
        DownloadHolder holder;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_activity_download,null);
            holder = new DownloadHolder();
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else {
            holder = (DownloadHolder) convertView.getTag();
        }
        holder.tv_title.setText(model.name);
        // A null author shows as "授课专家：null" through string concatenation.
        holder.tv_name.setText("授课专家："+model.author);
        return convertView;
    }

    /**
     * Holds the title and expert text views that xUtils fills by id.
     */
    class DownloadHolder {
        @ViewInject(R.id.tv_title)
        private TextView  tv_title;
        @ViewInject(R.id.tv_name)
        private TextView  tv_name;
    }
}
