/*
 * Fills a ListView with invoices, one row per InVoiceListInfo.DataBean, showing the title, amount,
 * order number, time and status. Row views are reused with their holder stored in the tag, and
 * every text is rewritten on each bind, so a reused row shows nothing from its previous item.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.InVoiceListInfo;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发票列表：抬头、金额、订单号、时间和开票状态
 */
public class InvoiceManageAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied; getCount and getView read it live on each call.
     */
    private ArrayList<InVoiceListInfo.DataBean> mList;
    private LayoutInflater mInflater;

    public InvoiceManageAdapter(Context context, ArrayList<InVoiceListInfo.DataBean> list) {
        mList = list;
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
        InVoiceListInfo.DataBean item = mList.get(position);
        InvoiceHolder holder;
        // Inflate and inject only for a new row; a recycled one already carries its holder in the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_invoice, null);
            holder = new InvoiceHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (InvoiceHolder) convertView.getTag();
        }
        holder.tv_title.setText("发票抬头：" + item.getTitle());
        // The amount goes through ValidationUtils.formatPrice and is prefixed with the yuan sign.
        holder.tv_money.setText("¥" + ValidationUtils.formatPrice(item.getMoney()));
        holder.tv_code.setText("订单号：" + item.getOrdercode());
        holder.tv_time.setText(item.getCtime());
        // The status text from the reply is shown as it is, with no mapping of codes.
        holder.tv_status.setText(item.getStatus());
        return convertView;
    }

    class InvoiceHolder {
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.tv_money)
        private TextView tv_money;
        @ViewInject(R.id.tv_code)
        private TextView tv_code;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_status)
        private TextView tv_status;
    }
}
