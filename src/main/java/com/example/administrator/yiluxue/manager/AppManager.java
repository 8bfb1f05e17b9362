/*
 * Singleton list of activities, filled and emptied only through addActivity and removeActivity,
 * used to finish them together. exitApp tells Umeng analytics the process is ending, through the
 * first listed activity's application context, then finishes every listed activity and kills the
 * process. finishOthers finishes each listed activity whose simple class name, cut from its
 * toString, differs from the given name. Finishing does not take an activity out of the list; only
 * removeActivity does.
 */
package com.example.administrator.yiluxue.manager;

import android.app.Activity;
import android.content.Context;

import com.example.administrator.yiluxue.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

/**
 * Description: 管理所有actvity的生命而周结束及退出操作
 */

public class AppManager {

    private static AppManager instance;

    private AppManager() {
    }

    private List<Activity> activities = new LinkedList<>();

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    private void finishAll() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }


    public void exitApp() {
        if (activities.size() > 0) {
            if (activities.get(0) != null) {
                // This has to run before killProcess below, since nothing runs after the process
                // is killed.
                MobclickAgent.onKillProcess(activities.get(0).getApplicationContext());
                LogUtils.log("退出应用操作：" + activities.get(0) + "\n context:" + activities.get(0).getApplicationContext());
            }
        }
        finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private String getActivityName(Context context) {
        String s = context.toString();
        String simpleName;
        // For "com.x.ui.MainActivity@1a2b" this gives "MainActivity"; a toString with no "@" makes
        // indexOf return -1 and substring throws.
        simpleName = s.substring(s.lastIndexOf(".") + 1, s.indexOf("@"));
        return simpleName;
    }

    public void finishOthers(String activityName) {
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) != null) {
                Context context = activities.get(i);
                String name = getActivityName(context);
                // Only simple names are compared, so same-named activity classes from different
                // packages are all kept open.
                if (!activityName.equals(name)) {
                    activities.get(i).finish();
                }
            }
        }
    }

}
