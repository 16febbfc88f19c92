/*
 * A GridLayoutManager whose smoothScrollToPosition replaces the default scroller with a
 * LinearSmoothScroller that runs at a fixed, very high speed. The scroller takes its direction
 * from this manager and scrolls until the target position is laid out.
 */
package com.tm.live.custom;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class MyGridLayoutManger extends GridLayoutManager {

    public MyGridLayoutManger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyGridLayoutManger(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManger(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Direction comes from the outer manager, which accounts for its orientation and
                // reverse layout.
                return MyGridLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This is 0.01 ms per pixel regardless of screen density, so a 2000 px scroll
                // takes about 20 ms. The stock scroller uses 25 divided by densityDpi, which is
                // about 0.052 ms per pixel at 480 dpi.
                return 0.01f;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
