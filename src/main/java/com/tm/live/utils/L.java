/*
 * Writes error-level log lines through LogUtils only when AppContext.IS_DEBUG is set; the
 * one-argument form uses the tag "log--->".
 */
package com.tm.live.utils;

import android.util.Log;

import com.tm.live.AppContext;

/**
 * Desc Log日志打印
 */
public class L {

    private static final String TAG = "log--->";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (AppContext.IS_DEBUG) {
            LogUtils logUtils = LogUtils.Companion.getInstance(Log.ERROR, tag);
            logUtils.log(msg);
        }
    }

    public static void json(String msg) {
    }

}
