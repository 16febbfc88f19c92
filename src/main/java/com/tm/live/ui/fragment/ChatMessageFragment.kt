/*
 * Lists chat conversations. The uids of the local IM conversations are sent to the server, and the
 * returned user records are merged with local conversation data (last message, unread count, time)
 * before they replace the list. A refresh reruns that request and re-renders the header. EventBus
 * events for an incoming Message, a UserBean or any String also rebuild the list. Type 0 adds a
 * header row above the list, and the type is also sent to the server as a string. Tapping a row
 * clears its unread count and opens the chat room, and debug builds also allow deleting a
 * conversation by long press.
 */
package com.tm.live.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.jpush.im.android.api.model.Message

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.core.BasePopupView
import com.tm.live.AppContext
import com.tm.live.R
import com.tm.live.activity.base.EventBusHandler
import com.tm.live.activity.base.MessageType
import com.tm.live.bean.ChatUserBean
import com.tm.live.bean.UserBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.im.JIM
import com.tm.live.im.manager.ConversationManager
import com.tm.live.ui.activity.ChatRoomActivity
import com.tm.live.ui.adapter.MainChatListAdapter
import com.tm.live.ui.dialog.OnMessageClickCallback
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.ui.header.ChatListHeaderController
import com.tm.live.utils.DateUtil
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.L
import com.tm.live.utils.SharedPreferencesUtil

