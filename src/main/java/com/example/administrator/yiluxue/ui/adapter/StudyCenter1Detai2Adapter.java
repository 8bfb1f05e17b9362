/*
 * Lists studied courses with a progress line, using the item_studycener_notbuy1 row layout that
 * StudyCenter1DetailAdapter also uses. Each bound row hides the layout's check image, class-time
 * and trial views, so only the course name and the progress remain. Rows are recycled through a
 * StudyCenterNotBuyHolder kept as the view's tag.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.StudyCenterDetailInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StudyCenter1Detai2Adapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<StudyCenterDetailInfo.DataBean> mList = new ArrayList<>();
    private LayoutInflater mInflater;

    public StudyCenter1Detai2Adapter(Context mContext, ArrayList<StudyCenterDetailInfo.DataBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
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
        // BaseAdapter's default puts every row in one view type, so any recycled row can be
        // rebound here.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudyCenterDetailInfo.DataBean item = mList.get(position);
        StudyCenterNotBuyHolder studyCenterNotBuyHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_studycener_notbuy1, null);
            studyCenterNotBuyHolder = new StudyCenterNotBuyHolder();
            x.view().inject(studyCenterNotBuyHolder, convertView);
            convertView.setTag(studyCenterNotBuyHolder);
        } else {
            studyCenterNotBuyHolder = (StudyCenterNotBuyHolder) convertView.getTag();
        }
        // StudyCenter1DetailAdapter shows these views in the same layout; here they are hidden on
        // every bind.
        studyCenterNotBuyHolder.checkBox.setVisibility(View.GONE);
        int progress = item.getI_learningProgress();
        // Caps the shown value at 100, so 130 is shown as 100%; values below 100, including
        // negatives, pass unchanged.
        progress = Math.min(progress, 100);
        studyCenterNotBuyHolder.study_progress.setText("学习进度：" + progress + "%");
        studyCenterNotBuyHolder.tv_className.setText(item.getS_courseName());
        studyCenterNotBuyHolder.tv_classTime.setVisibility(View.GONE);
        studyCenterNotBuyHolder.tv_try.setVisibility(View.GONE);

        return convertView;
    }

    class StudyCenterNotBuyHolder {

        @ViewInject(R.id.tv_className)
        private TextView tv_className;
        @ViewInject(R.id.tv_classTime)
        private TextView tv_classTime;
        @ViewInject(R.id.tv_try)
        private TextView tv_try;
        @ViewInject(R.id.study_progress)
        private TextView study_progress;
        /**
         * Typed as ImageView although the id is checkbox; the other adapter on this layout uses
         * the same view as a tappable image.
         */
        @ViewInject(R.id.checkbox)
        private ImageView checkBox;
    }
}
