/*
 * Slides one view sideways as a list scrolls. A hidden flag makes each change of direction start
 * one 200 ms animation, rather than one per scroll event.
 */
package com.tm.live.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表向下滚动时把给定的 View 横向移出 offset 像素，向上滚动时移回原位
 */
public class RecyclerViewScrollDetectorWithHorizontalAnim extends RecyclerView.OnScrollListener {

    private final View mView;
    /**
     * Stays 0 until setOffset runs, so until then hiding moves nothing. For example, 120 slides
     * the view 120 px right and a negative value slides it left.
     */
    private int mOffset;
    private boolean mHidden;

    public RecyclerViewScrollDetectorWithHorizontalAnim(View view) {
        mView = view;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && !mHidden) {
            mHidden = true;
            mView.animate().translationX(mOffset).setDuration(200).start();
        } else if (dy < 0 && mHidden) {
            mHidden = false;
            mView.animate().translationX(0).setDuration(200).start();
        }
    }
}
