/*
 * Keeps one static stack of activities so screens can be closed level by level.
 * startActivityAndRecord launches the next screen and either pushes the calling activity or
 * finishes it; popUntil and finishTop later pop and finish what was pushed. Only activities pushed
 * through push or startActivityAndRecord are tracked. The stack is created on the first push, so
 * before that the pop methods do nothing and getStackSize returns 0.
 */
package com.example.administrator.yiluxue.manager;

import android.app.Activity;
import android.content.Intent;

import com.example.administrator.yiluxue.utils.LogUtils;

import java.util.Stack;

/**
 * Description: activity 栈，方便按层级关闭activity
 */

public class ActivityStack {

    private static ActivityStack instance;
    private static Stack<Activity> activityStack;

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 以栈的形式逐一关闭当前栈内的所有activity 直到遇上指定Class的 Activity 为止 ，该指定的Activity 只出栈，不会被关闭
     *
     * @param cls 该指定的Class
     */
    public void popUntil(Class<?> cls) {
        // A null stack means nothing has been pushed yet.
        if (activityStack == null) {
            return;
        }
        while (true) {
            Activity activity;
            try {
                // Stack.pop throws EmptyStackException once the stack is empty; the catch below
                // ends the loop, so if cls is never met every recorded activity has been finished.
                activity = activityStack.pop();
                if (activity == null) {
                    break;
                }

                // Only the exact class matches, not a subclass; the matching activity has already
                // been popped and is left open.
                if (activity.getClass().equals(cls)) {
                    break;
                }
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * 结束掉当前栈最顶上的Activity
     */
    public void finishTop() {
        if (activityStack != null) {
            if (activityStack.size() > 0) {
                Activity activity = activityStack.pop();
                if (activity != null) {
                    activity.finish();
                }
            } else {
                LogUtils.log(activityStack + " is empty , size：" + activityStack.size());
            }
        }
    }


    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.push(activity);
    }

    /**
     * 返回当前栈的大小
     *
     * @return
     */
    public int getStackSize() {
        if (activityStack != null) {
            return activityStack.size();
        }
        return 0;
    }


    public void startActivityAndRecord(Activity activity, Intent intent, boolean isRecord) {
        if (activity != null && intent != null) {
            // The request code is the stack size before this launch, e.g. 2 when two activities
            // are already recorded.
            activity.startActivityForResult(intent, getStackSize());
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);  //淡入淡出动画
            // true keeps the caller open and on the stack; false finishes it at once, so going
            // back skips it.
            if (isRecord) {
                ActivityStack.this.push(activity);
            } else {
                activity.finish();
            }
        }
    }

}
