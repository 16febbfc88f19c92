package com.tm.live.video.shortvideo.joiner.widget.swipemenu.touch;

import android.support.v7.widget.RecyclerView;

public interface OnItemMovementListener {
    //检测是读取item是否可拖动标识
    int INVALID = 0;
    /**
     * Distinct bits so directions can be OR-ed together, e.g. UP | DOWN = 3; INVALID (0) allows no
     * direction.
     */
    int UP      = 1 << 0;
    int DOWN = 1 << 1;
    int LEFT = 1 << 2;
    int RIGHT = 1 << 3;

    /**
     * @see ItemTouchHelper.SimpleCallback#SimpleCallback(int, int)
     *
     * @param recyclerView
     * @param viewHolder
     * @return 需要处理的拖动事件
     */
    int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    /**
     * @see ItemTouchHelper.SimpleCallback#SimpleCallback(int, int)
     *
     * @param recyclerView
     * @param viewHolder
     * @return 需要处理的滑动事件
     */
    int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
