/*
 * Hosts the main screen: a bottom radio group picks one of five tabs, and showTab keeps each tab's
 * fragment alive under a tag, hiding the old one and showing or creating the new one. The first
 * tab comes from the intent extra; later intents or a sticky SWITCH_MAIN_POSITION message switch
 * tabs on the reused instance. EventBus subscribers refresh the unread badge, run the one-to-one
 * call flow from MsgEvent statuses, and play or stop the ringtone. AppConfig's isAlHave1v1Dialog
 * flag, checked and cleared here, keeps a second incoming call from opening while one is showing.
 */
package com.tm.live.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import cn.jpush.im.android.api.model.Message
import com.alibaba.fastjson.JSON
import com.tm.live.AppConfig
import com.tm.live.AppContext
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.activity.base.EventBusMessage
import com.tm.live.activity.base.MessageType
import com.tm.live.bean.LiveDataBean
import com.tm.live.bean.UserBean
import com.tm.live.domain.GreetListBean
import com.tm.live.event.MsgEvent
import com.tm.live.event.OtooTalkEvent
import com.tm.live.event.SoundEvent
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.im.manager.ConversationManager
import com.tm.live.presenter.DirectStartLivePresenter
import com.tm.live.presenter.OtoOChatPresenter
import com.tm.live.service.HeartService
import com.tm.live.ui.activity.AnchorLiveActivity
import com.tm.live.ui.activity.AudienceLiveActivity
import com.tm.live.ui.fragment.AccountFragment
import com.tm.live.ui.fragment.HomeFragmentNew
import com.tm.live.ui.fragment.HomeVideoFragment
import com.tm.live.ui.fragment.MainChatFragment
import com.tm.live.ui.fragment.MainSquareFragment
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_main_new.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页：底部tab（首页、广场、消息、我的，及短视频），碎片 show/hide 切换；在这里接 1v1 通话信令
 */
class MainActivityNew : BaseEmptyActivity() {

