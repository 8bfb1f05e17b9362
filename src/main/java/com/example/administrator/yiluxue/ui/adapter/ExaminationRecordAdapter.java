/*
 * Shows a user's exam attempts, numbered by list position, with each attempt's score and creation
 * time. A tap on an attempt's wrong-answer link opens WrongSubjectActivity for that record. The
 * record reaches the click handler through the link view's tag, which getView sets on every bind.
 * The adapter casts its context to ExaminationRecordActivity and uses that activity to start the
 * next screen.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.manager.ActivityStack;
import com.example.administrator.yiluxue.ui.ExaminationRecordActivity;
import com.example.administrator.yiluxue.ui.WrongSubjectActivity;
import com.example.administrator.yiluxue.ui.entity.ClassInfoExamInfo;
import com.example.administrator.yiluxue.utils.DateFormatUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ExaminationRecordAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The empty list from the initializer is replaced in the constructor by the caller's list.
     */
    private ArrayList<ClassInfoExamInfo.DataBean> mList  = new ArrayList<>();
    private ExaminationRecordActivity activity;

    public ExaminationRecordAdapter(ArrayList<ClassInfoExamInfo.DataBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // The context must be an ExaminationRecordActivity, or this cast throws
        // ClassCastException.
        this.activity = (ExaminationRecordActivity)context;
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
        RecordHolder holder;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_examination_records, null);
            holder = new RecordHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        }else {
            holder = (RecordHolder)convertView.getTag();
        }
        holder.tv_time.setVisibility(View.VISIBLE);
        // Numbers follow list order, so position 0 shows "第1次考试".
        holder.tv_num.setText("第"+(position+1)+"次考试");
        holder.tv_score.setText(mList.get(position).getF_exam_score()+"分");
        // Appending "000" turns a seconds value into milliseconds, so "1500000000" becomes
        // 1500000000000. A null or non-numeric value throws NumberFormatException.
        long createTime = Long.parseLong(mList.get(position).getS_createTime()+"000");
        String createTimeText = DateFormatUtil.format(createTime,"yyyy-MM-dd HH:mm:ss");
        holder.tv_time.setText(createTimeText);
        // A recycled row gets the tag of its current record, so a click opens the attempt the row
        // now shows.
        holder.tv_wrong_record.setTag(mList.get(position)) ;
        return convertView;
    }

    class RecordHolder {
        @ViewInject(R.id.tv_score)
        private TextView tv_score;
        @ViewInject(R.id.wrong_record_tv)
        private TextView tv_wrong_record;
        @ViewInject(R.id.tv_time2)
        private TextView tv_time;
        @ViewInject(R.id.tv_num)
        private TextView tv_num;

        @Event(R.id.wrong_record_tv)
        private void onClick(View view) {
            // The tag was set in getView to this row's record, whose id becomes the "rid" extra.
            ClassInfoExamInfo.DataBean  data = ( ClassInfoExamInfo.DataBean)view.getTag();
            switch (view.getId()) {
                //错题记录
                case R.id.wrong_record_tv:
                    Intent intent = new Intent(activity, WrongSubjectActivity.class);
                    intent.putExtra("rid",(data.getI_id()));
                    ActivityStack.getInstance().startActivityAndRecord(activity, intent, true);
                    break;
            }
        }
    }
}
