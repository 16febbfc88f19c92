/*
 * Shows a bill screen: a toolbar with a title and a back button above a swipeable pager whose
 * pages come from BillPageAdapter, with a SlidingTabLayout as its tab strip. Callers open it
 * through start, which stores the isFromWithdraw flag in the intent extras. onSetViewData reads
 * that flag back, defaulting to false, and passes it to the adapter.
 */
package com.tm.live.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.flyco.tablayout.SlidingTabLayout
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.ui.adapter.BillPageAdapter

class BillActivity : BaseEmptyActivity() {

    companion object {
        private const val KEY_IS_FROM_WITHDRAW = "KEY_IS_FROM_WITHDRAW"
        fun start(context: Context, isFromWithdraw: Boolean) {
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_FROM_WITHDRAW, isFromWithdraw)
            val intent = Intent(context, BillActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View? {
        return inflate(R.layout.activity_look_me)
    }

    override fun onSetViewData() {
        super<BaseEmptyActivity>.onSetViewData()
        mToolbar?.findViewById<TextView>(com.ying.miniVideo.R.id.tv_title_title)?.text = getString(R.string.txt_bill)
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener { onBackPressed() })
        // The flag read here decides what BillPageAdapter is built with, so a missing extra acts
        // the same as start(context, false).
        findViewById<ViewPager>(R.id.vp_look_content)
                .adapter = BillPageAdapter(mContext, getBundleBoolean(KEY_IS_FROM_WITHDRAW, false), supportFragmentManager)
        // The pager's adapter is set on the line above first, because the tab strip builds its
        // tabs from the adapter of the pager it is bound to.
        findViewById<SlidingTabLayout>(R.id.tl_look_title).setViewPager(findViewById(R.id.vp_look_content))
    }
}
