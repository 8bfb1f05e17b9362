/*
 * Fills the order-confirmation list with the chosen courses, showing cover, title and price. Row
 * views are injected into a reused holder by xUtils, and Glide loads each cover from a fixed base
 * address joined to the item's image path.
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
import com.example.administrator.yiluxue.ui.entity.ClassResourceInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ComfirmOrderAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<ClassResourceInfo.DataBean> mList;
    /**
     * The list is kept by reference, so the rows reflect whatever the caller's list holds.
     */
    public ComfirmOrderAdapter(Context context,ArrayList<ClassResourceInfo.DataBean> classBeen)
    {
        mContext=context;
        mInflater = LayoutInflater.from(mContext);
        mList = classBeen;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComfirmOrderViewHolder holder ;
        ClassResourceInfo.DataBean classBean = mList.get(position);
        if(convertView == null)
        {
            holder = new ComfirmOrderViewHolder();
            convertView = mInflater.inflate(R.layout.item_list_orderconfirm,null);
            // Binds the holder's annotated fields to the views of the newly inflated row, once per
            // row.
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (ComfirmOrderViewHolder) convertView.getTag();
        }
        String url = "https://images.example/" + classBean.getS_phoneImg();
        // Only a placeholder is configured here, unlike the course list, which also sets an error
        // image; the request is made on each bind so a recycled row shows its own cover.
        com.bumptech.glide.Glide.with(mContext).load(url).placeholder(R.mipmap.img_news_demo).centerCrop().into(holder.class_pic);
        // Builds the label from the price's string form, so a price of 9.9 reads "价格：9.9元".
        holder.tv_price.setText("价格："+classBean.getD_price()+"元");
        holder.tv_title.setText(classBean.getS_courseName());
        return convertView;
    }
    /**
     * Each field's annotation id must exist in item_list_orderconfirm for injection to fill it.
     */
    class ComfirmOrderViewHolder{
        @ViewInject(R.id.class_pic)
        private ImageView class_pic;
        @ViewInject(R.id.tv_price)
        private TextView tv_price;
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
    }

}
