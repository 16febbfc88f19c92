/*
 * Runs the chat screen for one customer conversation, keyed by an id passed through newInstance.
 * onSetViewData enters the conversation and switches off pull-to-refresh and paging, and
 * onRefreshing loads the full stored history and clears the unread count. New rows arrive two
 * ways: sendMessage adds one after a server check, and receiveMessage adds one from EventBus.
 * onDestroy clears the unread count again and posts a sticky event announcing it, while lastTime
 * is the only mutable field and throttles sending.
 */
package com.tm.live.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils

import cn.jpush.im.android.api.model.Message

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.EventBusHandler
import com.tm.live.activity.base.MessageType
import com.tm.live.domain.CustomerMessage
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.im.JIM
import com.tm.live.im.manager.ConversationManager
import com.tm.live.ui.adapter.MessageAdapter
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.utils.ToastUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CustomerFragment : SimpleRecyclerViewFragment<CustomerMessage>() {

    /**
     * Time of the last send attempt that passed the throttle, in milliseconds; 0 means nothing has
     * been tried yet.
     */
    private var lastTime: Long = 0
    private val jim = JIM()

    /**
     * The creation time is appended as a query parameter, so each fragment instance builds a
     * different avatar address.
     */
    private val customerHeadurl = "https://www.chat-app.example/public/images/kftx.png?t=" + System.currentTimeMillis()


    override fun createAdapter(): BaseQuickAdapter<CustomerMessage, BaseViewHolder> {
        return MessageAdapter(jim, customerHeadurl)
    }

    override fun onDestroy() {
        val uid = arguments?.getString(KEY_TO_USER_ID, "")

        // If no conversation exists for the id, the unread reset is skipped and only the event is
        // posted.
        val conversation = jim.getConversation(uid)

        conversation?.resetUnreadCount()
        val message = EventBusHandler.obtain(MessageType.RESER_ALL_UNREAD)
        // Posted sticky, so a subscriber that registers after this point still receives the latest
        // such event.
        EventBusHandler.postSticky(message)

        super.onDestroy()

    }

    override fun onRefreshing() {
        super.onRefreshing()

        val currentUid = AppConfig.getInstance().uid
        val uid = arguments?.getString(KEY_TO_USER_ID, "")

        val conversation = jim.getConversation(uid)
        // Without a conversation there is nothing to show, so the refresh indicator is stopped and
        // the list is left unchanged.
        if (conversation == null) {
            stopRefresh()
            return
        }
        conversation.resetUnreadCount()

        val messages = conversation.allMessage

        val msgs = mutableListOf<CustomerMessage>()

        // own messages use type 1, received ones type 0
        for (message in messages)
            msgs.add(if (currentUid == jim.getFrom(message))
                CustomerMessage(CustomerMessage.TYPE_RIGHT, message)
            else
                CustomerMessage(CustomerMessage.TYPE_LEFT, message))

        setNewData(msgs)
        stopRefresh()

        // Scrolls only when there are at least two rows; with one row msgs.size - 1 is 0 and the
        // list stays where it is.
        if (msgs.size - 1 > 0)
            view!!.findViewById<RecyclerView>(R.id.rv_simple_content).smoothScrollToPosition(msgs.size - 1)
    }

    override fun onSetViewData() {
        // Pull-to-refresh is turned off and its listener removed before the base class sets up the
        // view.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh).isEnabled = false
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh).setOnRefreshListener(null)
        super.onSetViewData()
        val uid = arguments?.getString(KEY_TO_USER_ID, "") ?: ""
        ConversationManager.enterConversation(uid)
        view!!.findViewById<RecyclerView>(R.id.rv_simple_content).setBackgroundColor(Color.parseColor("#F5F6FA"))
        mAdapter.setUpFetchEnable(true)
        // The up-fetch start position is taken from the data size at this moment.
        mAdapter.setStartUpFetchPosition(mAdapter.data.size - 1)
        mAdapter.setOnLoadMoreListener(null)

    }

    fun sendMessage(text: String, callSended: Runnable? = null) {
        if (!AppConfig.getInstance().isIMLogined) {
            ToastUtil.show("聊天服务器未接入")
            return
        }

        // throttle: at most one message per 1.5 seconds
        if (System.currentTimeMillis() - lastTime < 1500 && lastTime != 0L) {
            ToastUtil.show(getString(R.string.option_too_much))
            return
        }
        // Recorded before the empty-text check, so an empty attempt also starts a new 1.5 s
        // window.
        lastTime = System.currentTimeMillis()

        if ("" == text) {
            ToastUtil.show(getString(R.string.content_empty))
            return
        }

        val uid = arguments?.getString(KEY_TO_USER_ID, "")

        if (!TextUtils.isEmpty(uid)) {
            // The text is first submitted to the server; only a code of 0 with a non-empty info
            // array leads to an actual IM send.
            HttpUtil.checkim(0, uid, text, object : HttpCallback() {
                override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                    if (code == 0 && info != null && info.isNotEmpty()) {
                        val `object` = JSON.parseObject(info[0])
                        // The payload sent is the json field of the first info entry, not the raw
                        // text.
                        val message = jim.sendMessage(`object`.getString("json"), uid, true)
                        // The request may finish after the view is gone; the message has already
                        // been sent by then, but no row is added and callSended is not run.
                        if (this@CustomerFragment.view == null) return
                        insertItem(message, false)

                        callSended?.run()
                    } else {
                        ToastUtil.show(msg)
                    }
                }
            })
        }
    }


    private fun insertItem(message: Message, isLeft: Boolean) {
        addData(CustomerMessage(if (isLeft) CustomerMessage.TYPE_LEFT else CustomerMessage.TYPE_RIGHT, message))

        // addData puts the row at the end, so the last index is both the inserted position and the
        // scroll target.
        mAdapter.notifyItemInserted(mAdapter.data.size - 1)
        view!!.findViewById<RecyclerView>(R.id.rv_simple_content).smoothScrollToPosition(mAdapter.data.size - 1)
    }

    /**
     * Runs on the main thread; messages whose sender is not this conversation's peer are ignored,
     * and matching ones are shown as left rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMessage(message: Message) {
        val uid = arguments?.getString(KEY_TO_USER_ID, "")

        if (jim.getFrom(message) == uid)
            insertItem(message, true)
    }

    companion object {
        private val KEY_TO_USER_ID = "KEY_TO_USER_ID"

        fun newInstance(toUserId: String): CustomerFragment {
            val args = Bundle()
            args.putString(KEY_TO_USER_ID, toUserId)
            val fragment = CustomerFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
