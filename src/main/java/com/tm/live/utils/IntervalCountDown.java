/*
 * Counts up once per second on a Handler, passing 1, 2 and so on to the callback until count is
 * reached, then drops the handler.
 */
package com.tm.live.utils;

import android.os.Handler;
import android.os.Message;

public class IntervalCountDown {

    private int mCount;
    private final int INTERVAL = 1000;
    private Handler mHandler;

    public IntervalCountDown(final int count, final Callback callback) {
        // The Handler binds to the Looper of the thread that constructs this object, so the
        // callbacks run on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mCount++;
                // With count 0 or less the first tick already exceeds it, so no callback fires and
                // nothing more is scheduled.
                if (mCount <= count) {
                    if (callback != null) {
                        callback.callback(mCount);
                    }
                    if (mCount == count) {
                        clear();
                    } else {
                        start();
                    }
                }
            }
        };
    }

    /**
     * start must not follow clear, since clear sets the handler to null.
     */
    public void start() {
        mHandler.sendEmptyMessageDelayed(0, INTERVAL);
    }

    public void clear() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    public interface Callback<T> {
        void callback(int count);
    }
}
