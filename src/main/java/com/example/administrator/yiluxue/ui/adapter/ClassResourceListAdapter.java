/*
 * Shows a list of courses with a cover image, title, collection count, expert, price, number sold,
 * and a purchased badge. Each row reuses a holder whose fields xUtils fills from @ViewInject
 * annotations. Glide loads the cover from a fixed base address joined to the item's image path.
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
import com.example.administrator.yiluxue.ui.entity.ClassResourceListInfo;
import com.example.administrator.yiluxue.utils.LogUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClassResourceListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<ClassResourceListInfo.DataBean> mList;

    /**
     * The empty list created first is replaced straight away by the argument, so the adapter reads
     * the caller's list directly.
     */
    public ClassResourceListAdapter(Context context,ArrayList<ClassResourceListInfo.DataBean> mList) {
        this.mList = new ArrayList<>();
        this.mList.clear();
        this.mContext = context;
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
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
        LogUtils.debug("适配器数据 getView");

        ClassResourceListViewHolder holder;
        ClassResourceListInfo.DataBean bean = mList.get(position);
        if(convertView == null){
            holder = new ClassResourceListViewHolder();
            convertView = inflater.inflate(R.layout.item_list_classresourcelist,null);
            // Binds each @ViewInject field of the holder to the matching view in the freshly
            // inflated row.
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else{
            holder = (ClassResourceListViewHolder) convertView.getTag();
        }
        String url = "https://images.example/" + bean.getS_phoneImg();
        LogUtils.debug(bean.getS_courseName()+" , 图片地址 ： "+url);
        // The same image serves as both placeholder and error image. A new request is made on
        // every bind, so a recycled row shows its current course.
        com.bumptech.glide.Glide.with(mContext).asBitmap().load(url).centerCrop().placeholder(R.mipmap.load_failure).error(R.mipmap.load_failure).into(holder.img_pic);
        holder.tv_title.setText(bean.getS_courseName());
        // The empty-string prefix turns the count into text; passing an int to setText would treat
        // it as a string resource id.
        holder.tv_collect.setText(""+bean.getI_collectionCount());
        holder.tv_name.setText("授课专家："+bean.getS_expertName());
        holder.tv_price.setText("价格："+bean.getD_price()+"元");
        holder.tv_yishou.setText("已售："+bean.getI_SalesNum());
        // Only 1 shows the badge. Visibility is set in both branches because a recycled row may
        // carry the badge from an earlier course.
        if(bean.getI_isBuy()==1)
        {
            holder.img_yigoumai.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.img_yigoumai.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Fields are filled by injection, not by hand, so each annotation's id must exist in the row
     * layout.
     */
    class ClassResourceListViewHolder{
        @ViewInject(R.id.pic)
        private ImageView img_pic;

        @ViewInject(R.id.tv_title)
        private TextView tv_title;

        @ViewInject(R.id.tv_collect)
        private TextView tv_collect;

        @ViewInject(R.id.tv_name)
        private TextView tv_name;

        @ViewInject(R.id.tv_price)
        private TextView tv_price;

        @ViewInject(R.id.tv_yishou)
        private TextView tv_yishou;

        @ViewInject(R.id.img_yigoumai)
        private ImageView img_yigoumai;
    }
}
