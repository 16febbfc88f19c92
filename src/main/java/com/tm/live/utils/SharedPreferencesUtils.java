/*
 * Both methods open the same private preferences file and pick a typed setter or getter through
 * instanceof checks. A key must therefore be read back with a default of the type it was written
 * with.
 */
package com.tm.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按默认值/存入值的类型读写 SharedPreferences（与 SharedPreferencesUtil 的 "token" 文件分开，退出登录不清除）
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    public static void putToSpfs(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, including Double and null, is stored as its String.valueOf text, so
            // null is saved as "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 读取 key，类型由 defaultValue 决定
     */
    public static Object getFromSpfs(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Reading a key stored under another type throws ClassCastException: for example, a value
        // put as 3L and then read with default 0.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }
}