import java.util.Arrays

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatMessageFragment : SimpleRecyclerViewFragment<ChatUserBean>() {

    companion object {

        private const val KEY_TYPE = "KEY_TYPE"

        /**
         * Stores the type, which both chooses whether the header is shown and is sent with the
         * user-info request.
         */
        fun newInstance(type: Int): ChatMessageFragment {
            return ChatMessageFragment().apply {
                val bundle = Bundle()
                bundle.putInt(KEY_TYPE, type)
                arguments = bundle
            }
        }
    }

    /**
     * Set in onInitData, which must run before onSetViewData or onRefreshing read it.
     */
    private lateinit var headerController: ChatListHeaderController

    /**
     * The same JIM instance is given to the header controller and is used here for the uids,
     * messages and deletion.
     */
    val jim = JIM()

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        headerController = ChatListHeaderController(mContext,jim)
        isLazy = true

        register()
    }

    override fun createAdapter() = MainChatListAdapter()

    override fun onSetViewListener() {
        super.onSetViewListener()
        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Zeroes the row's unread count and rebinds the row with setData, so its badge
                // clears before the chat room opens with that user's id, nickname, avatar and
                // isauth.
                getData(position).apply {
                    unReadCount = 0
                }
                mAdapter.setData(position, getData(position))
                ChatRoomActivity.start(
                    mContext, getData(position).id, getData(position).user_nicename
                    , getData(position).avatar, getData(position).isauth
                )
            }

        }

        // Long-press deletion is wired only when AppContext.IS_DEBUG is set.
        if (AppContext.IS_DEBUG) {
            mAdapter.onItemLongClickListener = object : BaseQuickAdapter.OnItemLongClickListener {
                override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int): Boolean {
                    DialogUitl.confirmDialog(
                        mContext,
                        true,
                        "您确定删除和${getData(position).user_nicename}" + "的聊天吗？",
                        "取消",
                        "确定",
                        object : OnMessageClickCallback {
                            override fun onPositiveClick(dialog: BasePopupView) {
                                dialog.dismissWith {
                                    val uid = getData(position).id
                                    val localConversation = ConversationManager.getLocalConversation(uid)
                                    // Nothing is reset or removed unless a local conversation
                                    // exists for that uid.
                                    localConversation?.run {
                                        ConversationManager.resetUnReadCount(localConversation)
                                        // The event is posted as sticky, so EventBus also delivers
                                        // it to subscribers that register later.
                                        val obtain = EventBusHandler.Companion.obtain(
                                            MessageType.RESER_ALL_UNREAD
                                        )
                                        EventBus.getDefault().postSticky(obtain)

                                        jim.deleteConversation(uid)
                                        mAdapter.remove(position)
                                    }
                                }
                            }

                            override fun onNegativeClick(dialog: BasePopupView) {
                                dialog.dismiss()
                            }
                        })
                    return true
                }
            }
        }
    }

    override fun onSetViewData() {
        super.onSetViewData()
        // getInt returns 0 when the key is absent, so a missing type is treated as the
        // header-showing type.
        val type = arguments?.getInt(KEY_TYPE) ?: 0
        if (type == 0) {
            // Existing headers are removed first, so repeated calls, such as from loginSuccess, do
            // not stack copies of the header.
            removeAllHeaderView()
            addHeaderView(headerController.header)
            // Keeps the header visible even when the list shows its empty view.
            mAdapter.setHeaderAndEmpty(true)
        }

        // Rows are cleared straight on the adapter's data and then redrawn, so the list is empty
        // until the next refresh fills it.
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        view!!.findViewById<RecyclerView>(R.id.rv_simple_content)?.run { setBackgroundColor(Color.parseColor("#F5F6FA")) }
        mAdapter.setOnLoadMoreListener(null, view!!.findViewById(R.id.rv_simple_content))
    }


    /**
     * Does not call super.onRefreshing. It reloads the list from the server and re-renders the
     * header at the same time.
     */
    override fun onRefreshing() {
        requestRemoteData()
        headerController.render()

    }



    private fun requestRemoteData() {
        val uids = jim.uids
        val type = arguments?.getInt(KEY_TYPE) ?: 0
        HttpUtil.getMultiInfo(uids, type.toString(), object : HttpCallback() {
            override fun onFinish() {
                super.onFinish()
                stopRefresh()
            }

            override fun onSuccess(code: Int, msg: String, info: Array<String>?) {
                info ?: return
                // Arrays.toString wraps the elements as "[a, b]", so two JSON object strings in
                // info parse as a two-item array.
                val list = JSON.parseArray(Arrays.toString(info), ChatUserBean::class.java)

                list ?: return

                val instance = SharedPreferencesUtil.getInstance()
                val customerId = instance.customerId
                val arrayList = ArrayList<ChatUserBean>()
                for (bean in list!!) {
                    // The account whose id equals the stored customerId is left out of the list.
                    if (bean.id == customerId) continue

                    val conversation = jim.getConversation(bean.id)

                    // Conversations without any message are dropped
                    val allMessage = conversation.allMessage
                    if (allMessage == null || allMessage.isEmpty()) {
                        ConversationManager.deleteConversation(bean.id)
                        continue
                    }
                    // The last message may be a JSON payload carrying a "content" field
                    try {
                        // If the last message parses as JSON and has a "content" field, that field
                        // is shown. If the field is absent, the raw text is shown. Text that is
                        // not JSON throws, and the catch shows the raw text or an empty string.
                        val `object` = JSON.parseObject(jim.getLastMsg(conversation))
                        val message = if (`object`.getString("content") == null) {
                            jim.getLastMsg(conversation)
                        } else {
                            `object`.getString("content")
                        }
                        // The status is only read and logged, and it does not affect the row.
                        val status = `object`.getIntValue("status")
                        L.e("-----message?>>>$message")
                        L.e("-----status?>>>$status")
                        bean.lastMessage =message

                    } catch (e: Exception) {
                        bean.lastMessage = jim.getLastMsg(conversation)?:""

                    }


                    // The bean's uid is copied from its id, and the unread count and formatted
                    // last-message time come from the local conversation.
                    val unReadCount = jim.getUnReadCount(conversation)
                    bean.uid = bean.id
                    bean.unReadCount = unReadCount
                    bean.lastTime = DateUtil.getDateString(jim.getMessageTime(jim.getLatestMessage(conversation)))
                    arrayList.add(bean)
                }



                // Replaces the whole list with the filtered rows, so any dropped conversation
                // disappears from view.
                setNewData(arrayList)
            }
        })
    }

    /**
     * Each incoming IM message rebuilds the entire list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMessage(message: Message) {
        requestRemoteData()
    }
    /**
     * No thread mode is given, so EventBus runs this on the thread that posted the UserBean.
     */
    @Subscribe
    fun addNewItem(user: UserBean){
        requestRemoteData()
    }
    /**
     * EventBus matches by event type, so any posted String rebuilds the header and clears the
     * rows, then refreshes.
     */
    @Subscribe
    fun loginSuccess(msg:String){
        L.e("Hello-----------------")
        onSetViewData()
        onRefreshing()
    }





}
