/*
 * Read-only list of the books in an order. Each row shows the title in 《》, the quantity as "*"
 * plus shopCount and the unit price. It holds the caller's list and has no click handling, so it
 * only changes when that list changes and the adapter is notified.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.BooksInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BooksOrderAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<BooksInfo.DataBean> mList;

    public BooksOrderAdapter(ArrayList<BooksInfo.DataBean> mList, Context context) {
        this.mList = mList;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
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
        View view = convertView;
        BookOrderViewHolder viewHolder = null;
        BooksInfo.DataBean dataBean = mList.get(position);
        // Injection runs once per inflated row; recycled rows reuse the holder stored in the tag.
        if (convertView == null) {
            view = mLayoutInflater.inflate(R.layout.item_activity_bookorder, null);
            viewHolder = new BookOrderViewHolder();
            //由insectView找到架包里注解的控件
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (BookOrderViewHolder) view.getTag();
        }
        viewHolder.tv_book_title.setText("《" + dataBean.getT_Name() + "》");
        // For example, shopCount 3 shows "*3".
        viewHolder.tv_book_count.setText("*" + dataBean.getShopCount());
        // This is the unit price from t_price, not multiplied by the quantity.
        viewHolder.tv_book_price.setText("¥" + dataBean.getT_price());
        return view;
    }

    class BookOrderViewHolder {
        @ViewInject(R.id.book_title)
        TextView tv_book_title;
        @ViewInject(R.id.book_price)
        TextView tv_book_price;
        @ViewInject(R.id.book_count)
        TextView tv_book_count;
    }

}
