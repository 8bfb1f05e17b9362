/*
 * Lists books with cover, title, price, sales count and the quantity in the cart, and lets the
 * user change that quantity. Each row's add, subtract and collect buttons carry the row's bean as
 * a tag. The holder's click handler changes shopCount on that bean, updates its own count label
 * and visibility at once, and reports the bean to BooksActivity.updateTotal. The context given to
 * the constructor must be a BooksActivity, or the cast throws ClassCastException. getView redraws
 * rows from shopCount.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.BooksActivity;
import com.example.administrator.yiluxue.ui.entity.BooksInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BooksListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<BooksInfo.DataBean> mList;
    private BooksActivity activity;

    public BooksListAdapter(ArrayList<BooksInfo.DataBean> mList, Context context) {
        this.mList = mList;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        activity = (BooksActivity) context;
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
        BookViewHolder holder = null;

        BooksInfo.DataBean dataBean = mList.get(position);
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_fragment_books, null);
            holder = new BookViewHolder();
            //由insectView找到架包里注解的控件
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (BookViewHolder) view.getTag();
        }
        // The cover URL is the bucket base plus the bean's image path. The placeholder shows while
        // loading, and centerCrop fills the view.
        String url = "https://bucket.example/" + dataBean.getT_ImgUrl();
        Glide
                .with(mContext)
                .load(url)
                .placeholder(R.mipmap.background)
                .centerCrop()
                .into(holder.img_book);
        holder.book_title.setText("《" + dataBean.getT_Name() + "》");
        holder.book_price.setText("单价：¥" + dataBean.getT_price());
        holder.book_sale.setText("销量：" + dataBean.getT_soldcount());
        // The count label and subtract button are hidden at 0. Since the subtract button can't be
        // tapped while hidden, taps can't drive the count below zero.
        if (dataBean.getShopCount() == 0) {
            holder.tv_total.setVisibility(View.INVISIBLE);
            holder.btn_sub.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_total.setVisibility(View.VISIBLE);
            holder.tv_total.setText(dataBean.getShopCount() + "");
            holder.btn_sub.setVisibility(View.VISIBLE);
        }
        // The tags tie each button to the bean this row shows now, replacing the previous bean
        // when the row is recycled.
        holder.btn_collect.setTag(dataBean);
        holder.btn_add.setTag(dataBean);
        holder.btn_sub.setTag(dataBean);
        return view;
    }

    private class BookViewHolder {
        @ViewInject(R.id.tv_book_title)
        TextView book_title;
        @ViewInject(R.id.tv_book_price)
        TextView book_price;
        @ViewInject(R.id.tv_book_sale)
        TextView book_sale;
        @ViewInject(R.id.btn_collect)
        ImageButton btn_collect;
        @ViewInject(R.id.btn_add)
        ImageButton btn_add;
        @ViewInject(R.id.btn_sub)
        ImageButton btn_sub;
        @ViewInject(R.id.img_book)
        ImageView img_book;
        @ViewInject(R.id.tv_total)
        TextView tv_total;


        /**
         * Updates the row's views directly instead of calling notifyDataSetChanged, so only this
         * row changes; the label matches the bean because both come from the latest getView.
         */
        @Event({R.id.btn_add, R.id.btn_sub, R.id.btn_collect})
        private void onClick(View v) {
            int id = v.getId();
            //通过view获取附加在view上的数据对象
            BooksInfo.DataBean dataBean = (BooksInfo.DataBean) v.getTag();
            // The count is read once here; the collect case leaves it untouched.
            int count = dataBean.getShopCount();
            switch (id) {
                case R.id.btn_collect:
                    break;
                case R.id.btn_add:
                    // Going from 0 to 1 reveals the label and subtract button. For example,
                    // shopCount 0 becomes 1 and the label reads "1".
                    if (dataBean.getShopCount() == 0) {
                        btn_sub.setVisibility(View.VISIBLE);
                        tv_total.setVisibility(View.VISIBLE);
                    }
                    //添加数量
                    dataBean.setShopCount(++count);
                    tv_total.setText(count + "");
                    // updateTotal receives the bean after its count has changed.
                    activity.updateTotal(dataBean);
                    break;
                case R.id.btn_sub:
                    // Going from 1 to 0 hides them again. For example, shopCount 1 becomes 0; "0"
                    // is written but stays hidden.
                    if (count == 1) {
                        btn_sub.setVisibility(View.INVISIBLE);
                        tv_total.setVisibility(View.INVISIBLE);
                    }
                    //减少数量
                    dataBean.setShopCount(--count);
                    tv_total.setText(count + "");
                    activity.updateTotal(dataBean);
                    break;
            }
        }
    }
}
