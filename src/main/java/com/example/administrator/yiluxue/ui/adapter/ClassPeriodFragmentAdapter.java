/*
 * Lists the lessons of one course, showing title, speaker and a completed or uncompleted mark, and
 * when downloading is allowed it turns each row's download icon into a button that queues the
 * lesson's video. A click first checks storage permission. If the video file already exists, it
 * refreshes or creates the current user's TaskList row in the xUtils database. Otherwise it checks
 * the network type and, on Wi-Fi or after confirmation on mobile data, calls saveDb, which records
 * a task and starts the download service. Settings passed to setVideoSetting are copied into every
 * task written after that call. The Context must be an Activity whose application object is
 * MyApplication, because it is cast to both.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.ClassResourceInfo;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.FileUtils;
import com.example.administrator.yiluxue.utils.IdTagUtils;
import com.example.administrator.yiluxue.utils.AlertDialogHelper;
import com.example.administrator.yiluxue.utils.NetworkUtils;
import com.example.administrator.yiluxue.utils.PreferenceUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.Selector;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 课时列表Adapter
 */
public class ClassPeriodFragmentAdapter extends BaseAdapter{

    /**
     * Also cast to Activity, both to request permissions and to read the "tid" extra from its
     * intent, so a non-Activity context fails on click.
     */
    private  Context mContext;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so rows always read the caller's current list contents.
     */
    private ArrayList<ClassResourceInfo.ListBean> mLists;
    /**
     * Fixed at construction; when false no click listener is set and the download icon is hidden.
     */
    private boolean isDown = false;    //是否能够下载
    private String mClassName;
    /**
     * Remains null when the constructor fails to open the database.
     */
    private org.xutils.DbManager dbManager;
    private String classId;
    /**
     * Read once from preferences, defaulting to empty; every database query and saved task tags
     * its rows with IdTagUtils.getIdTag of this value, which keeps tasks per user.
     */
    private final String mUID;

    /**
     * Default video settings until setVideoSetting replaces them; they are copied into each
     * TaskList this adapter writes.
     */
    private String mIsCheat = "1";
    private String mIsHanging = "0";
    private String mHangTime = "10";
    private int mLearningCapture = -1;
    private int mLearningCaptureTime = 0;


