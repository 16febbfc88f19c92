/*
 * Decides per gesture whether a horizontal swipe belongs to this layout or to its children.
 * onInterceptTouchEvent records the down point and the view's starting offset, and claims the
 * gesture once it turns horizontal; onTouchEvent then moves translationX and settles it on
 * release. mDragging is the flag the two share.
 */
package com.tm.live.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 直播间根布局：横向滑动把 setScrollView 指定的视图（直播间上层的信息和聊天）滑出屏幕右侧（清屏），
 * 再向左滑动滑回来；没有指定视图时不处理滑动
 */
public class DragLayout extends RelativeLayout {

    private final int mTouchSlop;
    private View mScrollView;
    private float mDownX;
    private float mDownY;
    private float mStartTranslation;
    private boolean mDragging;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollView(View scrollView) {
        mScrollView = scrollView;
        mDragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mScrollView == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Captured so that a drag starting from the hidden position continues from the
                // view's current offset instead of jumping to 0.
                mStartTranslation = mScrollView.getTranslationX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // 横向移动超过 touch slop 且比纵向多时才算拖动，点击和上下滑动照常交给子视图
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                }
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and gives the child a
        // cancel.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScrollView != null && !mDragging && event.getAction() == MotionEvent.ACTION_MOVE) {
            // Once no child holds the gesture, the framework stops calling onInterceptTouchEvent
            // for it, so the slop check is run here by hand.
            onInterceptTouchEvent(event);
        }
        if (mScrollView == null || !mDragging) {
            // Returning true on down while a scroll view is set keeps the rest of the gesture
            // coming here even when no child took it, so a swipe over empty space can still start
            // a drag.
            return super.onTouchEvent(event)
                    || (mScrollView != null && event.getAction() == MotionEvent.ACTION_DOWN);
        }
        int width = getWidth();
        // Clamped to 0..width: with width 1080, starting at 0, a move of 400 gives 400 and a move
        // of -100 gives 0.
        float translation = Math.max(0, Math.min(width, mStartTranslation + event.getX() - mDownX));
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mScrollView.setTranslationX(translation);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // 松手时滑过三分之一就滑出，否则回到原位
                boolean hide = mStartTranslation == 0 ? translation > width / 3f : translation > width * 2 / 3f;
                mScrollView.animate().translationX(hide ? width : 0).setDuration(200).start();
                break;
        }
        return true;
    }
}
