/*
 * Reports whether a connected active network exists, reading the system service through
 * AppContext.sInstance.
 */
package com.tm.live.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tm.live.AppContext;

/**
 * 网络连接状态
 */
public class ConnectivityReceiver {

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network gives false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
