/*
 * Shows a one-to-one chat screen with the user whose id, name, head and auth flag are passed as
 * extras by start, and hosts a ChatRoomFragment that lists the messages. Outgoing text first goes
 * through HttpUtil.checkim. Its reply supplies a json string that is attached to the IM text
 * message, and a successful send adds the message to the fragment as a right-side item. Incoming
 * messages arrive through EventBus on the main thread, and only those from toUserId are added, as
 * left-side items. onInitData must run before onSetViewData, because it sets toUserId and creates
 * the lateinit fragment that onSetViewData attaches. The conversation entered in onSetViewData is
 * exited in onDestroy.
 */
package com.tm.live.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.jpush.im.android.api.model.Message

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lxj.xpopup.core.BasePopupView
import com.opensource.svgaplayer.SVGAImageView
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.ReportActivity
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.activity.base.EventBusHandler
import com.tm.live.activity.base.MessageType
import com.tm.live.bean.GiftBean
import com.tm.live.bean.ReceiveGiftBean
import com.tm.live.domain.CustomerMessage
import com.tm.live.fragment.LiveGiftFragment
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.im.JIM
import com.tm.live.im.callback.OnIMSendCallback
import com.tm.live.im.manager.ConversationManager
import com.tm.live.im.manager.MessageManager
import com.tm.live.ui.dialog.BottomDialogItemBean
import com.tm.live.ui.dialog.OnMessageClickCallback
import com.tm.live.ui.fragment.ChatRoomFragment
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.DpUtil
import com.tm.live.utils.L
import com.tm.live.utils.LiveAnimHelper
import com.tm.live.utils.SharedPreferencesUtil
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.hideSoftInput

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 聊天室
 */
class ChatRoomActivity : BaseEmptyActivity() ,LiveGiftFragment.OnSendGiftCall{

