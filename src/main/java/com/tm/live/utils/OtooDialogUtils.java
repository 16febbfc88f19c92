/*
 * Builds the 1v1 call dialog from one layout for both call directions. create fills in avatar,
 * name and tip and wires the buttons, and call wraps it with a main-thread timeout. Nothing here
 * dismisses the dialog on a button press; the Callback receives the dialog and decides. The
 * timeout is armed when the dialog is shown and removed when it is dismissed, so hanging up first
 * suppresses delayed().
 */
package com.tm.live.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.bean.UserBean;
import com.tm.live.glide.ImgLoader;

/**
 * 1v1 视频通话弹窗：呼出（只有挂断，超时回调 delayed）和来电（挂断/接听）
 */
public class OtooDialogUtils {

    private static Dialog create(Context context, String avatar, String name, String tip, boolean canAnswer, final Callback callback) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_otoo_call);
        // Not cancelable, so Back and outside touches cannot close it; closing is left to the
        // callbacks or the timeout.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the layout's content show, without the
            // default dialog background.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ImgLoader.displayCircle(avatar, (ImageView) dialog.findViewById(R.id.avatar));
        ((TextView) dialog.findViewById(R.id.name)).setText(name);
        ((TextView) dialog.findViewById(R.id.tip)).setText(tip);
        dialog.findViewById(R.id.btn_hungup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.hungup(dialog);
            }
        });
        View answer = dialog.findViewById(R.id.btn_answer);
        if (canAnswer) {
            answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.answer(dialog);
                }
            });
        } else {
            // Outgoing calls hide the answer button, so hungup is the only button callback they
            // can receive.
            answer.setVisibility(View.GONE);
        }
        return dialog;
    }

    /**
     * 呼出：delayTime 毫秒内对方未接听则关闭弹窗并回调 delayed()
     */
    private static Dialog call(Context context, String avatar, String name, String tip, int delayTime, final Callback callback) {
        final Dialog dialog = create(context, avatar, name, tip, false, callback);
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    callback.delayed();
                }
            }
        };
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // For example, delayTime 30000 fires the timeout 30 seconds after the dialog is
                // shown, not after creation. A dialog that is never shown never times out.
                handler.postDelayed(timeout, delayTime);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // A caller that sets its own dismiss listener replaces this one. Only the
                // isShowing check then stops a late timeout from calling delayed().
                handler.removeCallbacks(timeout);
            }
        });
        return dialog;
    }

    /**
     * 用户呼叫主播
     */
    public static Dialog otooCall(Context context, UserBean toUser, String avatar, String name, int delayTime, Callback callback) {
        return call(context, avatar, name, "正在等待对方接听...", delayTime, callback);
    }

    /**
     * 主播呼叫用户
     */
    public static Dialog AnchorOtooCall(Context context, UserBean toUser, String avatar, String name, int delayTime, Callback callback) {
        return call(context, avatar, name, "正在邀请对方视频通话...", delayTime, callback);
    }

    /**
     * 来电
     */
    public static Dialog otooAnswer(Context context, String avatar, String name, Callback callback) {
        return create(context, avatar, name, "邀请你视频通话", true, callback);
    }

    public interface Callback {
        void hungup(Dialog dialog);

        void answer(Dialog dialog);

        void delayed();
    }
}
