/*
 * Builds the message list header with two entries, system messages and online support, each with a
 * red unread badge. The constructor inflates the view and wires both clicks. render() fills in
 * both badges and decides whether the support entry is shown, and the owner calls it whenever
 * counts may have changed. showUnread turns a conversation's unread count into badge text for
 * either entry.
 */
package com.tm.live.ui.header

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.Conversation
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.SysMsgActivity
import com.tm.live.im.JIM
import com.tm.live.ui.activity.CustomerActivity
import com.tm.live.utils.SharedPreferencesUtil

/**
 * 消息列表 headerView：系统消息和在线客服入口，显示各自的未读数
 */
class ChatListHeaderController constructor(private val context: Context, private val jim: JIM) {

    companion object {
        /**
         * 系统消息的发送帐号（不带用户前缀，所以不在会话列表里）
         */
        private const val SYSTEM_ACCOUNT = "admin"
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Inflated with no parent and not attached, so the owner must add this view to the list
     * itself.
     */
    val header: View = inflater.inflate(R.layout.header_chat_list, null, false)

    init {
        header.findViewById<View>(R.id.ll_chat_header_sys).setOnClickListener {
            // 系统消息页不清未读，进入前在这里清掉
            JMessageClient.getSingleConversation(SYSTEM_ACCOUNT)?.resetUnreadCount()
            render()
            SysMsgActivity.start(context)
        }
        // 客服会话的未读由 CustomerFragment 清掉
        header.findViewById<View>(R.id.ll_chat_header_customer).setOnClickListener {
            CustomerActivity.start(context, SharedPreferencesUtil.getInstance().customerId)
        }
    }

    /**
     * The badges stay empty until this first runs, because init only wires the clicks.
     */
    fun render() {
        showUnread(header.findViewById(R.id.tv_chat_header_sys_unread), JMessageClient.getSingleConversation(SYSTEM_ACCOUNT))

        val customerId = SharedPreferencesUtil.getInstance().customerId
        // 还没取得客服id，或自己就是客服（用户会话在列表里）时不显示客服入口
        val customerRoot = header.findViewById<View>(R.id.ll_chat_header_customer)
        if (TextUtils.isEmpty(customerId) || customerId == AppConfig.getInstance().uid) {
            customerRoot.visibility = View.GONE
            return
        }
        customerRoot.visibility = View.VISIBLE
        showUnread(header.findViewById(R.id.tv_chat_header_customer_unread), jim.getConversation(customerId))
    }

    /**
     * 与会话列表相同的红点规则：没有未读不显示，超过99显示省略号
     */
    private fun showUnread(redPoint: TextView, conversation: Conversation?) {
        // A missing conversation counts as 0, which hides the badge. For example, 0 hides it, 42
        // shows "42" and 150 shows the ellipsis.
        val count = if (conversation == null) 0 else jim.getUnReadCount(conversation)
        when {
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so nothing around
            // it shifts.
            count < 1 -> redPoint.visibility = View.INVISIBLE
            count > 99 -> {
                redPoint.visibility = View.VISIBLE
                redPoint.text = "···"
            }
            else -> {
                redPoint.visibility = View.VISIBLE
                redPoint.text = count.toString()
            }
        }
    }
}
