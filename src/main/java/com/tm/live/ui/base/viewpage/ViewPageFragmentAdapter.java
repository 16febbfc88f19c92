/*
 * FragmentPagerAdapter whose pages are described by tabs. addTab stores a title, a fragment class
 * and arguments, adds a TabLayout tab with the same title and a tag, and notifies the pager.
 * getItem builds a fragment by class name with the stored arguments when the pager asks for one.
 * Tabs and pages share one index, so the list order is the page order.
 */
package com.tm.live.ui.base.viewpage;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 Tab 描述页面的 Fragment 适配器：addTab 登记标题、Fragment 类和参数，页面按需创建
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final TabLayout mTabLayout;
    private final List<TabInfo> mTabs = new ArrayList<>();

    private static class TabInfo {
        final String title;
        final Class<?> clazz;
        final Bundle args;

        TabInfo(String title, Class<?> clazz, Bundle args) {
            this.title = title;
            this.clazz = clazz;
            this.args = args;
        }
    }

    public ViewPageFragmentAdapter(FragmentManager fm, TabLayout tabLayout, ViewPager viewPager) {
        super(fm);
        // Only the context is taken from the pager, and the pager is not linked to the tab layout
        // here.
        mContext = viewPager.getContext();
        mTabLayout = tabLayout;
    }

    /**
     * @param tag 页面标识，挂在对应的 Tab 上
     */
    public void addTab(String title, String tag, Class<?> clazz, Bundle args) {
        mTabs.add(new TabInfo(title, clazz, args));
        mTabLayout.addTab(mTabLayout.newTab().setText(title).setTag(tag));
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = mTabs.get(position);
        // Fragment.instantiate needs the class to have a public no-argument constructor, and args
        // may be null.
        return Fragment.instantiate(mContext, info.clazz.getName(), info.args);
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).title;
    }
}