    companion object {
        private const val KEY_POSITION = "KEY_POSITION"

        /**
         * 打开主页并切到第 position 个tab；主页已在栈里时复用它（onNewIntent）
         */
        @JvmOverloads
        fun starter(context: Context, position: Int = 0) {
            // With CLEAR_TOP and SINGLE_TOP an existing main screen comes forward and gets
            // onNewIntent instead of a new instance. NEW_TASK is added because starting an
            // activity from a non-Activity context needs it.
            val intent = Intent(context, MainActivityNew::class.java)
            intent.putExtra(KEY_POSITION, position)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val tabIds = intArrayOf(R.id.rb_main_home, R.id.rb_main_square, R.id.rb_main_chat, R.id.rb_main_mine, R.id.rb_main_video)
    /**
     * Index of the tab on screen; it is -1 until the first showTab, so nothing is hidden that
     * time.
     */
    private var current = -1

    override fun onCreateView(): View? {
        return inflate(R.layout.activity_main_new)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        // The checked id is mapped to its index in tabIds; an id not in the array gives -1, which
        // showTab ignores.
        rg_main_bottom.setOnCheckedChangeListener { _, checkedId ->
            showTab(tabIds.indexOf(checkedId))
        }
    }

    override fun onSetViewData() {
        super.onSetViewData()
        // 在线心跳（游客不上报），心跳之后取限时充值活动
        startService(Intent(this, HeartService::class.java))
        // Checking the button fires the listener above, and that is what shows the first tab.
        rg_main_bottom.check(tabIds[position(intent)])
        refreshUnread()
        showGreet()
        // 应用配置（钻石名称、等待提示…），来电、视频、定价各页读取
        HttpUtil.getConfig(null)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent() calls see the new extras.
        setIntent(intent)
        rg_main_bottom.check(tabIds[position(intent)])
    }

    override fun onResume() {
        super.onResume()
        refreshUnread()
    }

    override fun handleMessage(msg: EventBusMessage) {
        super.handleMessage(msg)
        when (msg.messageType) {
            MessageType.SWITCH_MAIN_POSITION -> {
                // 只切一次，之后新建的主页不再收到这条粘性消息
                EventBus.getDefault().removeStickyEvent(msg)
                // The index is clamped to 0..3, so this message can never pick the video tab at
                // index 4.
                rg_main_bottom.check(tabIds[msg.arg1.coerceIn(0, 3)])
            }
            MessageType.RESER_ALL_UNREAD -> refreshUnread()
            else -> {
            }
        }
    }

    /**
     * 收到私信（JIMUtil 转来）：刷新消息tab的未读数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImMessage(message: Message) {
        refreshUnread()
    }

    /**
     * 1v1 通话信令（JIMUtil 从极光消息转来）：来电、对方接听、拒绝、取消
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsg(e: MsgEvent) {
        val config = AppConfig.getInstance()
        // 点击通知转来的只处理来电，且没有通话界面时
        if (e.type == 1 && (e.status !in arrayOf(1, 4, 9) || config.isAlHave1v1Dialog)) return
        // Caller profile built from the event; id and uid both take the sender.
        val user = UserBean().apply {
            id = e.from
            uid = e.from
            user_nicename = e.user_nicename
            avatar = e.avatar
            signature = e.signature
            cost = e.cost
        }
        when (e.status) {
            // 来电：1 用户呼叫主播，4 主播回拨预约的用户，9 主播邀请用户
            1, 4, 9 -> {
                // Checked again here because events of other types skip the filter above.
                if (config.isAlHave1v1Dialog) return
                // The pending call event is kept on the application object until a cancel (7, 8)
                // clears it.
                AppContext.sInstance.msgEvent = e
                when (e.status) {
                    1 -> OtoOChatPresenter(this, user, OtoOChatPresenter.ANCHOR).showOtooAnswerView()
                    4 -> OtoOChatPresenter(this, user, OtoOChatPresenter.AUDIENCE).showOtooAnswerView()
                    else -> {
                        AnswerActivity.starter(this, OtoOChatPresenter.AUDIENCE, user, 9)
                        // onSound treats type 0 as start ringing.
                        SoundEvent().sendSoundEvent(0)
                    }
                }
            }
            // 对方取消了呼叫：来电页自己关闭，这里放开来电标记，下一个来电才能响
            7, 8 -> {
                // Clearing the flag lets the next incoming call through; type 1 makes onSound stop
                // the ring.
                config.setAlHave1v1Dialog(false)
                AppContext.sInstance.msgEvent = null
                SoundEvent().sendSoundEvent(1)
            }
            // 主播接听并已开好房间：进房间
            2 -> {
                // OtooTalkEvent(1) is posted before entering the room; the refusal branch below
                // posts 0.
                EventBus.getDefault().post(OtooTalkEvent(1))
                config.setAlHave1v1Dialog(false)
                AudienceLiveActivity.start(this, e.liveBean, 0)
            }
            // 用户接听了主播的回拨或邀请：主播开房间
            5, 10 -> {
                EventBus.getDefault().post(OtooTalkEvent(1))
                config.setAlHave1v1Dialog(false)
                DirectStartLivePresenter(this, 9, e.from).forwardLiveActivity(object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                        // The anchor room opens only for code 0 with a non-empty info array;
                        // info[0] is parsed as LiveDataBean and the caller's id is passed along.
                        if (code == 0 && !info.isNullOrEmpty()) {
                            AnchorLiveActivity.start(mContext, JSON.parseObject(info[0], LiveDataBean::class.java), e.from)
                        } else {
                            ToastUtil.show(msg)
                        }
                    }
                })
            }
            // 被拒绝
            3, 6, 11 -> {
                EventBus.getDefault().post(OtooTalkEvent(0))
                config.setAlHave1v1Dialog(false)
                ToastUtil.show(e.content)
            }
        }
    }

    /**
     * 来电铃声：0 响，1 停
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSound(e: SoundEvent) {
        if (e.type == 0) {
            // Created on the first ring and reused after that; stop on a ringtone that was never
            // created does nothing.
            if (ringtone == null) {
                ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            }
            ringtone?.play()
        } else {
            ringtone?.stop()
        }
    }

    private var ringtone: Ringtone? = null

    private fun position(intent: Intent?): Int {
        // A missing intent or extra gives 0, and values are clamped, so 7 becomes 3 and -2 becomes
        // 0.
        return (intent?.getIntExtra(KEY_POSITION, 0) ?: 0).coerceIn(0, 3)
    }

    private fun showTab(index: Int) {
        // Checking the current tab again, or an unknown id, does nothing.
        if (index < 0 || index == current) return
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        if (current >= 0) {
            // Tabs are hidden, not removed, so each one keeps its state.
            fm.findFragmentByTag(tag(current))?.let { transaction.hide(it) }
        }
        val fragment = fm.findFragmentByTag(tag(index))
        if (fragment == null) {
            // Tags main_tab_0 to main_tab_4 let fragments be found again, including ones the
            // fragment manager restored.
            transaction.add(R.id.fl_main_content, createTab(index), tag(index))
        } else {
            transaction.show(fragment)
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, for
        // example when onNewIntent arrives.
        transaction.commitAllowingStateLoss()
        current = index
    }

    private fun tag(index: Int) = "main_tab_$index"

    private fun createTab(index: Int): Fragment {
        return when (index) {
            0 -> HomeFragmentNew()
            1 -> MainSquareFragment.newInstances()
            2 -> MainChatFragment()
            3 -> AccountFragment.newInstance()
            else -> HomeVideoFragment()
        }
    }

    /**
     * 消息tab上的未读总数
     */
    private fun refreshUnread() {
        val count = ConversationManager.getAllUnReadCount()
        // Example: 0 hides the badge, 42 shows "42", 150 shows "99+".
        tv_main_unread.visibility = if (count > 0) View.VISIBLE else View.GONE
        tv_main_unread.text = if (count > 99) "99+" else count.toString()
    }

    /**
     * 新注册用户（isreg 为 "1"）：向登录页带来的主播打招呼
     */
    private fun showGreet() {
        if (getBundleString("isreg") != "1") return
        // The dialog appears only when the bundle holds a non-empty greet list.
        val list = getBundleSerializable<GreetListBean>("greet")?.list
        if (list.isNullOrEmpty()) return
        // Names are joined with "、" for the dialog text. Ids are joined with commas for the
        // request, so ids 12 and 34 become "12,34".
        val names = list.joinToString("、") { it.user_nicename }
        DialogUitl.confirmDialog(mContext, "", getString(R.string.main_greet_content, names), getString(R.string.main_greet_send),
                getString(R.string.cancel), true, object : DialogUitl.Callback {
            override fun confirm(dialog: Dialog) {
                dialog.dismiss()
                val config = AppConfig.getInstance()
                HttpUtil.sendGreetInfo(config.uid, config.token, list.joinToString(",") { it.id }, object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                        // The server message is shown whatever the code.
                        ToastUtil.show(msg)
                    }
                })
            }

            override fun cancel(dialog: Dialog) {
                dialog.dismiss()
            }
        })
    }
}
