/*
 * Turns RecyclerView scrolling with a SnapHelper into page-change callbacks like a ViewPager's.
 * Scroll and state events pass straight to the listener. When scrolling goes idle, the position of
 * the snapped view is compared with the last one, and onPageSelected fires only when it has
 * changed.
 */
package com.tm.live.ui.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper

/**
 * 把 RecyclerView + SnapHelper 的滑动翻译成 ViewPager 式的翻页回调：停稳后吸附到的那一页若变了，就回调 onPageSelected
 */
class RecyclerViewPageChangeListenerHelper(private val snapHelper: SnapHelper,
                                           private val listener: OnPageChangeListener?) : RecyclerView.OnScrollListener() {

    /**
     * Starts at 0, so settling on the first page without moving never reports a selection.
     */
    private var oldPosition = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        listener?.onScrolled(recyclerView, dx, dy)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        listener?.onScrollStateChanged(recyclerView, newState)
        // Only the idle state is checked, so positions passed during a fling are not reported.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val layoutManager = recyclerView.layoutManager ?: return
        val view = snapHelper.findSnapView(layoutManager) ?: return
        val position = layoutManager.getPosition(view)
        if (position != oldPosition) {
            oldPosition = position
            listener?.onPageSelected(position)
        }
    }

    interface OnPageChangeListener {
        fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)

        fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)

        fun onPageSelected(position: Int)
    }
}
