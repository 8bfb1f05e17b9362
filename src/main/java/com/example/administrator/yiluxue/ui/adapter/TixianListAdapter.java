/*
 * Shows withdrawal records as rows with the formatted amount, the request time and the status
 * text. Rows are recycled through a WithdrawItemHolder stored in each view's tag. The status text
 * also decides the status colour. The context is used both for inflating and for reading colour
 * resources.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.TiXianListInfo;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TixianListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TiXianListInfo.DataBean> mList;
    private LayoutInflater mInflater;

    public TixianListAdapter(Context context, ArrayList<TiXianListInfo.DataBean> list) {
        mContext = context;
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
        TiXianListInfo.DataBean item = mList.get(position);
        WithdrawItemHolder withdrawItemHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_tixian, null);
            withdrawItemHolder = new WithdrawItemHolder();
            x.view().inject(withdrawItemHolder, convertView);
            convertView.setTag(withdrawItemHolder);
        } else {
            withdrawItemHolder = (TixianListAdapter.WithdrawItemHolder) convertView.getTag();
        }
        // The cash value is boxed and unboxed to a double before formatting, and the label puts no
        // separator before the amount.
        String money = ValidationUtils.formatPrice(new Double(item.getCash()).doubleValue());
        withdrawItemHolder.tv_cash.setText("提现金额" + money);
        // Time and status are shown as received, without any formatting.
        withdrawItemHolder.tv_time.setText(item.getAtime());
        withdrawItemHolder.tv_status.setText(item.getStatus());
        // equals is called on getStatus(), so a null status throws NullPointerException. Only this
        // status is shown in red; the others in the layout's black, also on a recycled row.
        if (item.getStatus().equals("未受理")) {
            withdrawItemHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.price_red));
        } else {
            withdrawItemHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    /**
     * Non-static, but it uses nothing from the adapter; its fields are filled by x.view().inject
     * from their ViewInject ids.
     */
    class WithdrawItemHolder {
        @ViewInject(R.id.tv_cash)
        private TextView tv_cash;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_status)
        private TextView tv_status;
    }
}
