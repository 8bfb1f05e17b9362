/*
 * Lists courses by name, one text row per CivilClassInfo.DataBean in the list passed to the
 * constructor. A newly inflated row is injected once and its holder stored as the view tag, and
 * recycled rows take the holder back from that tag.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.CivilClassInfo;
import com.example.administrator.yiluxue.utils.LogUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CivilFragmentAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<CivilClassInfo.DataBean> mList;

    public CivilFragmentAdapter(ArrayList<CivilClassInfo.DataBean> mList, Context context) {
        this.mList = mList;
        this.mContext = context;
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
        // Logs on every bind, recycled rows included, so it fires once for each row shown while
        // scrolling.
        LogUtils.debug("getView");
        CivilViewHolder holder = null;
        CivilClassInfo.DataBean data = mList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_civil, null);
            holder = new CivilViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CivilViewHolder) convertView.getTag();
        }
        // The name is rewritten on each bind so a recycled row shows its current course rather
        // than the one it held before.
        holder.tv_name.setText(data.getS_courseName());
        return convertView;
    }

    class CivilViewHolder {
        @ViewInject(R.id.tv_name)
        TextView tv_name;
    }
}
