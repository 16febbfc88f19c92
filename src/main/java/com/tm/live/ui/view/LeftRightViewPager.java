/*
 * Reports swipes that try to go past either end of the pager. The finger's start x is saved as
 * each touch enters, and on release the travel is compared with a threshold while the first or
 * last page is showing. A leftward drag on the last page calls onRightSide, and a rightward drag
 * on the first page calls onLeftSide. Normal paging still runs because every event is passed on to
 * ViewPager.
 */
package com.tm.live.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LeftRightViewPager extends ViewPager {

    public void setOnSideListener(OnSideListener onSideListener) {
        mOnSideListener = onSideListener;
    }

    public void setCriticalValue(int criticalValue) {
        this.criticalValue = criticalValue;
    }

    private OnSideListener mOnSideListener;

    /**
     * Set on each ACTION_DOWN before ViewPager handles the event, so onTouchEvent has the start
     * point for the release that follows.
     */
    private int startX;//滑动起始点X

    /**
     * Measured in pixels of horizontal travel; the comparison is strict, so a drag of exactly 200
     * fires nothing.
     */
    private int criticalValue = 200;//滑动的临界值，超过这个值才能执行相关方法

    public LeftRightViewPager(Context context) {
        this(context, null);
    }

    public LeftRightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:

                //向左滑动，监听一下，大于临界值，并且当前顶部是viewpage的最后一页
                if (startX - ev.getX() > criticalValue && getCurrentItem() == getAdapter().getCount() - 1) {
                    if (mOnSideListener != null) {
                        mOnSideListener.onRightSide();
                    }
                }

                //向右滑动，监听一下，大于临界值，并且当前顶部是viewpage的第一页
                if (ev.getX() - startX > criticalValue && getCurrentItem() == 0) {
                    if (mOnSideListener != null) {
                        mOnSideListener.onLeftSide();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnSideListener {

        void onRightSide();

        void onLeftSide();

    }

}
