/*
 * Lists pending pay-for-me requests, one row per record, each saying that the record's username
 * asks the user to pay on their behalf. Rows are recycled through a holder that xUtils injects and
 * that is stored as the view's tag.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.DaifuListInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DaifuAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<DaifuListInfo.DataBean> dataBeen;

    public DaifuAdapter(Context context, ArrayList<DaifuListInfo.DataBean> dataBeen) {
        this.mContext = context;
        this.dataBeen = dataBeen;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return dataBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder comes either from a fresh inflate plus injection or from the tag of a
        // recycled view, so the view lookup runs once per view.
        DaifuHolder holder ;
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.item_list_daifu, null);
            holder =  new DaifuHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        }else {
            holder = (DaifuHolder) convertView.getTag();
        }
        // For example, a username "li" gives "li向你申请代付". A null username shows as "null" in the
        // text.
        holder.tv_info.setText(dataBeen.get(position).getUsername()+"向你申请代付");
        return convertView;
    }

    /**
     * Holds the single text view that xUtils fills from R.id.tv_info.
     */
    class DaifuHolder {
        @ViewInject(R.id.tv_info)
        private TextView tv_info;
    }
}
