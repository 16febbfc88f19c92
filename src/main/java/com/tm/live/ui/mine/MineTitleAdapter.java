/*
 * Pager adapter with two fixed pages: position 0 builds a MineRecyclerFragment and any other
 * position a MineLikeFragment.
 */
package com.tm.live.ui.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.tm.live.ui.adapter.base.CacheFragmentPagerAdapter;

public class MineTitleAdapter extends CacheFragmentPagerAdapter {

    private FragmentManager mFragmentManager;

    /**
     * The page count is this array's length, 2, and the titles are fixed text rather than live
     * counts.
     */
    public String[] mStrings = {"作品 42", "喜欢 42 "};

    public MineTitleAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;

    }

    @Override
    protected Fragment getItemFragment(int position) {

        return position == 0 ? new MineRecyclerFragment() : new MineLikeFragment();
    }

    @Override
    public int getCount() {
        return mStrings.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return mStrings[position];
    }
}
