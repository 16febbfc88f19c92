/*
 * Supplies two pager tabs whose titles come from titles. Each page is a SquareListFragment created
 * from its position index, and the page count follows the titles array.
 */
package com.tm.live.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.tm.live.ui.fragment.SquareListFragment

/**
 * 生活的Pagers
 *
 */
class SquarePageAdapter(fm: FragmentManager) :FragmentStatePagerAdapter(fm){
    private val titles= arrayOf("全部","关注")

    override fun getItem(position: Int): Fragment {
       return SquareListFragment.newInstances(position)
    }

    override fun getCount()= titles.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
