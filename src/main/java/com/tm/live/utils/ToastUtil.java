/*
 * Shows short toasts through the application context, so the static Toast holds no Activity.
 */
package com.tm.live.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tm.live.AppContext;

public class ToastUtil {

    private static Toast sToast;

    /**
     * 显示短提示，新提示替换正在显示的提示；空文本不显示
     */
    public static void show(String s) {
        show(AppContext.sInstance, s);
    }

    public static void show(Context context, String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        sToast = Toast.makeText(context.getApplicationContext(), s, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
