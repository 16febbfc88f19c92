/*
 * Plays a pulled live or on-demand stream with a Tencent TXLivePlayer inside a TXCloudVideoView,
 * and passes playback events to a host-supplied OnPullStreamListener. The player is created in
 * onInitData, gets its event listener in onSetViewListener and its cache and echo settings in
 * onSetViewData, so the view must exist before startPull is called. startPull shows a blurred
 * background, picks a play type from the URL and starts playback. The first-frame event hides the
 * spinner and fades the background out. pausePlay, resumePlay and stopPull all act on the same
 * player instance.
 */
package com.tm.live.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tm.live.R
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.fragment.base.BaseFragment
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.WordUtil

class LivePullFragment : BaseFragment() {
    /**
     * Set by the host; while it is null, every event callback below is skipped.
     */
    private var onPullStreamListener: OnPullStreamListener? = null

    fun setOnPullStreamListener(listener: OnPullStreamListener) {
        this.onPullStreamListener = listener
    }

    private var livePlayer: TXLivePlayer? = null


    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        // The player is built before the view hooks run, and every later use reaches it through
        // safe calls.
        livePlayer = TXLivePlayer(mContext)
    }

    override fun onCreateView(): View {
        return inflate(R.layout.fragment_pull)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        livePlayer?.setPlayListener(object : ITXLivePlayListener {

            override fun onNetStatus(status: Bundle?) {
            }

            override fun onPlayEvent(event: Int, param: Bundle?) {

                when (event) {
                    // On the first rendered frame, hide the loading spinner, fade out the
                    // background, then notify the host.
                    TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                        requireView().findViewById<ProgressBar>(R.id.pb_pull_bg).visibility =
                            View.GONE

                        hiddenBg()

                        onPullStreamListener?.onPullShowFirstFrame()
                    }

                    // A data lag warning only shows a toast and is not passed to the host.
                    TXLiveConstants.PLAY_WARNING_RECV_DATA_LAG -> {
                        ToastUtil.show("网络断开连接")
                    }
                    // A reconnect warning is reported to the host as a disconnect.
                    TXLiveConstants.PLAY_WARNING_RECONNECT -> {
                        onPullStreamListener?.onPullNetDisconnect()
                    }
                    TXLiveConstants.PLAY_EVT_PLAY_END -> {
                        onPullStreamListener?.onPullPlayEnd()
                    }
                    // Both hard errors use the same callback as the reconnect warning, so the host
                    // cannot tell these cases apart.
                    TXLiveConstants.PLAY_ERR_NET_DISCONNECT, TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND -> {
                        L.e("player------>error")
                        onPullStreamListener?.onPullNetDisconnect()
                    }
                    TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION -> {
                        L.e("Pull Stream Video width ${param?.getInt("EVT_PARAM1")}, Video height ${param?.getInt(
                            "EVT_PARAM2"
                        )}")
                        // EVT_PARAM1 carries the width and EVT_PARAM2 the height; a null bundle
                        // yields 0 for both.
                        onPullStreamListener?.onPullVideoWidthHeightCheaged(param?.getInt("EVT_PARAM1") ?: 0, param?.getInt("EVT_PARAM2") ?: 0)
                    }
                    // Loading, such as rebuffering, shows the spinner again until the next
                    // PLAY_EVT_PLAY_BEGIN hides it.
                    TXLiveConstants.PLAY_EVT_PLAY_LOADING -> {
                        requireView().findViewById<ProgressBar>(R.id.pb_pull_bg)?.visibility =
                            View.VISIBLE
                    }
                }
            }

        })
    }

    override fun onSetViewData() {
        super.onSetViewData()

        val mLayoutParams = requireView().findViewById<LinearLayout>(R.id.ll_push_debug_info)
        mLayoutParams.visibility = View.GONE
        val _config = TXLivePlayConfig()
        _config.setAutoAdjustCacheTime(true)
        _config.setMinAutoAdjustCacheTime(1.0f)
        // Setting the minimum and maximum cache time to the same 1.0 keeps the adaptive cache
        // pinned at that one value.
        _config.setMaxAutoAdjustCacheTime(1.0f)
        _config.enableAEC(true)
        livePlayer?.setConfig(_config)

        // The spinner stays visible from setup until the first frame arrives.
        requireView().findViewById<ProgressBar>(R.id.pb_pull_bg).visibility = View.VISIBLE
    }


    fun startPull(pullUrl: String, bgUrl: String) {
        L.e("拉流地址---)" + pullUrl)

        // The background is shown before playback starts, so it covers the video area until the
        // first frame.
        showBg(bgUrl)
        livePlayer?.setPlayerView(requireView().findViewById(R.id.vv_pull_preview))
        var playType = -1
        if (pullUrl.contains(".flv")) {
            playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV
        } else if (pullUrl.contains("rtmp")) {
            playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP
        } else if (pullUrl.contains(".m3u8")) {
            playType = TXLivePlayer.PLAY_TYPE_VOD_HLS
        } else if (pullUrl.contains(".mp4")) {
            playType = TXLivePlayer.PLAY_TYPE_VOD_MP4
        }

        // An unrecognised URL only shows a toast and never starts the player.
        if (playType == -1) {
            ToastUtil.show(WordUtil.getString(R.string.video_type_error))
            return
        }
        livePlayer?.startPlay(pullUrl, playType)

    }

    //暂停播放
    fun pausePlay() {
        // Pausing happens only while the player reports that it is playing.
        if (livePlayer?.isPlaying == true) {
            livePlayer?.pause()
        }
    }

    //恢复播放
    fun resumePlay() {
        // Resuming is attempted only when the player does not report that it is playing.
        if (livePlayer?.isPlaying != true) {
            livePlayer?.resume()
        }
    }

    //终止播放
    fun stopPull() {
        // Stops playback, then releases the video view; requireView throws if the view is already
        // gone.
        livePlayer?.stopPlay(true)
        val vVideo = requireView().findViewById<TXCloudVideoView>(R.id.vv_pull_preview)
        vVideo?.onDestroy()
    }

    //显示背景墙
    fun showBg(imgUrl: String) {
        // Loads only when the image is not already shown and the URL is non-empty, so repeated
        // calls do not reload it.
        if (!requireView().findViewById<ImageView>(R.id.iv_pull_bg).isShown && !TextUtils.isEmpty(imgUrl)) {
            requireView().findViewById<ImageView>(R.id.iv_pull_bg).visibility = View.VISIBLE
            ImgLoader.displayBlur(imgUrl, requireView().findViewById<ImageView>(R.id.iv_pull_bg))
        }
    }

    fun hiddenBg() {
        val bgImage = mRootView.findViewById<ImageView>(com.ying.miniVideo.R.id.iv_pull_bg)
        // If the image is already hidden, nothing is animated.
        if (!bgImage.isShown) {
            return
        }
        bgImage.animate()
            .alpha(0f)
            .setDuration(500)
            .setListener(object : AnimatorListenerAdapter() {
                // Alpha is restored to 1 after hiding, so a later showBg displays the image at
                // full opacity.
                override fun onAnimationEnd(animation: Animator) {
                    bgImage.visibility = View.GONE
                    bgImage.alpha = 1f
                }
            })
            .start()
    }

    interface OnPullStreamListener {
        fun onPullShowFirstFrame()
        fun onPullPlayEnd()
        fun onPullNetDisconnect()
        fun onPullVideoWidthHeightCheaged(width: Int, height: Int)
    }

    companion object {
        fun newInstance(): LivePullFragment {
            // The arguments bundle is empty; the stream URL is passed later through startPull.
            val args = Bundle()
            val fragment = LivePullFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
