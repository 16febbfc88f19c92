/*
 * Decides whether the app is in the background by finding its own process among the running
 * processes and checking whether that process has foreground importance.
 */
package com.tm.live.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.tm.live.AppContext;

import java.util.List;

public class AppUtils {

    public static boolean isBackground() {
        ActivityManager activityManager = (ActivityManager) AppContext.sInstance.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A missing process list is treated as background.
        if (appProcesses == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(AppContext.sInstance.getPackageName())) {
                L.e(AppContext.sInstance.getPackageName(), "此appimportace =" +
                        appProcess.importance +
                        ",context.getClass().getName()=" + AppContext.sInstance.getClass().getName());
                // Any importance other than foreground, such as visible or service, counts as
                // background.
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(AppContext.sInstance.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {
                    L.e(AppContext.sInstance.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        // Reached when no running process has the package name; this case counts as foreground.
        return false;
    }
}
