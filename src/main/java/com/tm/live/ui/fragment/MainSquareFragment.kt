/*
 * Shows the square pages in a ViewPager under the shared tab title strip. Like the chat pager, it
 * scales and recolors the two titles beside a swipe between 17sp gray and 22sp black. The listener
 * added in onSetViewListener drives that restyling, while onSetViewData attaches a
 * SquarePageAdapter once and sets the first title to the selected size. Unlike the chat screen,
 * the adapter is never rebuilt and is not kept in a field.
 */
package com.tm.live.ui.fragment

import android.graphics.Color
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.tm.live.R
import com.tm.live.ui.adapter.SquarePageAdapter
import com.tm.live.ui.fragment.base.BaseFragment
import com.tm.live.utils.colorEvaluate
import com.tm.live.utils.floatEvaluate

import kotlinx.android.synthetic.main.fragment_square.*
import kotlinx.android.synthetic.main.view_toolbar_tab.*

class MainSquareFragment : BaseFragment() {

    override fun onCreateView(): View {
        return inflate(R.layout.fragment_square)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()

        vp_square_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var viewPagerIndex: Int = 0

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // Captures the current page when a drag begins; other scroll states leave it
                    // unchanged.
                    ViewPager.SCROLL_STATE_DRAGGING -> viewPagerIndex = vp_square_content.currentItem
                }
            }

            // Same title scaling as the chat pager: positionOffset moves the left tab from 22sp toward
            // 17sp and the right tab the other way.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val endColor = Color.parseColor("#000000")
                val startColor = Color.parseColor("#909090")
                var left: Int
                var right: Int
                if (viewPagerIndex == position) {
                    left = position
                    right = position + 1
                    // At the last page, position + 1 equals the page count and has no title view,
                    // so the method returns before touching the tabs.
                    if (right == vp_square_content.adapter?.count) {
                        return
                    }
                } else {
                    left = position
                    right = position + 1
                    if (right == vp_square_content.adapter?.count) {
                        return
                    }
                }
                val sizeNormal = 17
                val sizeSelected = 22
                tl_center_title.getTitleView(left).setTextSize(TypedValue.COMPLEX_UNIT_SP, floatEvaluate(positionOffset, sizeSelected, sizeNormal).toFloat())
                tl_center_title.getTitleView(left).setTextColor(colorEvaluate(positionOffset, endColor, startColor))

                tl_center_title.getTitleView(right).setTextSize(TypedValue.COMPLEX_UNIT_SP, floatEvaluate(positionOffset, sizeNormal, sizeSelected).toFloat())
                tl_center_title.getTitleView(right).setTextColor(colorEvaluate(positionOffset, startColor, endColor))
            }

            override fun onPageSelected(position: Int) {

            }
        })
    }

    override fun onSetViewData() {
        super.onSetViewData()
        setToolbar(inflateToolbar(R.layout.view_toolbar_tab))
        setHasOptionsMenu(false)
        // Uses the host's fragmentManager, not childFragmentManager; the !! throws if the fragment
        // is not attached when this runs.
        vp_square_content.adapter = SquarePageAdapter(fragmentManager!!)
        tl_center_title.setViewPager(vp_square_content)
        // Only sizes are reset here, with the first tab at 22sp and the rest at 17sp; title colors
        // are not touched until the first scroll.
        for (i in 0 until tl_center_title.tabCount) {
            val currentTabView = (tl_center_title.getTitleView(i) as TextView)
            if (i == 0) {
                currentTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            } else {
                currentTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            }
        }
    }

    companion object {
        /**
         * Plain factory; the fragment needs no argument Bundle.
         */
        fun newInstances(): MainSquareFragment {

            return MainSquareFragment()
        }
    }

}
