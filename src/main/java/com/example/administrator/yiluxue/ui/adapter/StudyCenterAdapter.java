/*
 * Builds the study-center list, one row per training item, with its title, the days left for
 * training and exam, a status image and up to three buttons. For each row, getView reads the
 * logged-in user's data from preferences to decide whether the certificate button may appear, and
 * turns the item's remaining-day count into both countdown texts. It then sets button visibility
 * and labels from the purchase state, exam setting, certificate and pass flags and refund state,
 * with later rules overriding earlier ones. The test and certificate buttons forward taps to an
 * OnItemChildClickListener set by the caller. The context must be a StudyCenterActivity.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.StudyCenterActivity;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.StudyCenterInfo;
import com.example.administrator.yiluxue.utils.DateFormatUtil;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.PreferenceUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StudyCenterAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<StudyCenterInfo.DataBean> mList;
    private LayoutInflater mInflater;
    private StudyCenterActivity activity;
    /**
     * Taken once in the constructor; getView reads the stored login JSON from it on every bind.
     */
    private PreferenceUtils preferenceUtils = null;
    private OnItemChildClickListener mOnItemChildClickListener;

    public StudyCenterAdapter(Context context, ArrayList<StudyCenterInfo.DataBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
        activity = (StudyCenterActivity) context;
        preferenceUtils = PreferenceUtils.getInstance(context);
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
        // With a single view type, any recycled row can be rebound, so every view whose state
        // varies is set again below.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudyCenterInfo.DataBean item = mList.get(position);
        StudyCenterItemHolder myViewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_studycenter, null);
            myViewHolder = new StudyCenterItemHolder(convertView);
            x.view().inject(myViewHolder, convertView);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (StudyCenterItemHolder) convertView.getTag();
        }
        // Parsed again for each row, so a change to the stored login string shows up on the next
        // bind.
        LoginInfo.DataBean loginDataBean = JsonUtils.fromJson(preferenceUtils.getString("loginStr", ""), LoginInfo.DataBean.class);
        String site = loginDataBean.getS_learningsite();
        String siteNlab = "portal.example";
        // equals is called on the constant, so a null site counts as a different site and shows
        // the button.
        if (siteNlab.equals(site)) {                // 该学习站点不显示证书按钮
            myViewHolder.btn_watchCertificate.setVisibility(View.GONE);
        } else {
            myViewHolder.btn_watchCertificate.setVisibility(View.VISIBLE);
        }
        myViewHolder.tv_title.setText(item.getS_name());
        // starttime and nowtime are only logged; parseLong throws NumberFormatException if either
        // value is not a plain number.
        long starttime = Long.parseLong(item.getS_stime());
        long nowtime = Long.parseLong(DateFormatUtil.getTimestamp(DateFormatUtil.getNow("yyyy-MM-dd"), "yyyy-MM-dd"));
        LogUtils.log(" 今天时间戳 ： " + nowtime + " , 开始时间（时间戳） ：" + starttime);
        // The end-time field is treated as the number of days left; Integer.parseInt throws
        // NumberFormatException on text that is not a whole number.
        long monthNum = Integer.parseInt(item.getS_etime());
        LogUtils.log("考试结束时间 ： " + monthNum);
        String strtrain;
        String strtest;
        // A count of 0 or less means ended, exactly 1 means the last day, and any larger count is
        // shown as that many days; for example, 12 gives 距离培训结束：12天.
        if (monthNum <= 0) {
            strtrain = "距离培训结束：已结束";
            strtest = "距离考试结束：已结束";
        } else if (monthNum == 1) {
            strtrain = "距离培训结束：今天是最后一天";
            strtest = "距离考试结束：今天是最后一天";
        } else {
            strtrain = "距离培训结束：" + monthNum + "天";
            strtest = "距离考试结束：" + monthNum + "天";
        }

        // The fixed prefix 距离培训结束： is 7 characters long, so the range from 7 to the text length
        // covers only the part after it; for 距离培训结束：12天 that part is 12天.
        ValidationUtils.setColoredText(mContext, myViewHolder.tv_train, 7, strtrain.length(), strtrain, R.color.txt_red2);
        ValidationUtils.setColoredText(mContext, myViewHolder.tv_test, 7, strtest.length(), strtest, R.color.txt_red2);

        // Reset to visible on every bind because the branches below only hide these buttons, and a
        // recycled row may still be hidden.
        myViewHolder.btn_testCenter.setVisibility(View.VISIBLE);
        myViewHolder.btn_watchClass.setVisibility(View.VISIBLE);
        if (item.getI_selClassNum() > 0) {                                               // 课程领取数 >0
            // An exam setting other than 1, 2 or 3 leaves both buttons visible.
            if (item.getI_examSettings() == 3) {                                   // 3：不需要考试
                myViewHolder.btn_testCenter.setVisibility(View.GONE);
            } else if (item.getI_examSettings() == 2) {
                myViewHolder.btn_watchClass.setVisibility(View.GONE);                // 2：先考试后学习
            } else if (item.getI_examSettings() == 1) {                               // 1：先学习后考试
                myViewHolder.btn_testCenter.setVisibility(View.VISIBLE);
            }

            // The site rule above still holds: that site never shows the certificate button.
            if (item.getI_isPrintCert() == 1 && !siteNlab.equals(site)) {                       //  是否能打印证书  0 false 1 true
                myViewHolder.btn_watchCertificate.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.btn_watchCertificate.setVisibility(View.GONE);
            }
            // A passed item always gets the completed image and the view label. Otherwise the day
            // count decides: 0 or less gives the unfinished image, and more than 0 gives the
            // in-study image with the start label.
            if (item.getI_isqualified() == 1) {                     // 是否合格 0 false 1 true
                myViewHolder.img_pic.setBackgroundResource(R.mipmap.img_yiwancheng);
                myViewHolder.btn_watchClass.setText("查看课程");
            } else {
                if (monthNum <= 0) {
                    myViewHolder.img_pic.setBackgroundResource(R.mipmap.img_weiwancheng);
                    myViewHolder.btn_watchClass.setText("查看课程");
                } else {
                    myViewHolder.img_pic.setBackgroundResource(R.mipmap.img_zaixue);
                    myViewHolder.btn_watchClass.setText("开始学习");
                }
            }

            // Checked last in this branch, so a refund overrides the labels and visibility set
            // above and leaves only the watch-class button, showing the refund text.
            if (item.getI_state() == 5) { // 退款中
                myViewHolder.btn_watchClass.setText("退款申请中");
                myViewHolder.btn_watchCertificate.setVisibility(View.GONE);
                myViewHolder.btn_testCenter.setVisibility(View.GONE);
            }
        } else {                                                        // 未购买
            myViewHolder.img_pic.setBackgroundResource(R.mipmap.img_weigoumai);
            String signupETime = item.getS_signupETime();
            // isEmpty is checked first, so parseInt never runs on empty text. An empty sign-up end
            // value counts as open, and a value of 0 or less shows the closed label.
            if (!TextUtils.isEmpty(signupETime) && Integer.parseInt(signupETime) <= 0){
                myViewHolder.btn_watchClass.setText("报名结束");
            }else{
                myViewHolder.btn_watchClass.setText("开始选课");
            }
            myViewHolder.btn_testCenter.setVisibility(View.GONE);
            myViewHolder.btn_watchCertificate.setVisibility(View.GONE);
        }
        // Items are tagged so a listener can read the row's item from the tapped view;
        // btn_watchClass gets neither a tag nor a click binding here.
        myViewHolder.btn_watchCertificate.setTag(item);
        myViewHolder.btn_testCenter.setTag(item);
        myViewHolder.bindChildClicks(position, myViewHolder.btn_testCenter, myViewHolder.btn_watchCertificate);
        return convertView;
    }

    public interface OnItemChildClickListener{
        /**
         * Receives a tap on a row's child button, together with the adapter, the tapped view and
         * the row position.
         */
        void onItemChildClick(BaseAdapter adapter, View childView, int position);
    }

    /**
     * Can be set after rows are bound, because each click reads this field when it fires; while it
     * is null, taps do nothing.
     */
    public void setOnItemChildClickListener(OnItemChildClickListener listener){
        mOnItemChildClickListener = listener;
    }

    class StudyCenterItemHolder {
        @ViewInject(R.id.img_pic)
        private ImageView img_pic;
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.tv_end_train)
        private TextView tv_train;
        @ViewInject(R.id.tv_end_test)
        private TextView tv_test;
        @ViewInject(R.id.btn_testCenter)
        private TextView btn_testCenter;
        @ViewInject(R.id.btn_watchCertificate)
        private TextView btn_watchCertificate;
        @ViewInject(R.id.btn_watchClass)
        private TextView btn_watchClass;

        public StudyCenterItemHolder(View view) {
            new SparseArray<>();
        }

        /**
         * Called on each bind, so a recycled row's listeners are replaced and capture the position
         * of the item the row now shows; null views are skipped.
         */
        private void bindChildClicks(final int position, View... view) {
            for (View v : view) {
                if (v != null) {
                    if (!v.isClickable()) {
                        v.setClickable(true);
                    }
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOnItemChildClickListener != null) {
                                mOnItemChildClickListener.onItemChildClick(StudyCenterAdapter.this, view, position);
                            }
                        }
                    });
                }
            }
        }
    }

}
