/*
 * Runs the viewer side of a live room. It reads a LiveBean from the launch extras and checks the
 * camera, microphone, storage and Wi-Fi permissions. It then calls enterRoom, which stores the
 * chat server from the reply, connects the socket and starts pulling a signed stream URL. When the
 * first frame shows, it starts the timer and makes one entry charge; audienceTimeCharge sends
 * periodic charges, and both charge callbacks pause playback on failure. On the first successful
 * socket connect it fetches push and play URLs, starts pushing and sends the play URL over the
 * socket.
 */
package com.tm.live.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.tm.live.AppConfig
import com.tm.live.bean.LiveBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.socket.SocketUtil
import com.tm.live.ui.dialog.MessageDialog
import com.tm.live.ui.dialog.OnMessageClickCallback
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil
import java.util.Timer
import java.util.TimerTask

/**
 * 观众直播间
 */

class AudienceLiveActivity : BaseLiveActivity() {
    /**
     * Assigned only in onInitData from the launch extras; reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var liveBean: LiveBean
    /**
     * Makes startTime run on the first shown frame only, even if onPullShowFirstFrame fires again
     * later.
     */
    private var isStartTime = false
    /**
     * Request code checked in onPermissionsGranted; a grant reported with any other code does not
     * enter the room.
     */
    private val codePerms = 101
    /**
     * Set once the entry charge returns 0 or 2001, after which onPullShowFirstFrame no longer
     * charges on entry.
     */
    private var initCharge = false
    private var isSendLinkMic = false

