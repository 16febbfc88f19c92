// Stand-in for Tencent LiteAV (com.tencent.rtmp.TXLog), not loadable here (ARM-only native code): logs to logcat.
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
