/*
 * Keeps a single process-wide loading popup that sits in the centre of an activity's window while
 * an upload runs. show() dismisses any earlier popup before making a new one, so mPopupWindow
 * holds at most one at a time. hide() dismisses and clears it, and it does nothing when no popup
 * is held, so it can be called repeatedly.
 */
package com.tm.live.video.common.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tm.live.R;

/**
 * 上传时盖在页面中间的进度弹窗，同一时间只有一个
 */
public class ProgressPopWinFactory {

    private static ProgressPopWinFactory sInstance;
    private PopupWindow mPopupWindow;

    public static synchronized ProgressPopWinFactory getInstance() {
        if (sInstance == null) {
            sInstance = new ProgressPopWinFactory();
        }
        return sInstance;
    }

    private ProgressPopWinFactory() {
    }

    public void show(Activity activity) {
        // Hiding first means a second show() replaces the earlier popup instead of stacking a new
        // one over it, and a finishing activity still gets the old popup removed.
        hide();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.text)).setText("正在上传...");
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 不可取消：上传完成或失败时由 hide() 关闭
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        // The decor view only supplies the window to attach to; Gravity.CENTER with zero offsets
        // centres the popup in that window.
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void hide() {
        if (mPopupWindow != null) {
            try {
                mPopupWindow.dismiss();
            } catch (RuntimeException e) {
                // 所在页面已经销毁
            }
            // Cleared even when dismiss throws, so the next show() or hide() does not touch a
            // popup whose window is already gone.
            mPopupWindow = null;
        }
    }
}
