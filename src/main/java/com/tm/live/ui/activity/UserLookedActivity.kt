/*
 * Shows a UserLookedFragment under a toolbar with a centered title and a back button. The fragment
 * is built in onInitData and attached in onSetViewData, so onInitData must run first or the
 * lateinit field throws; start opens the screen from any Context.
 */
package com.tm.live.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View

import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.ui.fragment.UserLookedFragment

class UserLookedActivity : BaseEmptyActivity() {

    private lateinit var fragment: UserLookedFragment

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)

        fragment = UserLookedFragment.newInstances()
    }

    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View? = null

    override fun onSetViewData() {
        super.onSetViewData()
        setToolbarCenterTitle(R.string.title_looked_me)
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener {
            onBackPressed()
        })
        // Commits at once, and skips the exception a commit after state is saved would otherwise
        // raise.
        supportFragmentManager.beginTransaction().replace(com.ying.miniVideo.R.id.fl_base_content, fragment).commitNowAllowingStateLoss()
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, UserLookedActivity::class.java))
        }
    }
}
