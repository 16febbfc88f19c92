/*
 * Caches page fragments by position. When a FragmentManager is given, it hides and shows them
 * instead of letting the state adapter remove them. Subclasses create pages through
 * getItemFragment.
 */
package com.tm.live.ui.adapter.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.util.SparseArray
import android.view.ViewGroup

/**
 * ViewPager FragmentPagerAdapter 缓存
 */

abstract class CacheFragmentPagerAdapter(private val fm :FragmentManager?): FragmentStatePagerAdapter(fm) {
    protected val cacheList = SparseArray<Fragment>()
    override fun getItem(position: Int): Fragment {
        var fragment = cacheList.get(position)
        if (fragment == null) {
            fragment = this.getItemFragment(position)
            // Fragments that are already added are returned but not cached, so getItemFragment is
            // asked again next time.
            if (!fragment.isAdded) {
                cacheList.append(position,fragment)
            }
        }
        return fragment
    }

    protected abstract fun getItemFragment(position: Int):Fragment

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return if (fm==null){
             super.instantiateItem(container, position)
        }else{
            (super.instantiateItem(container, position) as? Fragment)?.also {
                // commitNow makes the fragment visible synchronously before the page is returned.
                fm.beginTransaction().show(it).commitNowAllowingStateLoss()
            }?:super.instantiateItem(container, position)
        }
    }

    /**
     * With a manager, super is never called, so the fragment stays in the state adapter and is
     * only hidden. A position with no cached fragment is left untouched.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (fm==null){
            super.destroyItem(container, position,`object`)
        }else{
            cacheList.get(position)?.also {
                fm.beginTransaction().hide(it).commitAllowingStateLoss()
            }
        }
    }
}
