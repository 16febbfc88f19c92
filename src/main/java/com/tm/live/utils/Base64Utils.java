/*
 * Wraps Android's Base64 encoder in one static call.
 */
package com.tm.live.utils;

import android.util.Base64;

public class Base64Utils {

    /**
     * 标准 Base64 编码，不换行
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
