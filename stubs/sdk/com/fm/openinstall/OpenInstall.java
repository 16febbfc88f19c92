// Stand-in for OpenInstall (com.fm.openinstall.OpenInstall), not served (an attribution server). No install is
// attributed here: install data and wake-up data (for an intent that carries a link) are empty (channel "",
// data "{}"), posted on the main looper. Reports go nowhere.
package com.fm.openinstall;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void setDebug(boolean debug) {
    }

    public static void getInstall(final AppInstallListener listener) {
        MAIN.post(() -> listener.onInstallFinish(new AppData("", "{}"), null));
    }

    public static boolean getWakeUp(Intent intent, final AppWakeUpAdapter adapter) {
        if (intent == null || intent.getData() == null || adapter == null) return false;
        MAIN.post(() -> adapter.onWakeUp(new AppData("", "{}")));
        return true;
    }

    public static void reportRegister() {
    }

    public static void reportEffectPoint(String name, long value) {
    }
}
