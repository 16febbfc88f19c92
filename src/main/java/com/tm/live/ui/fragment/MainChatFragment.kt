/*
 * Shows the chat pages in a ViewPager under a tab title strip and restyles the tab titles as the
 * user swipes. A page-change listener reads the page a drag started from and the scroll offset,
 * and uses them to move the two titles beside the scroll between 17sp gray and 22sp black. The
 * adapter is rebuilt whenever the fragment is shown again or a String event reaches loginSuccess.
 * Each rebuild unregisters the old adapter from EventBus, attaches the new one, rebinds the tab
 * strip and resets the first title to the large size. The adapter field must always hold the
 * attached adapter, because onDestroy unregisters only that one.
 */
package com.tm.live.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.tm.live.ui.adapter.ChatPageAdapter
import com.tm.live.ui.fragment.base.BaseFragment
import com.tm.live.utils.colorEvaluate
import com.tm.live.utils.floatEvaluate

import kotlinx.android.synthetic.main.fragment_main_chat.*
import kotlinx.android.synthetic.main.view_toolbar_tab.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainChatFragment : BaseFragment() {
    /**
     * Reassigned by onHiddenChanged and loginSuccess; each reassignment first unregisters the
     * previous instance from EventBus.
     */
    private lateinit var adapter: ChatPageAdapter

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        // Built with childFragmentManager, so the page fragments belong to this fragment rather
        // than to its host.
        adapter = ChatPageAdapter(childFragmentManager)
    }

    override fun onCreateView(): View {
        return inflate(com.tm.live.R.layout.fragment_main_chat)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()

        vp_chat_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var viewPagerIndex: Int = 0

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // Remembers the page the drag started from; only SCROLL_STATE_DRAGGING updates
                    // it.
                    ViewPager.SCROLL_STATE_DRAGGING -> viewPagerIndex = vp_chat_content.currentItem
                }
            }

            // position is the left of the two visible pages and positionOffset runs from 0 to 1 as the
            // next page slides in.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val endColor = Color.parseColor("#000000")
                val startColor = Color.parseColor("#909090")
                var left: Int
                var right: Int
                if (viewPagerIndex == position) {
                    left = position
                    right = position + 1
                    // On the last page there is no title to the right, so nothing is restyled; if
                    // the adapter is null, the comparison with null is false and restyling goes
                    // ahead.
                    if (right == vp_chat_content.adapter?.count) {
                        return
                    }
                } else {
                    left = position
                    right = position + 1
                    if (right == vp_chat_content.adapter?.count) {
                        return
                    }
                }
                val sizeNormal = 17
                val sizeSelected = 22
                // The left and right titles get the size and color pairs in swapped order, so as
                // positionOffset rises one title moves toward the normal size and gray while the
                // other moves toward the selected size and black.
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
        setToolbar(inflateToolbar(com.tm.live.R.layout.view_toolbar_tab))
        setHasOptionsMenu(false)
        activity?.invalidateOptionsMenu()
        // Keeps up to four pages on each side of the current one alive instead of recreating them
        // on swipe.
        vp_chat_content.offscreenPageLimit = 4
        vp_chat_content.adapter = adapter
        tl_center_title.setViewPager(vp_chat_content)

        // After binding, the first tab is the selected one, so it alone gets the 22sp size that
        // onPageScrolled uses as the selected end.
        for (i in 0 until tl_center_title.tabCount) {
            val currentTabView = (tl_center_title.getTitleView(i) as TextView)
            if (i == 0) {
                currentTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            } else {
                currentTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            EventBus.getDefault().unregister(adapter)
            adapter = ChatPageAdapter(childFragmentManager)
            vp_chat_content.adapter = adapter
            tl_center_title.setViewPager(vp_chat_content)
            for (i in 0 until tl_center_title.tabCount) {
                val currentTabView = (tl_center_title.getTitleView(i) as TextView)
                if (i == 0) {
                    currentTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                } else {
                    currentTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                }
            }
        }
    }

    /**
     * Runs for any String posted on the default bus while this fragment is registered; the message
     * itself is not read.
     */
    @Subscribe
    fun loginSuccess(msg: String) {
        EventBus.getDefault().unregister(adapter)
        adapter = ChatPageAdapter(childFragmentManager)
        vp_chat_content.adapter = adapter
        vp_chat_content.adapter?.notifyDataSetChanged()
        tl_center_title.setViewPager(vp_chat_content)
        for (i in 0 until tl_center_title.tabCount) {
            val currentTabView = (tl_center_title.getTitleView(i) as TextView)
            if (i == 0) {
                currentTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            } else {
                currentTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            }
        }
    }

    override fun onDestroy() {
        // Each ChatPageAdapter registers itself on the bus; the one in use goes with the fragment.
        EventBus.getDefault().unregister(adapter)
        super.onDestroy()
    }

}
