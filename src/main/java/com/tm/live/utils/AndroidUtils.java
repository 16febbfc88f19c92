/*
 * Gathers small Activity helpers behind one lazily created instance: screen width and height,
 * full-screen mode, and a shared thread pool for background work.
 */
package com.tm.live.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidUtils {

    private static AndroidUtils sInstance;
    /**
     * A cached pool creates threads as tasks arrive and reuses idle ones, with no upper limit on
     * the thread count.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static AndroidUtils getInstance() {
        if (sInstance == null) {
            sInstance = new AndroidUtils();
        }
        return sInstance;
    }

    public int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics gives the area the app can use, which may be smaller than the physical
        // screen.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 在子线程执行
     */
    public void openThread(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /**
     * 全屏，隐藏状态栏
     */
    public void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
