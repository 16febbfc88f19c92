/*
 * Both methods find the last item by comparing the adapter position with itemCount minus one.
 * getItemOffsets reserves height pixels under every other item, and onDraw paints into exactly
 * that strip.
 */
package com.tm.live.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Vertical list divider: a line of [height] px in [color] below every item except the last,
 * inset by [margin] px on the left and right.
 */
class ItemDecoration private constructor(color: Int, private val height: Int, private val margin: Int) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With no adapter the count falls back to 0, so the comparison is against -1, which
        // matches a view that has no adapter position.
        val last = parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, 0, if (last) 0 else height)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) == (parent.adapter?.itemCount ?: 0) - 1) continue
            // Drawing starts below the child's bottom margin, where the offset from getItemOffsets
            // begins.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            c.drawRect((parent.paddingLeft + margin).toFloat(), top.toFloat(),
                (parent.width - parent.paddingRight - margin).toFloat(), (top + height).toFloat(), paint)
        }
    }

    companion object {
        fun createVertical(color: Int = Color.parseColor("#EEEEEE"), height: Int = 1, margin: Int = 0): ItemDecoration =
            ItemDecoration(color, height, margin)
    }
}
