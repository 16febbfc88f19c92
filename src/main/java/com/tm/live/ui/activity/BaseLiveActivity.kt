/*
 * Runs a two-party live video session in which one side is the anchor and the other the audience,
 * chosen by isAnchor. A push fragment sends the local camera and a pull fragment plays the remote
 * stream; they are placed in a full-screen frame and a quarter-size frame that can swap roles.
 * Socket callbacks, EventBus pushes and the hang-up button all end in anchorLeave or
 * audienceLeave, which stop both streams, close the socket, open an end screen and finish.
 * Face-beauty rendering, gift sending and receiving, and an elapsed-time label driven by a handler
 * complete the screen.
 */
package com.tm.live.ui.activity

import android.app.Dialog
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.faceunity.FURenderer
import com.faceunity.utils.EffectEnum
import com.lzy.okgo.model.Response
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.bean.GiftBean
import com.tm.live.bean.JPushCustomBean
import com.tm.live.bean.LiveChatBean
import com.tm.live.bean.ReceiveDanMuBean
import com.tm.live.bean.ReceiveGiftBean
import com.tm.live.bean.UserBean
import com.tm.live.fragment.LiveGiftFragment
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.http.JsonBean
import com.tm.live.socket.SocketMsgListener
import com.tm.live.socket.SocketUtil
import com.tm.live.ui.fragment.LivePullFragment
import com.tm.live.ui.fragment.LivePushFragment
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.L
import com.tm.live.utils.LiveAnimHelper
import com.tm.live.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_anchor_new.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import qiu.niorgai.StatusBarCompat

/**
 * Subclasses supply room data through stream, liveUid and isAnchor, and can start, pause or resume
 * the session timer through the protected time helpers.
 */
