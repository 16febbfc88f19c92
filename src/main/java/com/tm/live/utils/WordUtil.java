/*
 * Reads a string resource through the application context, without needing an Activity.
 */
package com.tm.live.utils;

import com.tm.live.AppContext;

public class WordUtil {

    public static String getString(int res) {
        return AppContext.sInstance.getString(res);
    }
}