    public ClassPeriodFragmentAdapter(Context context, ArrayList<ClassResourceInfo.ListBean> lists, boolean haveDown, String className, String classId) {
        this.mContext = context;
        this.mLists = lists;
        this.isDown = haveDown;
        this.mClassName = className;
        this.classId = classId;

        inflater = LayoutInflater.from(mContext);
        try {
            // Only SQLiteCantOpenDatabaseException is caught here; it is logged and construction
            // carries on with no database.
            dbManager = x.getDb(((MyApplication) mContext.getApplicationContext()).getDaoConfig());
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
            LogUtils.debug("数据库打开异常：" + e.toString());
        }
        mUID = PreferenceUtils.getInstance(mContext).getString("uid", "");
        LogUtils.debug("课时列表适配器获取UID：" + mUID);
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int i) {
        return mLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassPeriodViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_list_classperiod,null);
            holder = new ClassPeriodViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ClassPeriodViewHolder) convertView.getTag();
        }

        ClassResourceInfo.ListBean dataBean = mLists.get(position);

        holder.classNameView.setText(dataBean.getS_className());
        holder.professionalNameView.setText("主讲人："+dataBean.getS_author());
        // The bean travels on the view's tag, so the click handler reads whichever lesson the
        // recycled row is currently bound to.
        holder.downImageView.setTag(dataBean);

        LogUtils.debug("*****first***"+dataBean.getI_isfirst());
        LogUtils.debug("dataBean.getI_isfirst() : " + dataBean.getI_isfirst());
        // Only 0 shows the uncompleted mark; any other value counts as completed.
        if (dataBean.getI_isfirst() == 0) {
            holder.flagImageView.setBackgroundResource(R.mipmap.uncompleted);//未完成的灰色勾
        } else {
            holder.flagImageView.setBackgroundResource(R.mipmap.completed);//完成的绿色勾
        }

        if(isDown){
            // A new listener is attached on every bind, replacing the one left by the row's
            // previous lesson.
            holder.downImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Taken from the tag at click time rather than captured from this bind, for
                    // the recycling reason above.
                    final ClassResourceInfo.ListBean bean = (ClassResourceInfo.ListBean) view.getTag();

                    LogUtils.debug("mIsCheat:" + mIsCheat + "\n" +
                            "mIsHanging:" + mIsHanging + "\n" +
                            "mHangTime:" + mHangTime + "\n" +
                            "isFirst:" + bean.getI_isfirst()  + "\n" +
                            "mUID:" + mUID  + "\n" +
                            "mLearningCapture:" + mLearningCapture  + "\n" +
                            "mLearningCaptureTime:" + mLearningCaptureTime);

                    //判断权限
                    if (!com.yanzhenjie.permission.AndPermission.hasPermissions(mContext, com.yanzhenjie.permission.Permission.Group.STORAGE)) {
                        // Without storage permission the click only triggers the request and
                        // stops; the user has to tap again once permission is granted.
                        ValidationUtils.requestPermission((Activity) mContext);
                        return;
                    }
                    //判断手机里面有没有次视频
                    boolean downloaded = FileUtils.isDownloaded(bean.getS_videoPath());
                    // A file that is already present needs no network, so this branch only brings
                    // the database into line and then returns.
                    if (downloaded) {

                        //在看一下是否需要进行绑定数据库刷新
                        LogUtils.debug("***您手机已经下载了该视频***");

                        try {
                            //检测数据库
                            Selector selector = dbManager.selector(TaskList.class);
                            selector.where("classesid ", "=", "" + bean.getI_id());
                            selector.and("idTag", "=", IdTagUtils.getIdTag(mUID));

                            long count = selector.count();
                            if (count > 0)

                            {

                                //已经下载了
                                ToastUtils.showToast(mContext, "手机已经下载了该视频");
                                LogUtils.debug("视频已下载，数据完整");

                                // When several rows match, only the first is brought up to date.
                                TaskList task = (TaskList) selector.findFirst();

                                // Counts the capture fields that differ from the current settings.
                                // For example, a stored learningCapture of 0 against the default
                                // -1 gives 1, so one write is made; when both fields already
                                // match, nothing is written.
                                int updateCount = 0;

                                String [] updateColumnName = {};


                                if (mLearningCapture != task.learningCapture) {
                                    task.learningCapture = mLearningCapture;
                                    updateCount++;
                                }

                                if (mLearningCaptureTime != task.learningCaptureTime) {
                                    task.learningCaptureTime = mLearningCaptureTime;
                                    updateCount++;
                                }

                                LogUtils.debug("需要更新字段的数量："+updateCount);

                                if (updateCount > 0) {
                                    dbManager.update(task, updateColumnName);
                                }
                            } else {
                                //视频已下载--但是数据不完整
                                LogUtils.debug("但是下载的视频跟你没关系了,现在进行绑定");

                                // This branch only binds the existing file to the current user. It
                                // uses state 100, where saveDb uses 0.
                                TaskList task = new TaskList();
                                task.name = mClassName;
                                task.videoId = bean.getS_videoPath();
                                task.isDownload = false;
                                task.state = 100;
                                task.author = bean.getS_author();
                                task.delete = false;
                                task.subName = bean.getS_className();
                                task.classesid = String.valueOf(bean.getI_id());
                                task.cid = classId;
                                task.lasttime = bean.getI_lasttime();
                                // Comes from the hosting activity's intent, so it is null when
                                // that extra is absent.
                                task.tid = ((Activity) mContext).getIntent().getStringExtra("tid");

                                task.isCheat = mIsCheat;
                                task.isFirst = bean.getI_isfirst();
                                task.isHang = mIsHanging;
                                task.hangTime = mHangTime;

                                task.idTag = IdTagUtils.getIdTag(mUID);

                                task.learningCapture = mLearningCapture;
                                task.learningCaptureTime = mLearningCaptureTime;
                                // saveOrUpdate rather than save, because the row is keyed on data
                                // that may already exist.
                                dbManager.saveOrUpdate(task);

                                LogUtils.debug("更新保存成功了");

                                ToastUtils.showLong(mContext, "该视频已成功加入下载列表");
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                            LogUtils.debug("绑定的数据进行更新库 异常了：" + e.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Prevents the network check and saveDb from running for a file that is
                        // already on the device.
                        return;
                    }

                    // -1 asks the user to connect; 0 asks for confirmation before using mobile
                    // data; 1 saves at once. Any other value does nothing.
                    int networkType = NetworkUtils.getNetworkType(mContext);
                    if (networkType == -1) {
                        ToastUtils.showToast(mContext, "请您连接网络");
                        return;
                    } else if (networkType == 0) {
                        // Declared final so the positive listener can dismiss the same dialog
                        // after saving.
                        final AlertDialogHelper dialog = new AlertDialogHelper(mContext);
                        dialog.setTitle("温馨提示");
                        dialog.setMessage("您现在是使用移动网络，您还要继续下载吗？");
                        dialog.setPositiveListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                saveDb(bean);

                                dialog.dismiss();
                            }
                        });
                        // If the user declines, nothing is saved and no download starts.
                        dialog.create().show();
                    } else if (networkType == 1) {
                        saveDb(bean);
                    }
                }
            });
        }

        if(!isDown){
            // Because isDown never changes after construction, hiding the icon here stays
            // consistent across recycled rows.
            holder.downImageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 保存数据库
     *
     */
    private void saveDb(ClassResourceInfo.ListBean bean) {
        // Either inserts a fresh task and starts the download service, or, when a matching task
        // exists, refreshes its video path and restarts the service only if the file is neither
        // finished nor in progress.
        try {
            //存储之前检测数据库存在不存在
            Selector selector = dbManager.selector(TaskList.class);
            //需要检测videoId 和 是否属于自己的视频，若属于，进行绑定，不新建数据
            selector.where("videoId", "=", bean.getS_videoPath());
            selector.or("classesid ", "=", "" + bean.getI_id());
            selector.and("idTag", "=", IdTagUtils.getIdTag(mUID));

            long count = selector.count();
            // No matching task: a new one is stored with state 0 and the download service is
            // started so it picks the task up.
            if (count == 0) {
                TaskList task = new TaskList();
                task.name = mClassName;
                task.videoId = bean.getS_videoPath();
                task.isDownload = false;
                task.state = 0;
                task.author = bean.getS_author();
                task.delete = false;
                task.subName = bean.getS_className();
                task.classesid = String.valueOf(bean.getI_id());
                task.cid = classId;
                task.lasttime = bean.getI_lasttime();
                task.tid = ((Activity) mContext).getIntent().getStringExtra("tid");

                task.isCheat = mIsCheat;
                task.isFirst = bean.getI_isfirst();
                task.isHang = mIsHanging;
                task.hangTime = mHangTime;

                task.idTag = IdTagUtils.getIdTag(mUID);

                task.learningCapture = mLearningCapture;
                task.learningCaptureTime = mLearningCaptureTime;

                dbManager.save(task);
                ToastUtils.showLong(mContext, "该视频已成功加入下载列表");

                if (mContext.getApplicationContext() != null)
                {
                    // Starts the service through the shared Intent kept on MyApplication; calling
                    // startService again on a running service only delivers another start request.
                    mContext.startService(((MyApplication) mContext.getApplicationContext()).downloadIntent);
                }


                LogUtils.debug("刚加入 ： videoId : " + bean.getS_videoPath() + ",intent :" + ((MyApplication) mContext.getApplicationContext()).downloadIntent);
            } else {

                // Tasks for the same lesson take the current video path, so a changed path on the
                // server side replaces the stored one.
                List<TaskList> taskLists = selector.findAll();
                for (TaskList task : taskLists) {
                    if (task.classesid.equals("" + bean.getI_id())) {

                        task.videoId = bean.getS_videoPath();

                        dbManager.update(task, "videoId");
                    }
                }
                ToastUtils.showLong(mContext, "该视频已在下载列表");

                //视频既未下载完成也未在下载中时，启动下载服务
                if(!FileUtils.isDownloaded(bean.getS_videoPath()) && !FileUtils.isDownloading(bean.getS_videoPath()))
                {
                    if (mContext.getApplicationContext() != null) {
                        mContext.startService(((MyApplication) mContext.getApplicationContext()).downloadIntent);
                    }
                }
            }
        } catch (DbException e) {
            // Failures are only printed, so the user sees no message when saving fails.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the four row views once per inflated row; getView then reaches them through the view's
     * tag.
     */
    static class ClassPeriodViewHolder{

        TextView classNameView;  //课时名称
        TextView professionalNameView; //主讲人名称
        ImageView downImageView; //下载Image
        ImageView flagImageView; //课时完成状态flag

        ClassPeriodViewHolder(View convertView){

            classNameView = convertView.findViewById(R.id.tv_className);
            professionalNameView = convertView.findViewById(R.id.tv_professionalName);
            downImageView = convertView.findViewById(R.id.img_down);
            flagImageView = convertView.findViewById(R.id.img_flag);

        }
    }
    /**
     * Only stores the values; listeners read these fields at click time, so the new settings apply
     * to the next click without rebinding any rows.
     */
    public void setVideoSetting(String isCheat,String isHang,String mHangTime,int learningCapture,int learningCaptureTime){

        mIsCheat = isCheat;
        mIsHanging = isHang;

        this.mHangTime = mHangTime;

        this.mLearningCapture = learningCapture;

        this.mLearningCaptureTime = learningCaptureTime;

    }
}
