/*
 * Lists courses for selection, each row with an image check mark, the course name, its class count
 * and a trial link. Tapping the check mark flips the item's check flag and repaints the mark at
 * once. It then passes the whole list to one of three ClassSelectionCallback methods, picked by
 * the item's course type. Tapping the trial link opens ClassResourceActivity for that course, with
 * the tid stored through setTid. Each row keeps its current item in the tags of both tappable
 * views, so the click handler works on the item that a recycled row now shows.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.callback.ClassSelectionCallback;
import com.example.administrator.yiluxue.ui.ClassResourceActivity;
import com.example.administrator.yiluxue.ui.entity.CheckClassListInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StudyCenter1DetailAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CheckClassListInfo.DataBean> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    int type = 0;
    private ClassSelectionCallback callBack;
    /**
     * Starts empty; the trial link sends whatever value setTid last stored, so setTid must run
     * before a tap for a tid to reach the started activity.
     */
    private String mTid = "";

    public StudyCenter1DetailAdapter(Context mContext, ArrayList<CheckClassListInfo.DataBean> mList, ClassSelectionCallback callBack) {
        this.mContext = mContext;
        this.mList = mList;
        this.callBack = callBack;
        mInflater = LayoutInflater.from(mContext);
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
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckClassListInfo.DataBean item = mList.get(position);
        // Overwritten on every bind, so it holds the type of the row bound last, not of any
        // particular visible row.
        type = item.getI_ctype();
        StudyCenterDetailHolder studyCenterNotBuyHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_studycener_notbuy1, null);
            studyCenterNotBuyHolder = new StudyCenterDetailHolder();
            x.view().inject(studyCenterNotBuyHolder, convertView);
            convertView.setTag(studyCenterNotBuyHolder);
        } else {
            studyCenterNotBuyHolder = (StudyCenterDetailHolder) convertView.getTag();
        }
        // Shown on every bind because the other adapter on this layout hides it. The image is
        // chosen from isCheck, so a recycled row never keeps the previous item's mark.
        studyCenterNotBuyHolder.checkBox.setVisibility(View.VISIBLE);
        if (item.isCheck()) {
            studyCenterNotBuyHolder.checkBox.setBackgroundResource(R.mipmap.bg_checkbox_blue);
        } else {
            studyCenterNotBuyHolder.checkBox.setBackgroundResource(R.mipmap.bg_checkbox_gray);
        }
        // Progress belongs to the studied-course list; this list shows the class count instead.
        studyCenterNotBuyHolder.study_progress.setVisibility(View.GONE);
        studyCenterNotBuyHolder.tv_className.setText(item.getS_courseName());
        studyCenterNotBuyHolder.tv_classTime.setText("课时：" + item.getI_classesNum());

        // The item itself is stored, not its position, so the handler can toggle it without
        // indexing mList.
        studyCenterNotBuyHolder.checkBox.setTag(item);
        studyCenterNotBuyHolder.tv_try.setTag(item);
        return convertView;
    }

    class StudyCenterDetailHolder {

        @ViewInject(R.id.tv_className)
        private TextView tv_className;
        @ViewInject(R.id.tv_classTime)
        private TextView tv_classTime;
        @ViewInject(R.id.tv_try)
        private TextView tv_try;
        @ViewInject(R.id.study_progress)
        private TextView study_progress;
        @ViewInject(R.id.checkbox)
        private ImageView checkBox;

        /**
         * One handler serves both views: xUtils routes clicks on either id here, and the view id
         * picks the branch.
         */
        @org.xutils.view.annotation.Event(type = View.OnClickListener.class, value = {R.id.checkbox, R.id.tv_try})
        private void onClick(View view) {
            if (view.getId() == R.id.checkbox) {
                CheckClassListInfo.DataBean dataBean = (CheckClassListInfo.DataBean) view.getTag();
                // The mark is repainted here directly rather than through notifyDataSetChanged, so
                // only the tapped row is redrawn.
                dataBean.setCheck(!dataBean.isCheck());
                if (dataBean.isCheck()) {
                    checkBox.setBackgroundResource(R.mipmap.bg_checkbox_blue);
                } else {
                    checkBox.setBackgroundResource(R.mipmap.bg_checkbox_gray);
                }
                // The callbacks receive the whole list, not just the changed item. The tapped
                // item's type picks the callback; with a type other than 1, 2 or 3 the toggle
                // still happens but no callback runs.
                if (dataBean.getI_ctype() == 3) {
                    callBack.onElectiveCourseChecked(mList);
                } else if (dataBean.getI_ctype() == 1) {
                    callBack.onMajorCourseChecked(mList);
                } else if (dataBean.getI_ctype() == 2) {
                    callBack.onPublicCourseChecked(mList);
                }


            } else if (view.getId() == R.id.tv_try) {
                CheckClassListInfo.DataBean dataBean = (CheckClassListInfo.DataBean) view.getTag();
                int cId = dataBean.getI_cid();
                Intent intent = new Intent(mContext, ClassResourceActivity.class);
                // The course id is sent as a string, so 42 becomes "42".
                intent.putExtra("id", Integer.toString(cId));
                intent.putExtra("tid", mTid);
                intent.putExtra("clickSoure", "isCourseSelection");
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Returns the list the adapter reads from, so the check flags set by taps can be seen in it.
     */
    public ArrayList<CheckClassListInfo.DataBean> getmList() {
        return mList;
    }

    /**
     * Replaces the reference rather than copying it; later changes the caller makes to newList
     * show up on the next refresh.
     */
    public void setNewData(ArrayList<CheckClassListInfo.DataBean> newList) {
        mList = newList;
        notifyDataSetChanged();
    }

    public void setTid(String tid) {
        mTid = tid;
    }
}
