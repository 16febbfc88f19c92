/*
 * Supplies a two-page pager whose page count and titles come from the titles array. Each page is a
 * LookMeListFragment built for its position, so index 0 is "who viewed me" and 1 is "online
 * users".
 */
package com.tm.live.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.tm.live.ui.fragment.LookMeListFragment

class LookMePageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    companion object {
        private val titles = arrayOf("谁看过我", "在线用户")
    }

    override fun getItem(position: Int): Fragment {
        return LookMeListFragment.newInstances(position)
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

}
