/*
 * Keeps a process-wide singleton stack of activities: pushActivity adds one on top,
 * destoryActivity takes one out and finishes it if needed, currentActivity reads the most recently
 * pushed one, and finishOthersActivity clears every activity not of a given class. Only pushed
 * activities are known here.
 */
package com.tm.live.custom;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 界面栈管理，BaseEmptyActivity 创建时入栈、销毁时出栈
 */
public class ActivityManagers {

    private static ActivityManagers sInstance;
    private final Stack<Activity> mActivities = new Stack<>();

    private ActivityManagers() {
    }

    public static ActivityManagers getActivityManager() {
        if (sInstance == null) {
            synchronized (ActivityManagers.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManagers();
                }
            }
        }
        return sInstance;
    }

    public void pushActivity(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * 出栈，未结束的一并结束
     */
    public void destoryActivity(Activity activity) {
        // finish runs only if the activity was in the stack and is not already finishing, so a
        // repeat call, or a call for one never pushed, does nothing.
        if (activity != null && mActivities.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 栈顶界面，没有时为 null
     */
    public Activity currentActivity() {
        return mActivities.isEmpty() ? null : mActivities.lastElement();
    }

    /**
     * 结束除 cls 之外的所有界面
     */
    public void finishOthersActivity(Class<?> cls) {
        Iterator<Activity> it = mActivities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // Compares exact classes, so subclasses of cls are finished too, and every instance of
            // cls stays.
            if (!activity.getClass().equals(cls)) {
                // Removing through the iterator before calling finish means a later
                // destoryActivity for this activity finds nothing to remove and does not finish it
                // again.
                it.remove();
                activity.finish();
            }
        }
    }
}
