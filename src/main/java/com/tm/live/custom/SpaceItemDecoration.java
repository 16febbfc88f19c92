/*
 * Computes each item's offsets from its adapter position and the grid's span count; a layout
 * manager that is not a grid counts as one column.
 */
package com.tm.live.custom;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距：同一行的格子之间、行与行之间都留 space 像素，四周不留
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public SpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // An item being removed has no adapter position; its offsets are left as they were passed
        // in.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The column is taken as position % spanCount, which treats every item as one span wide.
        int column = position % spanCount;
        // 每格分到 space*(spanCount-1)/spanCount 的左右间距，各列宽度相同
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        outRect.top = position >= spanCount ? mSpace : 0;
    }
}
