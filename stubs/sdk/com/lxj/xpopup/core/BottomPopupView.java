// Stand-in for XPopup 1.x (com.lxj.xpopup), not served: only what the app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/** A popup whose content sits at the bottom of the screen; with drag on, pulling it down a third of its height dismisses it. */
public class BottomPopupView extends BasePopupView {
    private float mDownY;

    public BottomPopupView(Context context) {
        super(context);
        container().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return drag(v, event);
            }
        });
    }

    @Override
    int gravity() {
        return Gravity.BOTTOM;
    }

    private boolean drag(View v, MotionEvent event) {
        if (!mEnableDrag) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                v.setTranslationY(Math.max(0, event.getRawY() - mDownY));
                return true;
            default:
                boolean away = v.getTranslationY() > v.getHeight() / 3f;
                v.setTranslationY(0);
                if (away) dismiss();
                return true;
        }
    }
}
