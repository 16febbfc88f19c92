/*
 * Hosts AttentionOrFanFragment under a title toolbar, listing either followed users or fans for
 * the user id passed to start. The type read in onInitData chooses both the toolbar title and the
 * fragment's list. onCreateView returns null, so the fragment is placed into the base content
 * container.
 */
package com.tm.live.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.ui.fragment.AttentionOrFanFragment

/**
 * 关注和粉丝
 */
class AttentionOrFanActivity : BaseEmptyActivity() {

    /**
     * 0 selects the attention list; any other value gets the fans title.
     */
    private var type: Int = 0

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        type = getBundleInt(KEY_TYPE, 0)
    }

    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View? {
        return null
    }

    override fun onSetViewData() {
        super.onSetViewData()
        setToolbarLeftImg(R.mipmap.image_back_gray) { onBackPressed() }
        val string = if (type == 0) getString(R.string.attention2) else getString(R.string.fans)
        // The title view and content container ids come from the com.ying.miniVideo resource
        // class.
        val view = mToolbar?.findViewById<TextView>(com.ying.miniVideo.R.id.tv_title_title)
        view?.text = string
        // commitNowAllowingStateLoss adds the fragment synchronously and does not throw if state
        // was already saved. A null user id is passed on as an empty string.
        supportFragmentManager.beginTransaction()
                .replace(com.ying.miniVideo.R.id.fl_base_content, AttentionOrFanFragment.newInstances(type, getBundleString(KEY_TO_USER_ID, "") ?: ""))
                .commitNowAllowingStateLoss()

    }

    companion object {
        private val KEY_TYPE = "KEY_TYPE"
        private val KEY_TO_USER_ID = "KEY_TO_USER_ID"

        /**
         * type： 0 关注  1 粉丝
         */
        fun start(context: Context, type: Int, toUserId: String) {
            // Both the type and the user id travel as intent extras, which onInitData and
            // onSetViewData read back.
            val bundle = Bundle()
            bundle.putInt(KEY_TYPE, type)
            bundle.putString(KEY_TO_USER_ID, toUserId)
            val intent = Intent(context, AttentionOrFanActivity::class.java).apply {
                putExtras(bundle)
            }
            context.startActivity(intent)
        }

    }
}
