/*
 * Provides the chat screen's pages: users flagged isauth get three tabs (messages, attention,
 * online users), and others get two. The flag is read from the current user at construction. It is
 * read again whenever a String event arrives on the default EventBus, and then the pager is told
 * to refresh its count and titles. The adapter registers itself with EventBus during init.
 */
package com.tm.live.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.ui.fragment.ChatMessageFragment
import com.tm.live.ui.fragment.LookMeListFragment
import com.tm.live.utils.WordUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ChatPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    var isAnch: Boolean = false

    companion object {

        /**
         * The titles are resolved once, when the companion object is first initialized.
         */
        private val titles1 = arrayOf(WordUtil.getString(R.string.txt_chat_message), WordUtil.getString(R.string.txt_attention), "在线用户")

        private val titles2 = arrayOf(WordUtil.getString(R.string.txt_chat_message), WordUtil.getString(R.string.txt_attention))
    }

    init {
        EventBus.getDefault().register(this)
        // Requires a logged-in user, because a null userBean throws here.
        isAnch = AppConfig.getInstance().userBean!!.isauth
    }

    override fun getItem(position: Int): Fragment {
        // Position 2 exists only when isAnch is true. Positions 0 and 1 go directly to
        // ChatMessageFragment as its argument.
        return if (position == 2) {
            LookMeListFragment.newInstances(1)
        } else ChatMessageFragment.newInstance(position)
    }

    override fun getCount(): Int {
        return if (isAnch) {
            titles1.size
        } else {
            titles2.size
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (isAnch) {
            titles1[position]
        } else {
            titles2[position]
        }
    }

    /**
     * Called for any String posted on the default EventBus, not only login messages, and the
     * payload itself is ignored.
     */
    @Subscribe
    fun loginSuccess(msg: String) {
        isAnch = AppConfig.getInstance().userBean!!.isauth
        notifyDataSetChanged()
    }
}
