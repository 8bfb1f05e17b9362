/*
 * Lists exams by major name, with a button to take the exam and a text that opens the exam record.
 * The button is enabled only when the entry is not yet qualified. xUtils routes clicks on both
 * views, through the @Event annotation, to the holder's onClick. That handler reads the bean from
 * the clicked view's tag and, through ActivityStack, starts either ExaminationRecordActivity with
 * the tid or WindowofExamActivity with the whole bean as JSON.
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
import com.example.administrator.yiluxue.ui.ClassofExamActivity;
import com.example.administrator.yiluxue.ui.ExaminationRecordActivity;
import com.example.administrator.yiluxue.ui.WindowofExamActivity;
import com.example.administrator.yiluxue.ui.entity.ClassofExamInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClassofExamAdapter extends BaseAdapter {
    private ArrayList<ClassofExamInfo.DataBean> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private ClassofExamActivity activity;
 public   ClassofExamAdapter(ArrayList<ClassofExamInfo.DataBean> dataList,Context context)
 {
   this.mList = dataList;
     mContext=context;
     mInflater=LayoutInflater.from(mContext);
    // The cast means this adapter can only be built with a ClassofExamActivity; any other context
    // throws ClassCastException.
    activity = (ClassofExamActivity) mContext;
 }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassofExamViewHolder holder;
        ClassofExamInfo.DataBean dataBean = mList.get(position);

        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.item_activity_classofexam,null);
            holder = new ClassofExamViewHolder();
            // Besides the annotated fields, this also registers the holder's @Event click handler
            // on this row's two views.
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (ClassofExamViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(dataBean.getS_majorName());
        // 0 shows the take-exam image and enables the button; any other value shows the qualified
        // image and disables it, so it ignores clicks.
        if(dataBean.getI_isqualified()==0)
        {
            holder.btn_goTest.setBackgroundResource(R.mipmap.img_gotest);
            holder.btn_goTest.setEnabled(true);
        }
        else{
            holder.btn_goTest.setBackgroundResource(R.mipmap.img_yihege);
            holder.btn_goTest.setEnabled(false);
        }
        // Tags are reset on every bind, so clicks on a recycled row act on the exam it currently
        // shows.
        holder.btn_goTest.setTag(dataBean);
        holder.tv_wrong.setTag(dataBean);
        return convertView;
    }
    /**
     * Non-static so onClick can reach the adapter's activity field.
     */
    class ClassofExamViewHolder{
        @ViewInject(R.id.tv_name)
        private TextView tv_title;

        @ViewInject(R.id.tv_wrong)
        private TextView tv_wrong;
        @ViewInject(R.id.btn_goTest)
        private TextView btn_goTest;
        @Event(value = {R.id.tv_wrong, R.id.btn_goTest})
        private void onClick(View v) {
            Intent intent = new Intent();
            // The bean is the one put on the tag during the last bind.
            ClassofExamInfo.DataBean dataBean = (ClassofExamInfo.DataBean) v.getTag();
            LogUtils.debug("考试信息 ： " + dataBean.toString());
            switch (v.getId()) {
                case R.id.tv_wrong:
                    intent.setClass(activity, ExaminationRecordActivity.class);
                    intent.putExtra("tid", dataBean.getI_tid());
                    break;
                case R.id.btn_goTest:
                    LogUtils.debug(" 进入考试 onClick ： " + dataBean.getI_tid() + " , getIsqualified : " + dataBean.getI_isqualified() + " , dataBean :" + dataBean);
                    intent.setClass(activity, WindowofExamActivity.class);
                    // The full bean is serialized to JSON under the "dateList" key, rather than
                    // passing only the tid as the record screen does.
                    intent.putExtra("dateList", JsonUtils.toJson(dataBean));
                    break;
            }
            ActivityStack.getInstance().startActivityAndRecord(activity, intent,true);
        }
    }
}
