/*
 * Queues load-start, title and progress events as messages on the main looper and delivers them to
 * a WebActivityNew held by weak reference. The two client classes call the package-private
 * senders, and handleMessage drops every message once the activity is gone or finishing.
 */
package com.tm.live.ui.activity.base.web.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tm.live.ui.activity.base.web.WebActivityNew;

import java.lang.ref.WeakReference;

/**
 * 把 WebView 客户端的回调转到主线程交给网页页面；页面销毁时 removeCallbacksAndMessages(null) 清空
 */
public class WebHandler extends Handler {

    private static final int MSG_START = 1;
    private static final int MSG_FINISHED = 2;
    private static final int MSG_PROGRESS = 3;

    /**
     * Held weakly so that queued messages do not keep a destroyed activity alive.
     */
    private final WeakReference<WebActivityNew> mActivity;

    public WebHandler(WebActivityNew activity) {
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    void startLoad() {
        sendEmptyMessage(MSG_START);
    }

    void pageLoadFinished(String title) {
        obtainMessage(MSG_FINISHED, title).sendToTarget();
    }

    void progressChanged(int progress) {
        // The progress value travels in arg1, and arg2 is unused.
        obtainMessage(MSG_PROGRESS, progress, 0).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        WebActivityNew activity = mActivity.get();
        // Delivery is skipped after the activity has been collected or has started finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_START:
                activity.startLoad();
                break;
            case MSG_FINISHED:
                // A null title reaches the activity as an empty string.
                activity.pageLoadFinished(msg.obj == null ? "" : (String) msg.obj);
                break;
            case MSG_PROGRESS:
                activity.progressChanged(msg.arg1);
                break;
            default:
                break;
        }
    }
}
