/*
 * Shows the videos of one downloaded course, each row with a title, a delete checkbox and a round
 * progress bar. For each row getView looks up the matching TaskList in the xUtils database and
 * shows its stored state as progress, or zero when the video file is missing. When the stored
 * record is downloading, it schedules a one-second TimerTask on a Timer that all rows share. The
 * task posts the row's bar to a Handler, which copies the download service's progress into it and
 * cancels the Timer at 100. setData switches between plain mode (type 0, checkboxes hidden) and
 * selection mode, and the checkbox listener writes each row's delete flag back into the list.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.MyService;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.FileUtils;
import com.example.administrator.yiluxue.utils.IdTagUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.view.RoundProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 下载课程详情适配器
 */

public class DownLoadDetaileAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Every row's polling task runs on this one Timer; getView creates it lazily and cancelTimer
     * cancels it and clears it.
     */
    private Timer timer;
    private ArrayList<TaskList> mList;
    private DbManager db;
    /**
     * 0 hides the delete checkboxes; any other value shows them.
     */
    private int type = 0;
    private MyApplication application;
    private ServiceConnection sc;
    private MyService service;
    private String mUID;
    /**
     * Built by the default Handler constructor, so it runs on the Looper of the thread that
     * created the adapter, and progress bars are updated there.
     */
    private final WeakAdapterHandler myHandler;
    private DetailHolder finalHolder;

    public DownLoadDetaileAdapter(Context context, ArrayList<TaskList> list, String uID) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.application = (MyApplication)mContext.getApplicationContext();
        // initService runs before myService is read. If the service is still null here, the
        // adapter is not registered with it, and the handler skips every update.
        application.initService();
        this.service = application.myService;
        if(service != null){
            service.setAdapter(DownLoadDetaileAdapter.this);
        }
        this.mUID = uID;
        myHandler = new WeakAdapterHandler(DownLoadDetaileAdapter.this);
    }

    /**
     * 取消下载定时刷新
     */
    public void cancelTimer() {
        LogUtils.log("取消下载定时器");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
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

    public Timer getTimer() {
        return timer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DetailHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_activitydownload_detail, null);
            holder = new DetailHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (DetailHolder) convertView.getTag();
        }

        // onCheckedChange reads this tag to find which TaskList to flag; it is set before the box
        // is checked below, so a recycled row's change lands on its own item.
        holder.cb_delete.setTag(position);
        if (type == 0) {
            holder.cb_delete.setVisibility(View.GONE);
        } else {
            holder.cb_delete.setVisibility(View.VISIBLE);
            // Each pass checks the same item, so the box ends up matching
            // mList.get(position).delete. Setting it also fires onCheckedChange, which writes that
            // same value back.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(position).delete) {
                    holder.cb_delete.setChecked(true);
                } else {
                    holder.cb_delete.setChecked(false);
                }
            }
        }
        final TaskList model = mList.get(position);
        // Row 0's in-memory model is flagged as downloading each time it is drawn.
        if (position == 0) {
            model.isDownload = true;
        }
        holder.tv_title.setText(model.subName);
        finalHolder = holder;
        try {
            // If opening fails, db keeps its earlier value. The query below then either reuses
            // that earlier handle or throws and lands in the generic catch, and the bar keeps
            // whatever it last showed.
            db = x.getDb(application.getDaoConfig());
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
            LogUtils.log("数据库打开异常："+e.toString());
        }
        int downloading = 0;
        int state = 0;
        try{
            // findFirst returns the first match. If nothing matches, tasklist is null and the
            // NullPointerException is caught below, so downloading stays 0 and no polling starts.
            Selector selector = db.selector(TaskList.class);
            selector.where("videoId", "=", model.videoId);
            selector.or("classesid ","=",model.classesid);
            selector.and("idTag","=", IdTagUtils.getIdTag(mUID));
            TaskList  tasklist = (TaskList)selector.findFirst();
            downloading = tasklist.isDownload ? 1:0;
            state = tasklist.state;
            // Even a stored state of, say, 60 is shown as 0 when the video file is no longer on
            // disk.
            boolean isExists = FileUtils.isFileExists(tasklist.videoId);
            if(!isExists){
                state = 0;
            }
            holder.roundProgressBar.setProgress(state);
        }catch (DbException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.log("下载管理适配器-数据库操作异常信息："+e.toString());
        }
        // The stored record, not the in-memory model, decides whether polling starts. The first
        // tick comes after 1 s, then every 1 s. A redrawn row first drops the task it had.
        if (holder.progressTask != null) {
            holder.progressTask.cancel();
            holder.progressTask = null;
        }
        if (downloading == 1) {
            LogUtils.log("正在下载下标为"+position+"的视频："+model.name+" 的 "+model.subName);
            if(timer == null){
                timer = new Timer();
            }
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // run executes on the Timer's own thread, so it only posts the bar; the bar is
                    // changed in handleMessage.
                    Message message = myHandler.obtainMessage();
                    message.obj = holder.roundProgressBar;
                    myHandler.sendMessage(message);
                }
            };
            holder.progressTask = timerTask;
            timer.schedule(timerTask,1000,1000);
        }
        return convertView;
    }

    //**********定时刷新进度条使用**********//
    private static final class WeakAdapterHandler extends Handler {
        private final WeakReference<DownLoadDetaileAdapter> adapterRef;

        WeakAdapterHandler(DownLoadDetaileAdapter adapter) {
            super();
            adapterRef = new WeakReference<DownLoadDetaileAdapter>(adapter);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownLoadDetaileAdapter adapter = adapterRef.get();
            RoundProgressBar roundProgressBar = (RoundProgressBar)msg.obj;
            if(adapter.service != null){
                LogUtils.log("*****服务Aprogress****"+ adapter.service.progress);
                roundProgressBar.setProgress(adapter.service.progress);
                // All rows read the same single service.progress value, and reaching 100 cancels
                // the shared Timer, which stops the polling of every row, not just this one.
                if(100 == adapter.service.progress){
                    adapter.cancelTimer();
                }
            }
        }
    }

    /**
     * 设置选择或者删除状态
     */
    public void setData(int type) {
        // Redrawing every row applies the new checkbox visibility and checked states.
        this.type = type;
        notifyDataSetChanged();
    }

    private class DetailHolder {
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.cb_delete)
        private CheckBox cb_delete;
        @ViewInject(R.id.roundProgressBar)
        private RoundProgressBar roundProgressBar;
        // the progress poll of the row this view shows
        private TimerTask progressTask;

        /**
         * xUtils attaches this listener to cb_delete when the holder is injected. The row index
         * comes from the tag that getView sets on the box.
         */
        @Event(value = R.id.cb_delete,type = CompoundButton.OnCheckedChangeListener.class)
        private void onCheckedChange(CompoundButton buttonView, boolean isChecked){
            //删除Checkbox状态
            if(isChecked){
                int position = (int)buttonView.getTag();
                mList.get(position).delete = true;
            }else {
                int position = (int)buttonView.getTag();
                mList.get(position).delete = false;
            }
        }

    }

}
