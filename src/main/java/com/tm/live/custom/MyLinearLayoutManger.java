/*
 * A LinearLayoutManager with the same fast smooth scroll as MyGridLayoutManger:
 * smoothScrollToPosition starts a LinearSmoothScroller with a fixed per-pixel speed.
 */
package com.tm.live.custom;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class MyLinearLayoutManger extends LinearLayoutManager {

    public MyLinearLayoutManger(Context context) {
        super(context);
    }

    public MyLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Direction comes from this manager, so vertical, horizontal and reversed layouts
                // all scroll the right way.
                return MyLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Fixed at 0.01 ms per pixel, ignoring density; a 1500 px scroll takes about 15
                // ms.
                return 0.01f;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
