/*
 * Shows the lesson list of the current course and talks to the rest of the course screen through
 * MessageCenter. A tap posts the row position under videostate, and a changes message sets that
 * lesson's i_isfirst to 1. It works on the lesson list that ClassResourceActivity itself holds, so
 * the activity sees every change made here. The listener stays registered from onCreate to
 * onDestroy.
 */
package com.example.administrator.yiluxue.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.ClassResourceActivity;
import com.example.administrator.yiluxue.ui.adapter.ClassPeriodFragmentAdapter;
import com.example.administrator.yiluxue.ui.entity.ClassResourceInfo;
import com.example.administrator.yiluxue.utils.MessageCenter;

import java.util.ArrayList;

/**
 * 课程目录：课时列表，点击课时通知课程界面播放（"videostate"），看完课时后刷新完成标记（"changes"）
 */
public class ClassPeriodFragment extends BaseFragment implements MessageCenter.MessageListener {

    private ArrayList<ClassResourceInfo.ListBean> lessons;
    private ClassPeriodFragmentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageCenter.getInstance().register("changes", this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_classperiod, container, false);
        Bundle bundle = getArguments();
        lessons = ((ClassResourceActivity) getActivity()).lessons;
        // Missing argument keys give false for isdown, null for the strings and 0 for the two
        // ints.
        adapter = new ClassPeriodFragmentAdapter(getActivity(), lessons, bundle.getBoolean("isdown"),
                bundle.getString("className"), bundle.getString("classId"));
        adapter.setVideoSetting(bundle.getString("selIsCheat"), bundle.getString("selIsHanging"),
                bundle.getString("setHangningTime"), bundle.getInt("learningCapture"), bundle.getInt("learningCaptureTime"));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle data = new Bundle();
                data.putInt("position", position);
                MessageCenter.getInstance().post("videostate", data);
            }
        });
        return listView;
    }

    /**
     * 课时看完：标记完成并刷新列表
     */
    @Override
    public void onPositionReceived(Bundle bundle) {
        // Registration happens in onCreate, so a changes message can arrive before onCreateView
        // has built the adapter; it is ignored then.
        if (adapter == null) {
            return;
        }
        int position = bundle.getInt("position", -1);
        // Only a position inside the list, with isFrist false or missing, sets i_isfirst. For
        // example, position 2 of 5 with no isFrist marks lessons[2], while -1 from a missing key
        // changes nothing.
        if (position >= 0 && position < lessons.size() && !bundle.getBoolean("isFrist")) {
            lessons.get(position).setI_isfirst(1);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregister("changes", this);
    }
}
