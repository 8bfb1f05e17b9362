/*
 * Shows the wrong-question book, one row per WrongSubjectInfo.DataBean: a numbered title, a nested
 * list of its options, the user's answer and the analysis. Rows are reused through a holder in the
 * view tag, and each bind gives the nested list a fresh AnswesofWrongListAdapter over that
 * question's own options.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.WrongSubjectInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 错题本：每行一道错题，选项交给 AnswesofWrongListAdapter（正确答案标绿）
 */
public class WrongSubjectListAdapter extends BaseAdapter {
    /**
     * Kept for the nested option adapters built in getView.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<WrongSubjectInfo.DataBean> mList;

    public WrongSubjectListAdapter(ArrayList<WrongSubjectInfo.DataBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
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
        WrongSubjectHolder holder;
        WrongSubjectInfo.DataBean data = mList.get(position);
        // Inflate and inject only for a new row; a recycled row already holds its holder in the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_wrongsubject, null);
            holder = new WrongSubjectHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (WrongSubjectHolder) convertView.getTag();
        }
        // Numbering is 1-based from the row position: position 0 shows 1. followed by the title.
        holder.tv_subject.setText((position + 1) + "." + data.getS_title());
        // A new option adapter is set on every bind, so a recycled row never keeps the options of
        // its previous question.
        holder.lv_answers.setAdapter(new AnswesofWrongListAdapter(
                (ArrayList<WrongSubjectInfo.DataBean.AnswerListBean>) data.getAnswerList(), mContext));
        // TextUtils.isEmpty treats null and empty alike, so a missing answer shows 未作答 and a
        // missing analysis shows 暂无.
        holder.tv_useranswer.setText("您的答案：" + (TextUtils.isEmpty(data.getS_useranswer()) ? "未作答" : data.getS_useranswer()));
        holder.tv_analysis.setText("解析：" + (TextUtils.isEmpty(data.getS_analysis()) ? "暂无" : data.getS_analysis()));
        return convertView;
    }

    class WrongSubjectHolder {
        @ViewInject(R.id.tv_subject)
        private TextView tv_subject;
        @ViewInject(R.id.lv_answers)
        private ListView lv_answers;
        @ViewInject(R.id.tv_useranswer)
        private TextView tv_useranswer;
        @ViewInject(R.id.tv_analysis)
        private TextView tv_analysis;
    }
}
