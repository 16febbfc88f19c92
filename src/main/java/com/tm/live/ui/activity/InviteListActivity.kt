/*
 * Hosts InviteListFragment under a toolbar titled for the users the current user invited.
 * onCreateView returns null, so the screen's content comes entirely from the fragment that
 * onSetViewData places into fl_base_content.
 */
package com.tm.live.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.View

import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.ui.fragment.InviteListFragment

/**
 *  邀请的用户(我邀请的)
 */
class InviteListActivity : BaseEmptyActivity() {
    override fun onCreateView(): View? {
        return null
    }

    companion object {
        /**开启Activity*/
        fun start(context: Context) {
            val intent = Intent(context, InviteListActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**Toolbar*/
    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onSetViewData() {
        super.onSetViewData()
        //标题
        setToolbarCenterTitle("我邀请的")
        //左侧返回按钮
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener {
            onBackPressed()
        })

        // replace swaps out any fragment already in the container, and commitAllowingStateLoss
        // lets the commit go through even after the activity state has been saved.
        supportFragmentManager.beginTransaction()
                .replace(com.ying.miniVideo.R.id.fl_base_content, InviteListFragment.newInstances())
                .commitAllowingStateLoss()

    }


}