open abstract class BaseLiveActivity : BaseEmptyActivity(),
    SocketMsgListener,
    LiveGiftFragment.OnSendGiftCall ,
    LivePullFragment.OnPullStreamListener, LivePushFragment.OnPushStreamListener{

    /**
     * Cleared of every pending message in onDestroy, so no timer message is handled after the
     * activity is gone.
     */
    private val handler = TimeHandler(this)

    protected lateinit var pushFragment: LivePushFragment
    protected lateinit var pullFragment: LivePullFragment
    /**
     * Passed to switchWindow on each tap of the small frame, then flipped; it starts false, so the
     * first tap makes fl_live_min full-screen.
     */
    private var pullIsBig = false
    private var giftFragment: LiveGiftFragment?= null

    private lateinit var renderer: FURenderer
    private lateinit var liveAnimHelper: LiveAnimHelper
    protected var stream = ""
    protected var liveUid = ""
    var isAnchor = false
    /**
     * Counts socket disconnects; onDisconnect checks it before incrementing it.
     */
    private var tryCount = 0
    /**
     * Exposed to subclasses; it is not read here.
     */
    protected var needResume = true

    /**
     * isAnchor must already be set before this runs, because the choice of push fragment below
     * depends on it; if it is unset, the default false makes the screen act as audience.
     */
    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        StatusBarCompat.translucentStatusBar(this)
        renderer = FURenderer.Builder(mContext)
            .inputTextureType(0)
            .createEGLContext(false)
            .needReadBackImage(false)
            .setNeedFaceBeauty(true)
            .setOnTrackingStatusChangedListener(object : FURenderer.OnTrackingStatusChangedListener{
                // A status above zero means at least one face is being tracked; the result is only
                // logged.
                override fun onTrackingStatusChanged(status: Int) {
                    if (status > 0){
                        L.e("检测到人脸数据显示")
                    }else{
                        L.e("未检测到人脸数据")
                    }
                }
            })
            .defaultEffect(EffectEnum.Effect_fengya_ztt_fu.effect())
            .build()

        // Only the anchor's push fragment is created with the true flag.
        pushFragment = if (isAnchor) {
            LivePushFragment.newInstance(true)
        } else {
            LivePushFragment.newInstance()
        }
        pullFragment = LivePullFragment.newInstance()
        // Both fragments report stream events back to this activity through the listener
        // interfaces it implements.
        pushFragment.setOnPushStreamListener(this)
        pullFragment.setOnPullStreamListener(this)
    }

    override fun onCreateView(): View {
        return inflate(R.layout.activity_anchor_new)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        iv_live_camera.setOnClickListener {
            switchCamera()
        }
        iv_live_hangup.setOnClickListener {
            hangup()
        }
        iv_live_beauty.setOnClickListener {
            openBeautyWindow()
        }
        fl_live_max.setOnClickListener {
            closeBeautyWindow()
        }

        iv_live_gift.setOnClickListener {
            openGiftWindow()
        }
        // Only the small frame gets the swap listener at first; switchWindow later moves it to
        // whichever frame is small.
        fl_live_min.setOnClickListener(minWindowClickListener)
    }
    /**
     * This is a property initializer, so it is already built when onSetViewListener attaches it.
     */
    private val minWindowClickListener = View.OnClickListener {
        switchWindow(pullIsBig)
        pullIsBig = !pullIsBig
    }

    override fun onSetViewData() {
        super.onSetViewData()
        // Communication mode routes call-style audio; the speaker is used only when no wired
        // headset is plugged in.
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = !audioManager.isWiredHeadsetOn
        bcv_live_beauty_control.setOnFUControlListener(renderer)
        pushFragment.setRenderer(renderer)
        val beginTransaction = supportFragmentManager.beginTransaction()
        // The anchor sees its own camera full-screen and the remote stream small, while the
        // audience sees the reverse.
        if (isAnchor) {
            beginTransaction.replace(com.ying.miniVideo.R.id.fl_live_min, pullFragment)
                .replace(com.ying.miniVideo.R.id.fl_live_max, pushFragment)
        } else {
            beginTransaction.replace(com.ying.miniVideo.R.id.fl_live_min, pushFragment)
                .replace(com.ying.miniVideo.R.id.fl_live_max, pullFragment)
        }
        // Committing now attaches both fragments before the code below sizes their containers.
        beginTransaction.commitNowAllowingStateLoss()
        liveAnimHelper = LiveAnimHelper(
            mContext,
            ll_live_normal,
            svg_live_luxury
        )
        // The small frame is a quarter of the display on each side; for example, a 1080×1920
        // display gives 270×480.
        fl_live_min.layoutParams.width = (windowManager.defaultDisplay.width * 1.0 / 4).toInt()
        fl_live_min.layoutParams.height = (windowManager.defaultDisplay.height * 1.0 / 4).toInt()
        fl_live_min.requestLayout()

        // A higher z keeps the small frame drawn above the full-screen one.
        fl_live_max.z = 0f
        fl_live_min.z = 1f
        if (isAnchor) {
            iv_live_camera.visibility = View.VISIBLE
            iv_live_gift.visibility = View.GONE
        } else {
            iv_live_camera.visibility = View.GONE
            iv_live_gift.visibility = View.VISIBLE
        }
    }

    /**
     * Only the anchor pauses its streams and sends a leave notice when the screen stops; the
     * audience keeps playing in the background.
     */
    override fun onStop() {
        super.onStop()
        if (isAnchor) {
            pushFragment.pausePush()
            pullFragment.pausePlay()
            SocketUtil.getInstance().sendSystemMessage(mContext.getString(R.string.anchor_leave))
        }
    }

    /**
     * This also runs on the first start, so both fragments must accept a resume before any pause.
     */
    override fun onResume() {
        super.onResume()
        pushFragment.resumePusher()
        pullFragment.resumePlay()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * This is left empty so the back key does nothing; the session ends only through hang-up or
     * the leave paths.
     */
    override fun onBackPressed() {

    }

    /**
     * 打开美颜窗口
     */
    protected fun openBeautyWindow() {
        // Each tap toggles the beauty panel between shown and hidden.
        if (bcv_live_beauty_control.isShown) {
            bcv_live_beauty_control.visibility = View.GONE
        } else {
            bcv_live_beauty_control.visibility = View.VISIBLE
        }
    }

    /**
     *关闭美颜窗口
     */
    protected fun closeBeautyWindow() {
        // Runs when the full-screen frame is tapped, so tapping the video hides the panel with its
        // close animation.
        bcv_live_beauty_control.animCloseTop()
    }

    /**
     * 切换摄像头
     */
    protected fun switchCamera() {
        pushFragment.switchCamera()
    }

    private fun hangup() {
        if (isAnchor) {
            anchorLeave()
        } else {
            audienceLeave()
        }
    }

    override fun onConnect(successConn: Boolean) {
        L.e("<=====>"+"onConnect")
    }

    override fun onReConnect() {
        L.e("<=====>"+"onReConnect")
        pullFragment.resumePlay()
        pushFragment.resumePusher()
    }

    /**
     * Streams are paused on every disconnect. Only when tryCount is already above 3, which is the
     * fifth disconnect counting from zero, does the screen leave as a normal close.
     */
    override fun onDisconnect() {
        L.e("<=====>"+"onDisconnect")
        pullFragment.pausePlay()
        pushFragment.pausePush()
        if (tryCount > 3) {
            if (isAnchor) {
                anchorLeave(false)
            } else {
                audienceLeave(false)
            }
        } else {
            pullFragment.pausePlay()
            pushFragment.pausePush()
        }
        tryCount += 1
    }

    /**
     * Only an anchor that gets action 0 leaves; the content text is shown as a toast after the
     * leave starts.
     */
    override fun onConnTimer(action: Int, content: String?) {
        L.e("<=====>"+"onConnTimer")
        if (isAnchor && action == 0) {
            anchorLeave()
            ToastUtil.show(content)
        }

    }

    override fun onEnterRoom(bean: UserBean?) {
        L.e("<=====>"+"onEnterRoom")

    }

    /**
     * In a one-to-one room, any user leaving ends the session for this side as well.
     */
    override fun onLeaveRoom(bean: UserBean?) {
        L.e("<=====>"+"onLeaveRoom")
        ToastUtil.show("用户离开了直播间")
        hangup()
    }

    override fun onSendGift(bean: ReceiveGiftBean?) {

        // A null event is ignored.
        val gift = bean ?: return
        L.e("收到送礼物消息--->${gift.giftname}")
        val beanChat = LiveChatBean()
        beanChat.content = getString(R.string.send_a) + gift.giftname
        beanChat.level = gift.level
        beanChat.user_nicename = gift.uname
        beanChat.id = gift.uid
        beanChat.type = 2 //2礼物
        beanChat.liangName = gift.liangName
        beanChat.vipType = gift.vipType
        //播放礼物动画
        liveAnimHelper.playGiftAnim(gift)
        // The gift animation plays for both roles, but only the anchor also gets a toast.
        if (isAnchor){
            Toast.makeText(mContext,"收到礼物${gift.giftname}",Toast.LENGTH_LONG).show()
        }
    }

    override fun onChat(bean: LiveChatBean?) {
        L.e(bean.toString())
        L.e("<=====>"+"onChat")
    }

    override fun onLight() {
        L.e("<=====>"+"onLight")

    }

    override fun onSendDanMu(bean: ReceiveDanMuBean?) {
        L.e("<=====>"+"onSendDanMu")
    }

    /**
     * A live-end event always takes the audience exit, whichever role this screen is in.
     */
    override fun onLiveEnd() {
        L.e("<=====>"+"onLiveEnd")
        ToastUtil.show("直播已结束")
        audienceLeave()
    }

    override fun onSuperCloseLive() {
        L.e("<=====>"+"onSuperCloseLive")
    }

    override fun onKick(touid: String?) {
        L.e("<=====>"+"onKick")
    }

    override fun onShutUp(touid: String?, content: String?) {
        L.e("<=====>"+"onShutUp")
    }

    override fun onChangeTimeCharge(typeVal: Int) {
        L.e("<=====>"+"onChangeTimeCharge")
    }

    override fun updateVotes(uid: String?, frist: Int, votes: Int) {
        L.e("<=====>"+"updateVotes")
    }

    override fun addFakeFans(list: MutableList<UserBean>?) {
        L.e("<=====>"+"addFakeFans")
    }

    override fun onLinkMicApply(uid: String?, username: String?) {
        L.e("<=====>"+"onLinkMicApply")
    }

    override fun onAgreeLinkMic(playitems: String?) {
        L.e("<=====>"+"onAgreeLinkMic")
    }

    override fun onRefuseLinkMic() {
        L.e("<=====>"+"onRefuseLinkMic")
    }

    override fun onSendLinkMicUrl(uid: String?, uname: String?, playUrl: String?) {
        L.e("<=====>"+"onSendLinkMicUrl")
    }

    override fun onLinkMicKick(touid: String?, uname: String?) {
        L.e("<=====>"+"onLinkMicKick")
    }

    override fun onLinkMicClose(uid: String?, uname: String?) {
        L.e("<=====>"+"onLinkMicClose")
    }

    override fun onAnchorNotResponse() {
        L.e("<=====>"+"onAnchorNotResponse")
    }

    override fun onAnchorBusy() {
        L.e("<=====>"+"onAnchorBusy")
    }

    override fun onLinkMicUserExit(touid: String?) {
        L.e("<=====>"+"onLinkMicUserExit")
    }

    /**
     * isBig true gives the original layout, with fl_live_min small at the right and fl_live_max
     * full-screen; false swaps the sizes. Each time, the drag tag and the swap listener move to
     * the frame that is now small, and the full-screen frame loses its listener.
     */
    private fun switchWindow(isBig: Boolean) {
        val width = windowManager.defaultDisplay.width
        val height = windowManager.defaultDisplay.height
        if (isBig) {
            val minParams = fl_live_min.layoutParams as RelativeLayout.LayoutParams
            minParams.width = (width * 1.0 / 4).toInt()
            minParams.height = (height * 1.0 / 4).toInt()
            // ALIGN_PARENT_RIGHT is added again on each swap; the rule stays on the params, so
            // both frames keep it once they have been small.
            minParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            fl_live_min.requestLayout()
            fl_live_min.tag = "enable_drag"
            fl_live_min.setOnClickListener(minWindowClickListener)

            fl_live_max.layoutParams.width = width
            fl_live_max.layoutParams.height = height
            fl_live_max.requestLayout()
            fl_live_max.tag = ""
            fl_live_max.setOnClickListener(null)

            fl_live_min.z = 1f
            fl_live_max.z = 0f
        } else {
            val maxParams = fl_live_max.layoutParams as RelativeLayout.LayoutParams

            maxParams.width = (width * 1.0 / 4).toInt()
            maxParams.height = (height * 1.0 / 4).toInt()
            maxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            fl_live_max.requestLayout()
            fl_live_max.tag = "enable_drag"
            fl_live_max.setOnClickListener(minWindowClickListener)

            fl_live_min.layoutParams.width = width
            fl_live_min.layoutParams.height = height
            fl_live_min.requestLayout()
            fl_live_min.tag = ""
            fl_live_min.setOnClickListener(null)

            fl_live_max.z = 1f
            fl_live_min.z = 0f
        }
    }

    private fun openGiftWindow() {
        // The dialog fragment is created once and reused, and this activity is set as its send
        // callback.
        if (giftFragment == null) {
            giftFragment = LiveGiftFragment()
            giftFragment?.setOnSendGiftCall(this)
        }
        // Skipping show while it is already added keeps the same fragment from being shown twice.
        if (giftFragment?.isAdded != true) {
            giftFragment?.show(supportFragmentManager, "GiftFragment")
        }
    }

    override fun onSendGift(gift: GiftBean?) {
        // On code 0, the first info entry is parsed as JSON. Its coin updates the gift dialog, its
        // gifttoken is relayed over the socket with the gift's evensend, and its level replaces
        // the cached user's level. An empty info array returns silently, and any other code only
        // shows msg.
        HttpUtil.sendGift(1, liveUid, gift?.id, "1", stream, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                if (code == 0) {
                    if (info == null || info.isEmpty()) return
                    val json = JSON.parseObject(info[0])
                    val coin = json.getString("coin")
                    L.e("----gift")
                    giftFragment?.updateCoin(coin)
                    SocketUtil.getInstance().sendGift(gift?.evensend, json.getString("gifttoken"))
                    Toast.makeText(mContext, gift?.giftname + "发送成功", Toast.LENGTH_LONG).show()
                    L.e("----gift")
                    // The !! throws if AppConfig holds no user bean at this point.
                    AppConfig.getInstance().userBean!!.level = json.getIntValue("level")
                } else {
                    ToastUtil.show(msg)
                }
            }
        })
    }


    /*直播累计时长*/
    protected var mPlayTime: Int = 0


    open fun audienceTimeCharge() {
    }

    /**
     * This formats whole seconds as minutes:seconds, with seconds padded to two digits and minutes
     * padded only below one minute. For example, 7 gives "00:07", 65 gives "1:05" and 725 gives
     * "12:05".
     */
    fun setPlayTime(playTime: Int) {
        mPlayTime = playTime
        val min: String
        val sec: String
        if (playTime > 59) {
            min = (playTime / 60).toString()
            val sec1 = playTime % 60
            sec = if (sec1 < 10) "0$sec1" else sec1.toString()
        } else {
            min = "00"
            sec = if (playTime < 10) "0$playTime" else playTime.toString()
        }
        tv_live_time.text = "$min:$sec"
    }

    /**
     * The socket is told about the link-mic exit and the audience exit before it is closed. The
     * end screen gets the accumulated mPlayTime, and it gets the admin flag and message only when
     * isAdminClose is true.
     */
    protected fun audienceLeave(isAdminClose: Boolean = false, message: String = "") {
        SocketUtil.getInstance().exitLinkMic()
        SocketUtil.getInstance().audienceExit()
        pushFragment.stopPush()
        pullFragment.stopPull()
        SocketUtil.getInstance().close()

        giftFragment?.apply {
            if (this != null) {
                dismissAllowingStateLoss()
            }
        }
        if (isAdminClose) {
            AudienceLiveEndActivity.start(mContext, liveUid, stream, mPlayTime, true, message)
        } else {
            AudienceLiveEndActivity.start(mContext, liveUid, stream, mPlayTime)
        }
        finish()
    }

    /**
     * Streams and the socket are shut down before the stopRoom request, so they stay stopped even
     * if the request fails.
     */
    protected fun anchorLeave(isAdminClose: Boolean = false, message: String = "") {
        pushFragment.stopPush()
        pullFragment.stopPull()
        SocketUtil.getInstance().anchorExit()
        SocketUtil.getInstance().close()
        HttpUtil.stopRoom(stream, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                if (code == 0) {
                    // Only a success code opens the anchor end screen and finishes. Another code
                    // shows msg and keeps the activity open with its streams already stopped.
                    if (isAdminClose) {
                        AnchorLiveEndActivity.start(mContext, stream, true, message)
                    } else {
                        AnchorLiveEndActivity.start(mContext, stream)
                    }
                    finish()
                } else {
                    ToastUtil.show(msg)
                }
            }

            // On a network error the activity finishes without opening the end screen.
            override fun onError(response: Response<JsonBean>?) {
                super.onError(response)
                finish()
            }

            override fun createLoadingDialog(): Dialog {
                return DialogUitl.loadingDialog(mContext, getString(R.string.closing_live))
            }

            // Returning true makes the callback show the "closing live" dialog built above while
            // the request runs.
            override fun showLoadingDialog(): Boolean {
                return true
            }
        })
    }


    /**
     * Sends an immediate what-0 message with arg1 0 to TimeHandler.
     */
    protected fun startTime() {
        val msg = Message.obtain()
        msg.what = 0
        msg.arg1 = 0
        handler.sendMessage(msg)
    }

    protected fun pauseTime() {
        // Drops any pending what-0 timer message.
        handler.removeMessages(0)
    }

    /**
     * Sends a what-0 message with arg1 set to mPlayTime after one second. Pending what-0 messages
     * are removed first, so repeated calls leave only one pending.
     */
    protected fun resumeTime() {
        val msg = Message.obtain()
        msg.what = 0
        msg.arg1 = mPlayTime
        handler.removeMessages(0)
        handler.sendMessageDelayed(msg, 1000)
    }

    /**
     * Receives EventBus posts on the main thread; type "2" closes the session as an admin close
     * with the pushed message, whichever role is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showCustomPushMessage(bean: JPushCustomBean){
        if ("2" == bean.getType()){
            L.e("<============>Yellow    $bean")
            if (isAnchor){
                anchorLeave(true, bean.getMessage())
            }else{
                audienceLeave(true, bean.getMessage())
            }
        }
    }

}
