/*
 * Supplies the main pager's fragments through CacheFragmentPagerAdapter's getItemFragment.
 * Position 0 builds a HomeVideoFragment and position 1 builds a MineFragment.
 */
package com.tm.live.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.tm.live.ui.adapter.base.CacheFragmentPagerAdapter
import com.tm.live.ui.fragment.AccountFragment
import com.tm.live.ui.fragment.HomeVideoFragment
import com.tm.live.ui.mine.MineFragment

class MainAdapter(fm: FragmentManager) : CacheFragmentPagerAdapter(fm) {
    override fun getItemFragment(position: Int): Fragment {
        val fragment = when (position) {
            0 -> HomeVideoFragment()
            1 -> MineFragment()
            else -> AccountFragment()
        }
        when (position) {
            1 -> fragment.getTag() + "mine"
        }
        return fragment
    }

    /**
     * A count of 2 limits the pager to positions 0 and 1.
     */
    override fun getCount() = 2
}
