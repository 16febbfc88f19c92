/*
 * Pauses a Tencent live pusher while a phone call rings or is in progress, and resumes it when the
 * line goes idle. The pusher is held weakly, so this listener does not keep it alive.
 */
package com.tm.live.activity;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tencent.rtmp.TXLivePusher;

import java.lang.ref.WeakReference;

public class TXPhoneStateListener extends PhoneStateListener {

    /**
     * Once the pusher is collected, `get` returns null and every call state is ignored.
     */
    WeakReference<TXLivePusher> mPusher;

    public TXPhoneStateListener(TXLivePusher pusher) {
        mPusher = new WeakReference<TXLivePusher>(pusher);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Read once per callback so all branches test the same reference.
        TXLivePusher pusher = mPusher.get();
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: {
                // 电话挂断或者无任何通话处于活动状态时，打开摄像头
                if (pusher != null) {
                    pusher.resumePusher();
                }
                break;
            }
            case TelephonyManager.CALL_STATE_RINGING: {
                // 电话铃响时，关闭摄像头
                if (pusher != null) {
                    pusher.pausePusher();
                }
                break;
            }
            // An answered or outgoing call pauses the pusher just like ringing; only the idle
            // state resumes it.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (pusher != null) {
                    pusher.pausePusher();
                }
                break;
            default:
                break;
        }
    }
}
