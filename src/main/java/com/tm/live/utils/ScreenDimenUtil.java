/*
 * Computes the area below the status bar as a Rect anchored at 0,0, from the display metrics and
 * the platform's status bar dimension.
 */
package com.tm.live.utils;

import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.tm.live.AppContext;

/**
 * 屏幕内容区域尺寸（去掉状态栏）
 */
public class ScreenDimenUtil {

    private static ScreenDimenUtil sInstance;

    public static ScreenDimenUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenDimenUtil();
        }
        return sInstance;
    }

    public Rect getContentViewDimens() {
        DisplayMetrics dm = AppContext.sInstance.getResources().getDisplayMetrics();
        int statusBar = 0;
        int id = AppContext.sInstance.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBar = AppContext.sInstance.getResources().getDimensionPixelSize(id);
        }
        // For example, a 1080 x 1920 display with a 72 px status bar gives 1080 x 1848. If the
        // resource is missing, nothing is subtracted.
        return new Rect(0, 0, dm.widthPixels, dm.heightPixels - statusBar);
    }
}