    /**
     * Extra keys shared by start, which writes them, and the getBundle* reads in onInitData,
     * onSetViewData and sendMessage.
     */
    companion object {
        private const val KEY_TO_USER_ID = "KEY_TO_USER_ID"
        private const val KEY_TO_USERNAME = "KEY_TO_USERNAME"
        private const val KEY_TO_USER_HEAD = "KEY_TO_USER_HEAD"
        private const val KEY_TO_USER_ISAUTH = "KEY_TO_USER_ISAUTH"

        fun start(context: Context, toUserId: String, toUserName: String, toUserHead: String, toUserIsAuth: Boolean) {
            // The event is posted sticky, so a subscriber that registers after this call still
            // receives it.
            val message = EventBusHandler.obtain(MessageType.RESER_ALL_UNREAD)
            EventBusHandler.postSticky(message)
            val bundle = Bundle()
            bundle.putString(KEY_TO_USER_ID, toUserId)
            bundle.putString(KEY_TO_USERNAME, toUserName)
            bundle.putString(KEY_TO_USER_HEAD, toUserHead)
            bundle.putBoolean(KEY_TO_USER_ISAUTH, toUserIsAuth)

            val intent = Intent(context, ChatRoomActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Created in onInitData; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var fragment: ChatRoomFragment
    /**
     * Assigned in onSetViewData and used by the gift-send callback to play the animation.
     */
    private lateinit var liveAnimHelper: LiveAnimHelper
    /**
     * Time of the last send attempt that passed the login check; 0 means none yet, which turns the
     * throttle in sendMessage off.
     */
    private var mLastTime = 0L
    /**
     * 0 selects the first block label in the overflow menu, and any other value selects the
     * second; it is set from the server by checkBlack and setBlack.
     */
    private var isBlack = 0

    private val jim = JIM()
    /**
     * One instance is reused for every tap on the gift icon; isAdded keeps it from being shown
     * twice.
     */
    private val giftFragment = LiveGiftFragment()

    private var toUserId: String = ""

    /**
     * Sends the picked gift to toUserId; a null gift sends a null id. On code 0 the first info
     * entry is parsed, the sender head and name are overwritten with the current user's, and the
     * animation plays locally. Any other code just shows the server message.
     */
    override fun onSendGift(gift: GiftBean?) {
        HttpUtil.sendGift(3, toUserId, gift?.id, "1", "0", object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String, info: Array<out String>?) {
                if (code != 0) {
                    ToastUtil.show(msg)
                } else {
                    if (info == null || info.isEmpty()) {
                        ToastUtil.show("服务器响应数据失败，请稍后再试")
                        return
                    }

                    // Parsing is nested: info[0] is a JSON object whose "same_socket_list" field
                    // is itself a JSON string, and that string is mapped to ReceiveGiftBean. A
                    // null result plays nothing.
                    val receiveGiftBean = JSON.parseObject(JSONObject.parseObject(info[0]).getString("same_socket_list"), ReceiveGiftBean::class.java)
                    if (receiveGiftBean != null) {
                        val userBean = AppConfig.getInstance().userBean
                        receiveGiftBean.uhead = userBean.avatar
                        receiveGiftBean.uname = userBean.user_nicename
                        liveAnimHelper.playGiftAnim(receiveGiftBean)
                    }
                }

            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_chat, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item == null) {
            return super.onOptionsItemSelected(item)
        }
        // Only action_more opens the bottom dialog. Every item still reaches the superclass.
        if (item.itemId == R.id.action_more) {
            val list = ArrayList<BottomDialogItemBean>()
            list.add(BottomDialogItemBean(getString(R.string.report), Runnable { report() }))
            // Both labels call setBlack, and the new state comes from the server reply, not from
            // this flag.
            if (isBlack == 0) list.add(BottomDialogItemBean("拉黑", Runnable { setBlack() })) else list.add(BottomDialogItemBean("取消拉黑", Runnable { setBlack() }))
            DialogUitl.showBottomDialog(mContext, list, true, false)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)

        // Cleared on each open. The send button reads this flag to decide whether to show the
        // charge tip dialog first.
        SharedPreferencesUtil.getInstance().setShowMessageDeduction(false)

        // A missing extra becomes "", so toUserId is never null.
        toUserId = getBundleString(KEY_TO_USER_ID, "") ?: ""
        var toUserHead = getBundleString(KEY_TO_USER_HEAD, "") ?: ""
        val toUserIsAuth = getBundleBoolean(KEY_TO_USER_ISAUTH, false)
        fragment = ChatRoomFragment.newInstances(toUserId, toUserHead, toUserIsAuth)
        // Runs asynchronously, so until it answers isBlack stays 0 and the menu shows the first
        // label.
        checkBlack()
    }

    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View? {
        return inflate(R.layout.activity_chat_room)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        findViewById<LinearLayout>(R.id.ll_go_charge).setOnClickListener { ChargeActivity.start(mContext) }
        // Users with isIsauth always send directly. Others get the tip dialog only when the flag
        // is set, vip_state is not 1 and the configured customer id differs from their own uid.
        // For example, flag true, vip_state 0 and customer "5" against uid "9" shows the dialog,
        // while vip_state 1 sends at once.
        findViewById<TextView>(R.id.tv_chat_send).setOnClickListener {
            if (AppConfig.getInstance().userBean!!.isIsauth) {
                sendMessage()
            } else {
                if (SharedPreferencesUtil.getInstance().showMessageDeduction
                        && AppConfig.getInstance().userBean!!.vip_state != 1
                        && AppConfig.getInstance().config.customer != AppConfig.getInstance().uid) {
                    showSendMessageTipDialog()
                } else {
                    sendMessage()
                }
            }
        }

        val ivGift = mRootView.findViewById<View>(R.id.iv_chat_send_gift)
        val userBean = AppConfig.getInstance().userBean
        // The gift icon is hidden for isIsauth users and shown with a click handler for everyone
        // else.
        if (userBean!!.isIsauth) {
            ivGift.setVisibility(View.GONE)
        } else {
            ivGift.setVisibility(View.VISIBLE)
            ivGift.setOnClickListener {
                if (!giftFragment.isAdded) {
                    giftFragment.setOnSendGiftCall(this)
                    val supportFragmentManager = supportFragmentManager
                    // Guards the show call so it runs only when the fragment manager is not null.
                    if (supportFragmentManager != null) {
                        giftFragment.show(supportFragmentManager, "GiftFragment")
                    }
                }
            }
        }
    }

    override fun onSetViewData() {
        super.onSetViewData()
        // Gift animations use the normal container and the SVGA view from the activity layout.
        liveAnimHelper = LiveAnimHelper(mContext, findViewById<LinearLayout>(R.id.ll_msg_normal), findViewById<SVGAImageView>(R.id.svg_msg_luxury))

        var toUserName = getBundleString(KEY_TO_USERNAME, "")
        setToolbarCenterTitle(toUserName ?: "")
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener { onBackPressed() })

        fragment.setActivityView(findViewById<LinearLayout>(R.id.ll_go_charge))
        // commitAllowingStateLoss lets the transaction go through even after the state has been
        // saved, in which case the change may be lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.fl_chat_content, fragment).commitAllowingStateLoss()

        // Falls back to creating the conversation when the IM layer has none for this user yet, so
        // resetUnreadCount always has a target.
        var conversation = jim.getConversation(toUserId)
        if (conversation == null) conversation = ConversationManager.createConversation(toUserId)

        // Paired with exitConversation in onDestroy.
        ConversationManager.enterConversation(toUserId)
        conversation.resetUnreadCount()
    }

    override fun onDestroy() {
        // Leaves the conversation, then posts the same sticky RESER_ALL_UNREAD event that start
        // posts.
        ConversationManager.exitConversation()
        val message = EventBusHandler.obtain(MessageType.RESER_ALL_UNREAD)
        EventBusHandler.postSticky(message)
        super.onDestroy()
    }

    /**
     * Called on the main thread for every IM Message posted to EventBus. Messages from other
     * senders are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMessage(message: Message) {
        val fromUserId = MessageManager.getFromUserId(message)
        if (fromUserId == toUserId) {
            //消息接收到也将未读数清空
            val localConversation = ConversationManager.getLocalConversation(toUserId)
            if (localConversation != null) {
                ConversationManager.resetUnReadCount(localConversation)
            }
            fragment.insertItem(CustomerMessage.TYPE_LEFT, message)
        }
    }

    /**
     * Builds a dialog that cannot be cancelled and shows the configured chat_charge_coin text.
     * Neither button sends the pending message.
     */
    private fun showSendMessageTipDialog() {
        val dialog = Dialog(mContext)
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_meaasge_chat_tip, null, false)
        val chat_charge_coin = AppConfig.getInstance().config!!.chat_charge_coin
        view.findViewById<TextView>(R.id.tv_content).text = chat_charge_coin
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
            // Clearing the flag makes later taps on send skip this dialog and call sendMessage
            // directly.
            SharedPreferencesUtil.getInstance().showMessageDeduction = false
        }
        view.findViewById<View>(R.id.tv_go).setOnClickListener {
            dialog.dismiss()
            VIPActivity.start(mContext)
        }
        dialog.setContentView(view)
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val attributes = window.attributes
            attributes.gravity = Gravity.CENTER
            val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val defaultDisplay = wm.defaultDisplay
            // The width is the screen width minus DpUtil.dp2px(80). For example, if that call
            // returns 240 on a 1080-pixel-wide screen, the dialog is 840 pixels wide.
            attributes.width = defaultDisplay.width - DpUtil.dp2px(80)
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
        }
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun sendMessage() {
        // Stops before the throttle when IM is not logged in, so mLastTime is left unchanged.
        if (!AppConfig.getInstance().isIMLogined) {
            ToastUtil.show("聊天服务器未接入")
            return
        }

        val curTime = System.currentTimeMillis()
        // Allows one attempt per 1500 ms. With mLastTime 10000, a tap at 11000 (diff 1000) is
        // rejected and a tap at 11600 goes through.
        if (curTime - mLastTime < 1500 && mLastTime != 0L) {
            ToastUtil.show(getString(R.string.option_too_much))
            return
        }
        // Recorded before the empty-content check, so an empty attempt also starts a new 1500 ms
        // window.
        mLastTime = System.currentTimeMillis()

        val et = findViewById<EditText>(R.id.et_chat_msg)
        val msgContent = et.text.toString()
        // The text is not trimmed, so only a truly empty field is rejected and whitespace-only
        // text is sent.
        if (TextUtils.isEmpty(msgContent)) {
            ToastUtil.show(getString(R.string.content_empty))
            return
        }


        // Read again from the extras; this local shadows the field for the rest of the method.
        val toUserId = getBundleString(KEY_TO_USER_ID, "") ?: ""
        HttpUtil.checkim(0, toUserId, msgContent, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                // Codes 0 and 1022 both go on to send, but only when info is not empty. Code 1022
                // also hides the keyboard and shows a cancelable dialog with the server message.
                if ((code == 0 || code == 1022)
                        && info != null && info.isNotEmpty()) {
                    if (code == 1022) {
                        hideSoftInput(this@ChatRoomActivity)
                        showDialog(msg ?: "", true)
                    }
                    // The "json" field of info[0] goes along with the text as the message's extra
                    // payload.
                    val json = JSON.parseObject(info[0]).getString("json")
                    L.e("sendText ===================== $json")
                    val name = AppConfig.getInstance().userBean.user_nicename

                    MessageManager.sendTextMessage(name, msgContent, toUserId, json, object : OnIMSendCallback {
                        override fun onSuccess(message: Message) {
                            L.e("发送成功：$message")
                            // If the fragment's view is gone, for example after leaving the
                            // screen, the sent message is not inserted and the input is not
                            // cleared.
                            if (fragment.view == null) return
                            fragment.insertItem(CustomerMessage.TYPE_RIGHT, message)
                            // The input is cleared only on success, so the text stays for a retry
                            // after onFail.
                            findViewById<EditText>(R.id.et_chat_msg).setText("")
                        }

                        override fun onFail(code: Int, errorMessage: String?, message: Message) {
                            ToastUtil.show(errorMessage ?: "消息发送失败，请稍后再试")
                        }
                    })
                } else {
                    // Code 1021 opens the coin dialog. Every other case, including 0 or 1022 with
                    // empty info, just shows the message.
                    if (code == 1021) {
                        coinNotEnoughDialog(msg ?: "")
                    } else {
                        ToastUtil.show(msg)
                    }
                }
            }
        })
    }

    /**
     * Builds the same dialog as showDialog, but it can never be cancelled. Each button waits for
     * the dismiss to finish before starting its activity.
     */
    fun coinNotEnoughDialog(msg: String = "") {
        DialogUitl.confirmDialog(mContext, false, msg, "开通VIP", "充值", object : OnMessageClickCallback {
            override fun onPositiveClick(dialog: BasePopupView) {
                dialog.dismissWith {
                    ChargeActivity.start(mContext)
                }
            }

            override fun onNegativeClick(dialog: BasePopupView) {
                dialog.dismissWith {
                    VIPActivity.start(mContext)
                }
            }

        })
    }

    /**
     * Its button handling matches coinNotEnoughDialog, and the caller decides whether it can be
     * cancelled; sendMessage passes true.
     */
    private fun showDialog(msg: String = "", canCancel: Boolean = false) {
        DialogUitl.confirmDialog(mContext, canCancel, msg, "开通VIP", "充值", object : OnMessageClickCallback {
            override fun onPositiveClick(dialog: BasePopupView) {
                dialog.dismissWith {
                    ChargeActivity.start(mContext)
                }
            }

            override fun onNegativeClick(dialog: BasePopupView) {
                dialog.dismissWith {
                    VIPActivity.start(mContext)
                }
            }

        })
    }

    /**
     * Passes the chat partner's id to ReportActivity under the "touid" extra.
     */
    private fun report() {
        val intent = Intent(mContext, ReportActivity::class.java)
        intent.putExtra("touid", toUserId)
        startActivity(intent)
    }

    /**
     * On code 0, isBlack takes the server's "isblack" value, which changes the menu label the next
     * time the menu is opened. The server message is shown whatever the code.
     */
    private fun setBlack() {
        HttpUtil.setBlack(toUserId, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String, info: Array<out String>) {
                if (code == 0) {
                    isBlack = JSON.parseObject(info[0]).getIntValue("isblack")
                }
                ToastUtil.show(msg)
            }
        })
    }

    /**
     * On code 0, isBlack is taken from the server's "u2t" field. Any other code leaves it
     * unchanged.
     */
    private fun checkBlack() {
        HttpUtil.checkBlack(toUserId, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String, info: Array<out String>) {
                if (code == 0) {
                    isBlack = JSON.parseObject(info[0]).getIntValue("u2t")
                }
            }
        })
    }
}
