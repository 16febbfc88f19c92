/*
 * Non-cancelable confirm dialog shown when the live room loses its connection. Confirming closes
 * it and asks LiveActivity to close the room, while waiting only closes it. While the fragment is
 * started it listens on EventBus and closes itself when a ConnEvent with code 1 arrives.
 */
package com.tm.live.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.tm.live.R;
import com.tm.live.activity.LiveActivity;
import com.tm.live.event.ConnEvent;
import com.tm.live.utils.DialogUitl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间网络断开的提示：可以退出直播间，或等待；socket 重连上（ConnEvent code 1）时自动关闭
 */
public class NetWorkErrorFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back and outside taps cannot close it, so only a button or a code 1 ConnEvent does.
        setCancelable(false);
        return DialogUitl.confirmDialog(getActivity(), getString(R.string.tip), "网络连接已断开，请检查网络",
                "退出直播间", "等待", false, new DialogUitl.Callback() {
                    @Override
                    public void confirm(Dialog dialog) {
                        // The dialog is closed before the room-closing call, which uses the
                        // hosting activity cast to LiveActivity.
                        dismiss();
                        ((LiveActivity) getActivity()).onNetWorkErrorCloseRoom();
                    }

                    @Override
                    public void cancel(Dialog dialog) {
                        dismiss();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so a reconnect while stopped does not close
        // the dialog.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkEvent(ConnEvent e) {
        // Any other code is ignored, and an event after detaching is skipped.
        if (e.getCode() == 1 && isAdded()) {
            dismiss();
        }
    }
}
