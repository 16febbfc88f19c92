/*
 * One-shot timer: the tick interval equals the whole duration, so onTick does nothing and only
 * onFinish matters. start() must be called to begin the countdown.
 */
package com.tm.live.utils;

import android.os.CountDownTimer;

/**
 * 倒计时结束后回调一次
 */
public class TimeOutCountDown extends CountDownTimer {

    private final Callback mCallback;

    public TimeOutCountDown(long millisInFuture, Callback callback) {
        super(millisInFuture, millisInFuture);
        mCallback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (mCallback != null) {
            mCallback.callback();
        }
    }

    public interface Callback {
        void callback();
    }
}
