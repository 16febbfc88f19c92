// Stand-in for Tencent LiteAV (com.tencent.liteav.basic.log.TXCLog), not loadable here (ARM-only native code):
// logs to logcat.
package com.tencent.liteav.basic.log;

import android.util.Log;

public class TXCLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
