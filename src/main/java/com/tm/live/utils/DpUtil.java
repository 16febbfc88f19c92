/*
 * Converts dp to pixels, rounding, with the screen density read once when the class loads.
 */
package com.tm.live.utils;

import com.tm.live.AppContext;

public class DpUtil {

    private static float scale = AppContext.sInstance.getResources().getDisplayMetrics().density;

    public static int dp2px(int dp) {
        return (int) (dp * scale + 0.5f);
    }

}
