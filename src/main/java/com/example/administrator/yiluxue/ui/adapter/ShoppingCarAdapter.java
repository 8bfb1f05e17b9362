/*
 * Shows shopping-cart items as rows with an image, name, price and a check box, and writes
 * check-box changes back into the items. Which item flag the check box shows and edits depends on
 * mode. In mode 1 it uses the count flag and asks the owning ShoppingCarActivity to recompute its
 * total; in mode 2 it uses the delete flag. setMode switches the flag and refreshes all rows. The
 * item objects are changed in place inside the list passed to the constructor.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.ShoppingCarActivity;
import com.example.administrator.yiluxue.ui.entity.ShoppingCarInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShoppingCarAdapter extends BaseAdapter {
    private Context mContext;
    private ShoppingCarActivity activity;
    private ArrayList<ShoppingCarInfo.DataBean> mList;
    private LayoutInflater mInflater;
    /**
     * Starts at 1; any value other than 1 or 2 leaves the check box state untouched in getView and
     * makes check changes write nothing.
     */
    private int mode = 1;

    public ShoppingCarAdapter(Context context, ArrayList<ShoppingCarInfo.DataBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
        // The context must be a ShoppingCarActivity, or this cast throws ClassCastException.
        activity = ((ShoppingCarActivity) context);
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
        ShoppingCarInfo.DataBean item = mList.get(position);
        CartItemHolder cartItemHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shoppingcar_list, null);
            cartItemHolder = new CartItemHolder();
            convertView.setTag(cartItemHolder);
            x.view().inject(cartItemHolder, convertView);
        } else {
            cartItemHolder = (CartItemHolder) convertView.getTag();
        }
        // Set before setChecked below: changing the check state of a recycled box fires the change
        // handler, which reads this tag. The new position must already be stored here, or the
        // previous row's item would be changed.
        cartItemHolder.checkBox.setTag(position);
        String imgUrl = "https://media.example/course/" + item.getCpic();
        if (imgUrl != null) {
            com.bumptech.glide.Glide.with(mContext).load(imgUrl).placeholder(R.mipmap.img_news_demo).centerCrop().
                    into(cartItemHolder.img_pic);
        }
        cartItemHolder.tv_name.setText(item.getCname());
        cartItemHolder.tv_price.setText("价格：" + item.getCprice() + "元");
        if (mode == 1) {
            // Copies the item's stored flag into the box. When it differs from the recycled state,
            // the handler runs and stores the same value back, and in mode 1 it also triggers a
            // total update.
            cartItemHolder.checkBox.setChecked(item.isCount());
        } else if (mode == 2) {
            cartItemHolder.checkBox.setChecked(item.isDelete());
        }

        return convertView;
    }

    /**
     * Non-static, so its handler can read mode and mList and reach the activity of the enclosing
     * adapter.
     */
    class CartItemHolder {

        @ViewInject(R.id.img_pic)
        private ImageView img_pic;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_price)
        private TextView tv_price;
        @ViewInject(R.id.checkbox)
        private CheckBox checkBox;

        @org.xutils.view.annotation.Event(value = R.id.checkbox, type = CompoundButton.OnCheckedChangeListener.class)
        private void onCheckedChange(CompoundButton compoundButton, boolean isChecked) {
            // Changes the item at the tagged position directly. In mode 1 the activity then
            // recomputes its total from the list.
            int index = (int) compoundButton.getTag();
            if (mode == 1) {
                mList.get(index).setCount(isChecked);
                activity.updateTotal();
            } else if (mode == 2) {
                mList.get(index).setDelete(isChecked);
            }

        }
    }

    /**
     * Refreshes all rows so each check box shows the flag for the new mode; for example, switching
     * from 1 to 2 replaces the shown count flags with the delete flags.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }
}
