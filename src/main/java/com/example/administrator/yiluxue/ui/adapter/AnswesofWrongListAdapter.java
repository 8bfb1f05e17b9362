/*
 * Shows the answer options of one wrong-book question. The correct option, where i_iscorrect
 * equals 1, is drawn in green with the suffix "(正确答案)". Every other option is drawn in red with no
 * suffix. It reuses the item_list_daifu row layout but injects only tv_info, and works on the list
 * passed to the constructor.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.WrongSubjectInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AnswesofWrongListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The constructor overwrites this empty list with the caller's list.
     */
    private ArrayList<WrongSubjectInfo.DataBean.AnswerListBean> answerListBeen = new ArrayList<WrongSubjectInfo.DataBean.AnswerListBean>();

    public AnswesofWrongListAdapter(ArrayList<WrongSubjectInfo.DataBean.AnswerListBean> answerListBeen, Context mContext) {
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
        WrongAnswerViewHolder holder = null;
        WrongSubjectInfo.DataBean.AnswerListBean data = answerListBeen.get(position);
        // Injection happens once per inflated row; reused rows take their holder from the tag.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_list_daifu, null);
            holder = new WrongAnswerViewHolder();
            //由insectView找到架包里注解的控件
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (WrongAnswerViewHolder) view.getTag();
        }
        // Only the exact value 1 counts as correct; 0 or any other value takes the red branch.
        // Both branches set colour and text, so a recycled row never keeps the previous option's
        // state.
        if (data.getI_iscorrect() == 1) {
            holder.tv_info.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.tv_info.setText(data.getS_answers() + " (正确答案)");
        } else {
            holder.tv_info.setTextColor(mContext.getResources().getColor(R.color.txt_red2));
            holder.tv_info.setText(data.getS_answers());
        }
        return view;
    }

    class WrongAnswerViewHolder {
        @ViewInject(R.id.tv_info)
        private TextView tv_info;
    }
}
