/*
 * Sends touch events through a ViewDragHelper. onInterceptTouchEvent lets the helper decide when
 * to take a gesture from the children. onTouchEvent then feeds it every event. The callback
 * captures any child, whatever its tag. Its clamps return the proposed position, so a dragged
 * child follows the finger with no bounds. All constructors chain to the three-argument one, which
 * runs doInit before any touch can arrive.
 */
package com.tm.live.ui.view

import android.content.Context
import android.support.v4.widget.ViewDragHelper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.tm.live.utils.L

/**
 * Layout whose children can be dragged with a ViewDragHelper; a child tagged enable_drag is logged on capture.
 */
class DragLayout : RelativeLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        doInit()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private lateinit var dragHelper: ViewDragHelper

    /**
     * This is initialized before the constructor body calls doInit, so create receives a ready
     * callback.
     */
    private val callback = object : ViewDragHelper.Callback() {


        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            L.e("Tag ------ ${child.tag}")
            if (DEFAULT_TAG == child.tag) {
                L.e("可以拖拽")
            }
            // Capture is granted to every child, and the tag only changes what is logged.
            return true
        }

        //水平方向的拖动
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // Returning the proposed value applies no limit, so a child can be dragged past the
            // layout's edges.
            return left
        }

        //垂直方向的拖动
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return top
        }

    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        L.e("99999999999999999999999999")

        if (event == null) return super.onTouchEvent(event)

        dragHelper.processTouchEvent(event)
        // Consuming every event keeps the rest of the gesture flowing here, so the helper sees
        // each move and up event.
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.onInterceptTouchEvent(ev)
        return dragHelper.shouldInterceptTouchEvent(ev)
    }


    private fun doInit() {
        // 1.0f keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, callback)
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT)
    }

    companion object {
        const val DEFAULT_TAG = "enable_drag"
    }

}
