/*
 * Reads the current display width in pixels from the context's resources.
 */
package com.tm.live.utils;

import android.content.Context;

public class DisplayUtitls {

    /**
     * 屏幕宽度 px
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
