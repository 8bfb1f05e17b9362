/*
 * Fills a ListView with past training classes, one row per StudyCenterInfo.DataBean, showing the
 * name, the learning progress and a finished or unfinished badge. Row views are reused through a
 * holder kept in the view's tag, with its fields bound by xUtils injection.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.StudyCenterInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 历史培训班列表：名称、学习进度、是否合格
 */
public class HistoryAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Kept by reference, not copied; getCount and getView read it live, so changes show after the
     * list is redrawn.
     */
    private ArrayList<StudyCenterInfo.DataBean> mList;

    public HistoryAdapter(Context context, ArrayList<StudyCenterInfo.DataBean> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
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
        HistoryHolder holder;
        // A new row is inflated and bound once; a recycled row gets its holder back from the tag,
        // so each row view keeps one holder for its whole life.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_history, null);
            holder = new HistoryHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (HistoryHolder) convertView.getTag();
        }
        StudyCenterInfo.DataBean item = mList.get(position);
        holder.tv_title.setText(item.getS_name());
        // Progress is cast to int, which drops the fraction: 66.7 shows as 学习进度：66%.
        holder.tv_progress.setText("学习进度：" + (int) item.getF_Learning_Progress() + "%");
        // 合格为已完成，否则为未完成（历史培训都已结束）
        if (item.getI_isqualified() == 1) {
            holder.img_pic.setBackgroundResource(R.mipmap.img_yiwancheng);
        } else {
            holder.img_pic.setBackgroundResource(R.mipmap.img_weiwancheng);
        }
        return convertView;
    }

    /**
     * Holder for one row's views, filled by x.view().inject from the ids on its fields.
     */
    class HistoryHolder {
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.tv_progress)
        private TextView tv_progress;
        @ViewInject(R.id.img_pic)
        private ImageView img_pic;
    }
}
