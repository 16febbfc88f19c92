/*
 * Shows one chat conversation with a given user as a list of CustomerMessage rows, built on the
 * shared recycler-view fragment base. Arguments packed by newInstances supply the peer id, the
 * peer's avatar and a verification flag. onInitData resolves the Conversation from the peer id,
 * and onRefreshing reloads its stored messages into rows, placing each on the right or left by
 * sender. Callers can append rows later through insertItem, and a host view passed to
 * setActivityView before onSetViewData is animated as the list scrolls.
 */
package com.tm.live.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.UserInfoActivityNew2
import com.tm.live.domain.CustomerMessage
import com.tm.live.im.JIM
import com.tm.live.im.manager.ConversationManager
import com.tm.live.im.manager.MessageManager
import com.tm.live.ui.adapter.MessageAdapter
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.ui.view.RecyclerViewScrollDetectorWithHorizontalAnim
import com.tm.live.utils.DpUtil
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil

class ChatRoomFragment : SimpleRecyclerViewFragment<CustomerMessage>() {

    private lateinit var conversation: Conversation
    private val jim = JIM()

    /**
     * Host view handed to the scroll listener; it stays null unless setActivityView is called
     * before onSetViewData.
     */
    private var activityView: View? = null

    fun setActivityView(view: View) {
        activityView = view
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        val uid = arguments?.getString(KEY_TO_USER_ID)

        // A missing peer id cannot name a conversation, so the screen shows an error toast, closes
        // its activity and returns before conversation is assigned.
        if (TextUtils.isEmpty(uid)) {
            ToastUtil.show("应用程序出现内部错误，请稍后重试")
            activity?.finish()
            return
        }

        // Reuses the locally stored conversation for this id when one exists, otherwise creates a
        // new one.
        conversation = ConversationManager.getLocalConversation(uid ?: "")
                ?: ConversationManager.createConversation(uid ?: "")
    }

    override fun createAdapter(): BaseQuickAdapter<CustomerMessage, BaseViewHolder> {
        val headPic = arguments?.getString(KEY_TO_USER_HEAD, "") ?: ""

        // The avatar address is empty when the argument is absent, and it goes to the adapter
        // along with the shared JIM instance.
        return MessageAdapter(jim, headPic)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                val bean = getData(position)
                // Only rows from the other party open a profile, and only when the verification
                // flag was passed as true and the id is non-empty.
                if (bean.itemType == CustomerMessage.TYPE_LEFT) {
                    val uid = arguments?.getString(KEY_TO_USER_ID, "") ?: ""
                    if (arguments?.getBoolean(KEY_TO_USER_ISAUTH) == true) {
                        if (!TextUtils.isEmpty(uid)) {
                            UserInfoActivityNew2.start(mContext, uid)
                        }
                    }
                }
            }
        })
    }

    override fun onSetViewData() {
        super.onSetViewData()

        // The list is loaded in one pass from local history, so paging and pull-to-refresh are
        // both switched off.
        enableLoadMore(false)
        enableRefresh(false)
        view!!.findViewById<RecyclerView>(R.id.rv_simple_content).setBackgroundColor(Color.parseColor("#F5F6FA"))

        if (activityView != null) {
            val onScrollListener = RecyclerViewScrollDetectorWithHorizontalAnim(activityView!!)
            // 54 dp is converted to pixels for the listener's offset.
            onScrollListener.setOffset(DpUtil.dp2px(54))
            view!!.findViewById<RecyclerView>(R.id.rv_simple_content).addOnScrollListener(onScrollListener)
        }

    }

    override fun onRefreshing() {
        super.onRefreshing()
        val currentUid = AppConfig.getInstance().uid

        val list = ConversationManager.getAllMessage(conversation)

        val datas = mutableListOf<CustomerMessage>()

        // own messages use type 1, received ones type 0
        for (msg in list) {
            L.e(msg.toString())
            datas.add(if (currentUid == MessageManager.getFromUserId(msg))
                CustomerMessage(CustomerMessage.TYPE_RIGHT, msg)
            else
                CustomerMessage(CustomerMessage.TYPE_LEFT, msg))
        }
        // system notice for unverified users, except for the customer service account itself
        if (AppConfig.getInstance().config.customer != AppConfig.getInstance().uid && (AppConfig.getInstance().userBean == null || !AppConfig.getInstance().userBean.isauth)) {
            datas.add(CustomerMessage(CustomerMessage.TYPE_TIPS, null))
        }
        setNewData(datas)

        view!!.findViewById<RecyclerView>(R.id.rv_simple_content).smoothScrollToPosition(datas.size)
    }

    /**
     * Appends a row whose type the caller picks, then scrolls toward the end of the adapter.
     */
    fun insertItem(type: Int, message: Message) {
        addData(CustomerMessage(type, message))
        smoothScrollToPosition(mAdapter.itemCount)
    }

    companion object {
        private val KEY_TO_USER_ID = "KEY_TO_USER_ID"
        private val KEY_TO_USER_HEAD = "KEY_TO_USER_HEAD"
        private val KEY_TO_USER_ISAUTH = "KEY_TO_USER_ISAUTH"

        /**
         * The keys are private, so this factory is the only place in the shown code that fills the
         * arguments the fragment reads.
         */
        fun newInstances(toUserId: String, toUserHead: String, toUserIsAuth: Boolean): ChatRoomFragment {

            val args = Bundle()
            args.putString(KEY_TO_USER_ID, toUserId)
            args.putString(KEY_TO_USER_HEAD, toUserHead)
            args.putBoolean(KEY_TO_USER_ISAUTH, toUserIsAuth)
            val fragment = ChatRoomFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
