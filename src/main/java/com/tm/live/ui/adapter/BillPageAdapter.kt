/*
 * Provides the pages of the bill screen. The withdraw flag chooses both the tab title array and
 * which list fragment each page creates. The page count equals the size of the chosen string
 * array, and each page position is passed to the fragment factory as a one-based index.
 */
package com.tm.live.ui.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.tm.live.R
import com.tm.live.ui.fragment.AnchorConsumptionBillListFragment
import com.tm.live.ui.fragment.AudienceConsumptionBillListFragment

/**
 * 我的账单
 * 如果是从提现入口进来isFromWithdraw=true 显示提现记录 ，否则显示消费记录
 */

class BillPageAdapter(context: Context, private val isFromWithdraw: Boolean, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    /**
     * Fixed at construction, so showing the other set of tabs needs a new adapter.
     */
    private var titles: Array<String>

    init {
        if (isFromWithdraw) {
            titles = context.resources.getStringArray(R.array.title_bill_withdraw)
        } else {
            titles = context.resources.getStringArray(R.array.title_bill_consumption)
        }
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {
        return if (isFromWithdraw) {
            // Position 0 becomes argument 1, position 1 becomes 2, and so on; the same mapping
            // applies to the other branch.
            AnchorConsumptionBillListFragment.newInstances(position + 1)
        } else {
            AudienceConsumptionBillListFragment.newInstances(position + 1)
        }
    }
}
