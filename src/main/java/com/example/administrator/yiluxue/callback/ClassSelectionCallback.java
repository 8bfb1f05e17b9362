package com.example.administrator.yiluxue.callback;

import com.example.administrator.yiluxue.ui.entity.CheckClassListInfo;

import java.util.ArrayList;

/**
 * 选课列表勾选变化，按课程类型回调整个列表
 */
public interface ClassSelectionCallback {

    /** 1 专业课 */
    void onMajorCourseChecked(ArrayList<CheckClassListInfo.DataBean> list);

    /** 2 公需课 */
    void onPublicCourseChecked(ArrayList<CheckClassListInfo.DataBean> list);

    /** 3 选修课 */
    void onElectiveCourseChecked(ArrayList<CheckClassListInfo.DataBean> list);
}
