/*
 * Shows the study-process help page. After view injection, initView sets the title and fills a
 * vertical RecyclerView with a HelpStepAdapter built over the imageIds array. onClick lets the
 * left and right arrow buttons step an ImageSwitcher through the same array. currentStep is the
 * shared cursor: it is kept within 0..imageIds.length-1, and each arrow is hidden at its end.
 * initStatusBar passes the included title-bar view to TitleBarHelper.
 */
package com.example.administrator.yiluxue.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.adapter.HelpStepAdapter;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 学习流程帮助页面
 */
@ContentView(R.layout.activity_helpdetails2)
public class HelpDetail2Activity extends BaseActivity2 {

    @ViewInject(R.id.include_helpdetails2_view)
    private LinearLayout includeView;

    @ViewInject(R.id.btn_left2)
    private ImageButton btn_left2;

    @ViewInject(R.id.btn_right)
    private ImageButton btn_right;

    @ViewInject(R.id.tv_title)
    private TextView mTv_title;

    private RecyclerView recyclerView;

    private HelpStepAdapter adapter;

    /**
     * Index into imageIds of the picture currently in the ImageSwitcher; starts at the first
     * entry, so the left arrow has nothing to go back to.
     */
    private int currentStep = 0;

    //切换显示资源id
    private int[] imageIds = new int[]{
            R.mipmap.imge_help01,
            R.mipmap.imge_help_study_year01,
            R.mipmap.imge_help_study_year02,
            R.mipmap.imge_help02,
            R.mipmap.imge_help03,
            R.mipmap.imge_help04,
            R.mipmap.imge_help05,
            R.mipmap.imge_help06
    };

    @ViewInject(R.id.imge_switcher)
    private ImageSwitcher imageSwitcher;

    /**
     * One handler serves all three ids: btn_left closes the page, and the two arrows move the
     * cursor.
     */
    @Event({R.id.btn_left, R.id.btn_left2, R.id.btn_right})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_left2:// 向左按钮
                // The cursor is only lowered above 0, so pressing left at the first picture leaves
                // it at 0.
                if (currentStep > 0) {
                    currentStep--;
                }
                break;
            case R.id.btn_right: // 向右按钮
                // With eight entries the last index is 7; pressing right at 7 leaves the cursor
                // there, and the check below hides the right arrow.
                if (currentStep < imageIds.length - 1) {
                    currentStep++;
                }
                break;
        }
        // Runs after every press, so the picture and both arrows always match currentStep. For
        // example, moving from 0 to 1 shows the second image and makes the left arrow visible.
        imageSwitcher.setImageResource(imageIds[currentStep]);
        if (currentStep == 0) {
            btn_left2.setVisibility(View.INVISIBLE);
        } else {
            btn_left2.setVisibility(View.VISIBLE);
        }
        if (currentStep == imageIds.length - 1) {
            btn_right.setVisibility(View.INVISIBLE);
        } else {
            btn_right.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_helpdetails2;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initView() {
        // Fills the @ViewInject fields; mTv_title and the other injected views are used only after
        // this call.
        x.view().inject(this);
        mTv_title.setText("学习流程");
        recyclerView = findViewById(R.id.rv_help_center_list);
        initRecyclerView();
    }

    private void initRecyclerView(){
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter is built only once over imageIds, so a repeated call reattaches the same
        // adapter instead of creating another.
        if (adapter == null)
            adapter = new HelpStepAdapter(this, imageIds);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }
}
