/*
 * Shows the answer options of a test question, one text row per option. A row's background is the
 * title bar colour when its isCheck flag is true and white otherwise. getView reads the flags from
 * the given list on every bind, so changing a bean's flag and calling notifyDataSetChanged
 * recolours the rows.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.TestListInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AnswesAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This empty list is replaced by the constructor argument, so the adapter works on the
     * caller's list, not a copy.
     */
    private ArrayList<TestListInfo.ListBean.AnswerListBean> answerListBeen = new ArrayList<TestListInfo.ListBean.AnswerListBean>();

    public AnswesAdapter(ArrayList<TestListInfo.ListBean.AnswerListBean> answerListBeen, Context mContext) {
        this.answerListBeen = answerListBeen;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return answerListBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return answerListBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        AnswerViewHolder holder = null;
        // Only a freshly inflated row is injected; a recycled row gets its holder back from its
        // tag.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_list_daifu, null);
            holder = new AnswerViewHolder();
            //由insectView找到架包里注解的控件
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (AnswerViewHolder) view.getTag();
        }
        // Both branches set a background because a recycled row may still carry the colour of the
        // option it showed before.
        if (answerListBeen.get(position).isCheck()) {
            holder.layout.setBackgroundResource(R.color.titlebar_color);
        } else {
            holder.layout.setBackgroundResource(R.color.white);
        }
        holder.tv_info.setText(answerListBeen.get(position).getS_answers());
        return view;
    }

    class AnswerViewHolder {
        @ViewInject(R.id.tv_info)
        private TextView tv_info;
        @ViewInject(R.id.layout)
        private LinearLayout layout;
    }
}
