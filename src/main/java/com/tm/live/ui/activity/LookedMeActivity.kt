/*
 * Shows a paged view whose pages come from LookMePageAdapter, with the tab strip tl_look_title
 * bound to that pager. The toolbar shows the title_looked_me title, and its back image calls
 * onBackPressed.
 */
package com.tm.live.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.ui.adapter.LookMePageAdapter

import kotlinx.android.synthetic.main.activity_look_me.*

class LookedMeActivity : BaseEmptyActivity() {


    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View {
        return inflate(R.layout.activity_look_me)
    }

    override fun onSetViewData() {
        super.onSetViewData()
        mToolbar?.findViewById<TextView>(com.ying.miniVideo.R.id.tv_title_title)?.setText(getString(R.string.title_looked_me))
        setToolbarLeftImg(R.mipmap.image_back_gray) {
            onBackPressed()
        }
        // supportFragmentManager hosts the page fragments, so they follow this activity's
        // lifecycle.
        vp_look_content.adapter = LookMePageAdapter(supportFragmentManager)
        tl_look_title.setViewPager(vp_look_content)
    }


    companion object {
        fun start(context: Context) {
            // Needs no extras, unlike the other start helpers here.
            val intent =  Intent(context, LookedMeActivity::class.java)
            context.startActivity(intent)
        }
    }

}
