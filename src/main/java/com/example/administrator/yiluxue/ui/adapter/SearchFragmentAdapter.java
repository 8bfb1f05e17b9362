/*
 * Binds search-result courses to rows of the item_home_professor layout for a ListView. The
 * adapter keeps the caller's list reference and reads it on every call, so changes to that list
 * show after the caller refreshes the adapter. getView inflates a row only when no recycled view
 * is given. It then injects the row's views into a SearchItemHolder through xUtils and stores the
 * holder as the view's tag, so later calls reuse the tag and only rebind text, image and
 * visibility.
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
import com.example.administrator.yiluxue.ui.entity.SearchClassListInfo;
import com.example.administrator.yiluxue.utils.DescriptionBinder;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchFragmentAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SearchClassListInfo.DataBean> mList;
    /**
     * Built once from the given context, so getView does not look up an inflater for each row.
     */
    private LayoutInflater inflater;

    public SearchFragmentAdapter(Context mContext, ArrayList<SearchClassListInfo.DataBean> list) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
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
        // The row position doubles as the id, so ids only match items while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_professor, null);
            holder = new SearchItemHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchItemHolder) convertView.getTag();
        }
        SearchClassListInfo.DataBean item = mList.get(position);
        String photo = item.getS_phoneImg();
        // The stored photo value is appended to a fixed base address as it is; a null value
        // becomes the text "null" in the address.
        String imgUrl = "https://media.example/" + photo;
        com.bumptech.glide.Glide.with(mContext).load(imgUrl).centerCrop().into(holder.img_pic);

        String price = ValidationUtils.formatPrice(item.getD_price());
        holder.tv_name.setText(item.getS_courseName());
        // Both badge images are hidden for every item, whatever state a recycled row carried
        // before.
        holder.img_sale.setVisibility(View.GONE);
        holder.tv_price.setText("价格：" + price + "元");
        holder.img_new.setVisibility(View.GONE);

        // A null description empties tv_professional, so a recycled row drops the text of the item
        // it showed before.
        if (item.getS_description()!=null){
            new DescriptionBinder(item.getS_description(), holder.tv_professional).bind();
        } else {
            holder.tv_professional.setText("");
        }
        // String.format writes a null expert name as the text "null".
        holder.tv_expert.setText(String.format("授课专家：%s",item.getS_expertName()));
        return convertView;
    }

    /**
     * Static, so it keeps no reference to the adapter; its fields are filled by x.view().inject
     * from their ViewInject ids.
     */
    private static class SearchItemHolder {
        @ViewInject(R.id.img_pic)
        private ImageView img_pic;
        @ViewInject(R.id.txt_name)
        private TextView tv_name;
        @ViewInject(R.id.txt_price)
        private TextView tv_price;
        @ViewInject(R.id.txt_persional)
        private TextView tv_professional;
        @ViewInject(R.id.img_sale)
        private ImageView img_sale;
        @ViewInject(R.id.img_new)
        private ImageView img_new;
        @ViewInject(R.id.txt_expert)
        private TextView tv_expert;
    }

}
