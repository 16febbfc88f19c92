/*
 * A home anchor list pager with three tabs: attention, recommend and same city. One
 * HomeAnchorListFragment per tab is created up front, with its position as the fragment type. Each
 * fragment is kept in a map keyed by that position, and getItem hands back the cached instance
 * each time the pager asks for it.
 */
package com.tm.live.ui.adapter

import android.content.Context
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.tm.live.R
import com.tm.live.ui.fragment.HomeAnchorListFragment

/**
 * 首页 主播列表
 */
class HomeAnchorPageAdapter(context: Context, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val titles: MutableList<String?>
    private val cacheList: MutableMap<Int, HomeAnchorListFragment?>

    init {
        titles = ArrayList()
        cacheList = LinkedHashMap()
        var title = context.getString(R.string.attention2)
        titles.add(title)
        title = context.getString(R.string.recommend)
        titles.add(title)
        title = context.getString(R.string.same_city)
        titles.add(title)

        cacheList[0] = HomeAnchorListFragment.newInstance(0)
        cacheList[1] = HomeAnchorListFragment.newInstance(1)
        cacheList[2] = HomeAnchorListFragment.newInstance(2)
    }

    override fun getItem(position: Int): HomeAnchorListFragment {
        // For a position with no cached entry, a new fragment is created and stored.
        var fragment: HomeAnchorListFragment? = cacheList[position]
        if (fragment == null) {
            fragment = HomeAnchorListFragment.newInstance(position)
            cacheList[position] = fragment
        }
        return fragment
    }

    override fun getCount(): Int {
        // The count comes from the title list, so titles and cached fragments have to be kept in
        // step.
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
