/*
 * Runs the anchor's side of a live session. start() packs the live data and a target user id into
 * the intent, and onSetViewData reads them back and reports the stream as live to the server. Only
 * on a code-0 reply does it start pushing to the push URL. Once pushing begins, the socket
 * connects with the anchor's id and stream, and on connect an ANCHOR chat presenter sends its
 * check for the target user id. When a link-mic play URL arrives, the peer's stream is pulled and
 * the timer starts once; a push network drop ends the session through anchorLeave.
 */
package com.tm.live.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.bean.LiveDataBean
import com.tm.live.bean.UserBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.presenter.OtoOChatPresenter
import com.tm.live.socket.SocketUtil
import com.tm.live.utils.L
import com.tm.live.utils.WordUtil

/**
 * 主播开直播
 */
class AnchorLiveActivity : BaseLiveActivity() {

    /**
     * Guards startTime, so repeated link-mic URLs start the timer only on the first one.
     */
    private var isStartTime: Boolean = false
    private lateinit var liveData: LiveDataBean
    private lateinit var userBean: UserBean

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        this.isAnchor = true
    }

    override fun onSetViewData() {
        super.onSetViewData()
        // Without the serialized LiveDataBean there is nothing to push, so the screen closes early
        // and liveData and userBean are never set.
        val bundleSerializable = getBundleSerializable<LiveDataBean>(KEY_DATA)
        if (bundleSerializable == null) {
            L.e("Live data is empty. finish AnchorActivity")
            finish()
            return
        }
        this.liveData = bundleSerializable
        this.stream = liveData.stream
        val pushUrl = liveData.push
        val stream = liveData.stream
        userBean = AppConfig.getInstance().userBean
        liveUid = userBean.id
        // Stored in AppConfig before the socket connects in onPushBegin, which can only happen
        // after this setup.
        AppConfig.getInstance().socketServer = liveData.chatserver
        // Marks the stream live with status "1". Pushing starts only after a code-0 reply; any
        // other code shows the server message and closes the screen.
        HttpUtil.changeLive(stream, "1", object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                if (code != 0) {
                    L.e(">>>>>>>>>> 开播失败--->$code, $msg")
                    showToast(msg)
                    finish()
                    return
                }
                L.e(">>>>>>>>>> 开播--->" + info.firstOrNull())
                L.e("主播推流地址=====>$pushUrl")
                pushFragment.startPush(pushUrl)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after creation.
        SocketUtil.getInstance().sendSystemMessage(mContext.getString(R.string.anchor_come_back))
    }

    override fun onConnect(successConn: Boolean) {
        super.onConnect(successConn)
        // The target user id given to start(), or empty if absent.
        val bundleString = getBundleString(KEY_TO_USER_ID, "")
        val presenter = OtoOChatPresenter(mContext, OtoOChatPresenter.ANCHOR)
        presenter.checkIm(userBean.user_nicename + WordUtil.getString(R.string.agree) + WordUtil.getString(R.string.invite1v12), bundleString, 2)
    }

    override fun onSendLinkMicUrl(uid: String?, uname: String?, playUrl: String?) {
        L.e("=====> uid = $uid,,uname = $uname,,, playUrl = $playUrl")
        // A null play URL is passed on as an empty string.
        pullFragment.startPull(playUrl ?: "", "")
        if (!isStartTime) {
            startTime()
            isStartTime = true
        }
    }

    override fun onPullShowFirstFrame() {
        L.e("主播拉流显示首帧画面")
    }

    override fun onPullVideoWidthHeightCheaged(width: Int, height: Int) {
        L.e("主播拉流视频宽高变化-->width:$width, height:$height")
    }

    override fun onPullNetDisconnect() {
        L.e("主播拉流网络连接失败")
    }

    override fun onPullPlayEnd() {
        L.e("主播拉流播放结束")
    }

    override fun onPushBegin() {
        L.e("主播推流准备开始")
        // The socket opens only once a push is under way, and this activity receives its messages.
        SocketUtil.getInstance().connect(liveUid, stream)
                .setMessageListener(this)
    }

    override fun onPushVideoWidthHeightCheaged(width: Int, height: Int) {
        L.e("主播推流视频宽高变化-->width:$width, height:$height")
    }

    override fun onPushNetDisconnect() {
        L.e("主播推流网络断开")
        // A lost push connection ends the session through the inherited anchorLeave.
        anchorLeave()
    }

    companion object {
        private val KEY_DATA = "KEY_DATA"
        private val KEY_TO_USER_ID = "KEY_TO_USER_ID"

        /**
         * The only entry point that supplies the live data; touid is read back in onConnect.
         */
        fun start(context: Context, data: LiveDataBean, touid: String) {
            val bundle = Bundle()
            bundle.putSerializable(KEY_DATA, data)
            bundle.putString(KEY_TO_USER_ID, touid)
            val intent = Intent(context, AnchorLiveActivity::class.java).apply {
                putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }
}
