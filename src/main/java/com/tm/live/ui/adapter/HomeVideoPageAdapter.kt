/*
 * A two-tab home video pager whose titles come from a shared array, while getItemFragment builds
 * each page's HomeVideoListFragment.
 */
package com.tm.live.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.tm.live.R
import com.tm.live.ui.adapter.base.CacheFragmentPagerAdapter
import com.tm.live.ui.fragment.HomeVideoListFragment
import com.tm.live.utils.WordUtil

/**
 * 首页 视频分页
 */
class HomeVideoPageAdapter(fm: FragmentManager?) : CacheFragmentPagerAdapter(fm) {

    override fun getItemFragment(position: Int): Fragment {
        // Position 0 maps to type 1 and uses newInstanceList, while position 1 maps to type 0 and
        // uses newInstance.
        val type = if (position == 0) 1 else 0
        return if (type == 0) HomeVideoListFragment.newInstance(type) else HomeVideoListFragment.newInstanceList(type)
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    companion object {
        private val titles = arrayOf(WordUtil.getString(R.string.attention2), WordUtil.getString(R.string.hot))
    }
}
