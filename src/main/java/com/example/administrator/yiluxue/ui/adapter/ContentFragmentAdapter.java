/*
 * Binds the home list's recommended courses to rows, reusing each row view through a holder whose
 * widgets xUtils injects by resource id. For every row getView loads the course image through
 * Glide from a CDN path built from the record, formats the price, hides the sale and new badges,
 * and fills the name, description and expert text. The constructor keeps a reference to the
 * caller's list, so edits to that list show after notifyDataSetChanged.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.ClassRecommendInfo;
import com.example.administrator.yiluxue.utils.DescriptionBinder;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：首页Fragment下的ListView适配器
 */

public class ContentFragmentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<ClassRecommendInfo.DataBean> mList;

    public ContentFragmentAdapter(Context context, ArrayList<ClassRecommendInfo.DataBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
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
        // The position serves as the id, so an id follows the slot, not the course, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentFragmentHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_professor, null);
            holder = new ContentFragmentHolder();
            // xUtils fills the holder's @ViewInject fields from convertView; storing the holder as
            // the tag lets a recycled view skip the lookups.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);

        } else {
            holder = (ContentFragmentHolder) convertView.getTag();
        }

        ClassRecommendInfo.DataBean  model = mList.get(position);

        //展示图片
        String imgUrl = "https://cdn.example/"+model.getS_phoneImg();
        // A recycled ImageView gets a new Glide request that replaces the one it had, and the
        // placeholder shows until the image arrives.
        Glide.with(mContext).load(imgUrl)
            .placeholder(R.mipmap.load_failure)
            .centerCrop()
            .into(holder.img_pic);

        //设置价格
        String price = ValidationUtils.formatPrice(model.getD_price());
        // Every field is set on every call, because a recycled row still holds the values of the
        // course it showed before.
        holder.tv_name.setText(model.getS_courseName());
        holder.img_sale.setVisibility(View.GONE);
        // The formatted price is wrapped as 价格：<price>元.
        holder.tv_price.setText("价格："+price+"元");
        holder.img_new.setVisibility(View.GONE);

        //设置课程简介
        String description = model.getS_description();
        // With a null description DescriptionBinder is not run and tv_professional is emptied, so
        // a recycled row drops the text of the course it showed before.
        if(description != null){
            new DescriptionBinder(description, holder.tv_professional).bind();
        } else {
            holder.tv_professional.setText("");
        }
        // With a null expert name, Java string concatenation shows the text "授课专家：null".
        holder.tv_expert.setText("授课专家："+model.getS_expertName());
        return convertView;
    }

    class ContentFragmentHolder {
        @ViewInject(R.id.img_pic)
        private ImageView img_pic;
        @ViewInject(R.id.txt_name)
        private TextView  tv_name;
        @ViewInject(R.id.img_sale)
        private ImageView img_sale;
        @ViewInject(R.id.txt_price)
        private TextView  tv_price;
        @ViewInject(R.id.img_new)
        private ImageView img_new;
        @ViewInject(R.id.txt_persional)
        private TextView  tv_professional;
        @ViewInject(R.id.txt_expert)
        private TextView  tv_expert;
    }
}