    companion object {
        private const val KEY_LIVE_BEAN = "KEY_LIVE_BEAN"
        private const val KEY_XIAN_MIAN = "KEY_XIAN_MIAN"
        private const val RESULT_CODE_CHARGE = 100
        private const val TIME_CHARGE_INTERVAL = 60000L

        /**
         * Puts the room and the xianmian int into the intent extras under the keys that onInitData
         * and onPullShowFirstFrame read back.
         */
        fun start(context: Context, liveBean: LiveBean,xianmian:Int) {
            val bundle = Bundle()
            bundle.putParcelable(KEY_LIVE_BEAN, liveBean)
            bundle.putInt(KEY_XIAN_MIAN, xianmian)
            val intent = Intent(context, AudienceLiveActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        val lb = getBundleParcelable<LiveBean>(KEY_LIVE_BEAN)
        // Without a LiveBean extra the activity finishes and returns before isAnchor, stream or
        // liveUid are set.
        if (lb == null) {
            finish()
            return
        }
        isAnchor = false
        this.liveBean = lb
        // stream and liveUid identify the room in every HTTP and socket call below.
        stream = liveBean.stream
        liveUid = liveBean.uid
    }

    override fun onSetViewListener() {
        super.onSetViewListener()

    }

    override fun onSetViewData() {
        val permissions = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_WIFI_STATE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA")
        // All five permissions must be held; otherwise set-up waits for the permission callbacks
        // below.
        if (!checkPermission(permissions)) {
            requestPermission("视频通话需要访问相机、麦克风、本地存储，请开启相应权限", codePerms, permissions)
            return
        }
        super.onSetViewData()
        enterRoom()
    }

    /**
     * Any denial closes the room, whatever the request code.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        showToast("无法访问相机、麦克风等权限，关闭直播间")
        finish()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode==codePerms){
            enterRoom()
        }
    }

    /**
     * 连接Socket并获取拉流地址
     */
    private fun enterRoom() {
        // Two chained requests: the pull URL is requested only after enter-room returns code 0.
        // The chat server is stored in AppConfig before connect is called.
        HttpUtil.enterRoom(liveUid, stream, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                if (code == 0) {
                    // info[0] is parsed as a JSON object that carries chatserver.
                    val obj = JSON.parseObject(info[0])
                    L.e("--------------------->" + obj.getString("chatserver"))
                    AppConfig.getInstance().socketServer = obj.getString("chatserver")
                    SocketUtil.getInstance().connect(liveUid, stream).setMessageListener(this@AudienceLiveActivity)
                    HttpUtil.getPlayUrlWithSignForLinkMic(liveBean.pull ,object :HttpCallback(){
                        override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                            // A nonzero code or an empty info array returns silently, so the pull
                            // is never started.
                            if (code != 0 || info.isNullOrEmpty()) {
                                return
                            }
                            val jsonObject = JSON.parseObject(info[0])
                            val streamUrlWithSignature = jsonObject.getString("streamUrlWithSignature")
                            pullFragment.startPull(streamUrlWithSignature,liveBean.thumb)
                        }
                    })

                }
            }
        })
    }

    override fun onConnect(successConn: Boolean) {
        super.onConnect(successConn)
        // The flag is set only on a successful connect, so only the first successful connect
        // requests a link-mic stream. Later reconnects never push again.
        if (isSendLinkMic){
            return
        }
        // A failed connect leaves isSendLinkMic false, so a later successful connect still
        // requests the link-mic stream.
        if (successConn) {
            isSendLinkMic = true
            HttpUtil.getLinkMicStream(object : HttpCallback() {
                override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                    if (code == 0) {
                        val infoObj = JSON.parseObject(info[0])
                        val pushUrl = infoObj.getString("pushurl")
                        val playUrl = infoObj.getString("playurl")
                        L.e("用户推流地址=====>$pushUrl")
                        L.e("用户PlayUrl地址=====>$playUrl")
                        pushFragment.startPush(pushUrl)
                        SocketUtil.getInstance().sendLinkMicUrl(playUrl)
                    } else {
                        // With no push/play URLs available the viewer leaves the room.
                        audienceLeave()
                    }
                }
            })

        }
    }

    /**
     * 观众端计时扣费接口
     */
    override fun audienceTimeCharge() {
        // No charge request is sent once the activity is finishing.
        if (isFinishing) {
            return
        }
        // Seconds since the epoch, truncated; e.g. 1234567 ms becomes 1234.
        val t = System.currentTimeMillis() / 1000
        HttpUtil.timeCharge(liveUid, stream, t,timeChargeCallback)
    }
    //初始扣费接口
    private val mRoomChargeCallback=object :HttpCallback(){

        override fun onSuccess(code: Int, msg: String, info: Array<String>?) {
            // Codes 0 and 2001 both count as success. Any other code pauses playback; 1008 starts
            // the leave-room dialog, and other codes toast the server message.
            if (code != 0 && code != 2001) {
                //关闭拉流
                pausePlayPull()
                if (code==1008){
                    showMoneyNotEnoughDialog("您当前余额不足")
                }else{
                    ToastUtil.show(msg)
                }
            } else {
                initCharge = true
                // info!! throws if a success reply arrives without an info array.
                L.e("单次扣费成功-->${info!![0]}")
                //开启拉流
                startPlayPull()
                // For 2001 the server message is shown with an option to open ChargeActivity,
                // while playback keeps running.
                if (code == 2001) {
                    val dialog = MessageDialog(mContext, "", msg, "取消", "确定", object : OnMessageClickCallback {
                        override fun onPositiveClick(dialog: BasePopupView) {
                            dialog.dismissWith {
                                ChargeActivity.start(mContext)
                            }
                        }

                        override fun onNegativeClick(dialog: BasePopupView) {
                            dialog.dismiss()
                        }


                    })
                    XPopup.Builder(mContext).asCustom(dialog).show()
                }
            }
        }
    }
    /**
     * Handles codes the same way as mRoomChargeCallback, but it neither sets initCharge nor calls
     * startPlayPull.
     */
    private val timeChargeCallback=object :HttpCallback(){
        override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {

            if (code != 0 && code != 2001) {
                //关闭拉流
                pausePlayPull()
                if (code==1008){
                    showMoneyNotEnoughDialog("您当前余额不足，是否进行充值")
                }else{
                    ToastUtil.show(msg)
                }
            } else {
                // info!! throws here as well if a success reply has no info array.
                L.e("计时扣费成功-->${info!![0]}")
                if (code == 2001) {
                    val dialog = MessageDialog(mContext, "", msg?:"", "取消", "确定", object : OnMessageClickCallback {
                        override fun onPositiveClick(dialog: BasePopupView) {
                            dialog.dismissWith {
                                ChargeActivity.start(mContext)
                            }
                        }

                        override fun onNegativeClick(dialog: BasePopupView) {
                            dialog.dismiss()
                        }
                    })
                    XPopup.Builder(mContext).asCustom(dialog).show()
                }
            }
        }

    }
    /**
     * 提示余额不足
     */
    fun showMoneyNotEnoughDialog(msg:String){
        // The timer and the confirm button race. Confirm cancels the timer before leaving, and the
        // timer dismisses the dialog before leaving. Whichever runs first ends the wait.
        val timer= Timer()
        val dialog1 = DialogUitl.disconnect1v1(mContext,"您的余额不足，即将离开直播间", object : DialogUitl.Callback2 {
            override fun confirm(dialog: Dialog?) {
                dialog?.dismiss()
                timer.cancel()
                audienceLeave()
            }
        })
        dialog1.show()
        // After 5000 ms the task cancels the timer, then posts to mHandler so that dismiss and
        // audienceLeave run on that handler's thread rather than the Timer thread.
        timer.schedule(object :TimerTask(){
            override fun run() {
                timer.cancel()
                mHandler.post {
                    if (dialog1!=null){
                        dialog1.dismiss()
                        audienceLeave()
                    }
                }
            }

        },5000)
    }
    //关闭拉流
    fun pausePlayPull(){
        // Clears needResume and pauses the timer before pausing the player. The room's avatar is
        // then shown over the stopped video.
        needResume = false
        pauseTime()
        //暂停拉流
        pullFragment.pausePlay()
        pullFragment.showBg(liveBean.avatar)
    }
    //开启拉流
    fun startPlayPull(){
        // Reverses pausePlayPull: it resumes the timer, hides the background and resumes the
        // player.
        resumeTime()
        pullFragment.hiddenBg()
        pullFragment.resumePlay()
    }


    /**
     * type is 1 or 2, as chosen in onPullShowFirstFrame; t is the current time in seconds.
     */
    private fun roomCharge(type:Int) {
        val t = System.currentTimeMillis() / 1000
        HttpUtil.roomCharge(type,liveUid, stream, t,mRoomChargeCallback)
    }


    override fun onPullShowFirstFrame() {
        L.e("观众拉流显示首帧画面")
        if (!isStartTime) {
            this.startTime()
            isStartTime = true
        }

        // Once an entry charge has succeeded, later first frames stop here. After a failed entry
        // charge initCharge stays false, so the next first frame charges again.
        if (initCharge) {
            return
        }
        //第一次进直播间扣费
        if (getBundleInt(KEY_XIAN_MIAN,0) == 0) {
            mHandler.post {
                roomCharge(1)
            }
        } else {
            mHandler.post {
                roomCharge(2)
            }
        }
    }

    override fun onPullVideoWidthHeightCheaged(width: Int, height: Int) {
        L.e("观众拉流视频宽高变化-->width:${width}, height:${height}")
    }

    /**
     * Only logs; no reconnect or leave happens on a pull disconnect.
     */
    override fun onPullNetDisconnect() {
        L.e("观众拉流网络连接失败")
        isAnchor
    }

    override fun onPullPlayEnd() {
        L.e("观众拉流播放结束")
    }




    override fun onPushBegin() {
        L.e("观众推流准备开始")
    }

    override fun onPushVideoWidthHeightCheaged(width: Int, height: Int) {
        L.e("观众推流视频宽高变化-->width:${width}, height:${height}")
    }

    /**
     * Only logs; a push disconnect does not stop the pull or leave the room.
     */
    override fun onPushNetDisconnect() {
        L.e("观众推流网络断开")
    }


}
