/*
 * Runs a camera live push with the Tencent TXLivePusher: the camera is captured and pushed to a
 * given URL, and an optional FURenderer can process each video texture before encoding. onInitData
 * creates the pusher and its config and reads the anchor flag. onSetViewListener attaches the
 * event and texture callbacks, and onSetViewData fills in the config and applies it. The owning
 * screen drives the stream through startPush, pausePush, resumePusher, stopPush and switchCamera,
 * and hears back through OnPushStreamListener. pushConfig is shared by setup and rotation
 * handling, and each change is reapplied with setConfig.
 */
package com.tm.live.ui.fragment

import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Surface
import android.view.View
import com.faceunity.FURenderer
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tm.live.R
import com.tm.live.ui.fragment.base.BaseFragment
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil

class LivePushFragment : BaseFragment() {

    companion object {

        private const val KEY_IS_ANCHOR = "KEY_IS_ANCHOR"

        /**
         * 创建对应的fragment
         */
        fun newInstance(isAnchor: Boolean = false): LivePushFragment {
            // The flag travels in the arguments Bundle, so Android keeps it across fragment
            // re-creation; onInitData reads it back, defaulting to false.
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_ANCHOR, isAnchor)

            val fragment = LivePushFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Starts false and is flipped after each switchCamera call, and the value from before the flip
     * is passed to setMirror.
     */
    private var isBackCamera: Boolean = false
    private var livePusher: TXLivePusher? = null
    private lateinit var pushConfig: TXLivePushConfig
    private var onPushStreamListener: OnPushStreamListener? = null
    private var isAnchor = false

    //设置推流回调
    fun setOnPushStreamListener(listener: OnPushStreamListener) {
        this.onPushStreamListener = listener
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 根据屏幕旋转方向设置推流画面方向
        val rotation = this.activity?.windowManager?.defaultDisplay?.rotation
        // Stays 1 for ROTATION_0, ROTATION_180 or a null rotation; for example, ROTATION_90 gives
        // 0 and ROTATION_270 gives 2.
        var homeOrientation = 1
        when (rotation) {
            Surface.ROTATION_0 -> {
                homeOrientation = 1
            }
            Surface.ROTATION_90 -> {
                homeOrientation = 0
            }
            Surface.ROTATION_270 -> {
                homeOrientation = 2
            }
        }
        // The new orientation only reaches the pusher once setConfig passes it the updated shared
        // config.
        this.livePusher?.setRenderRotation(0)
        this.pushConfig.setHomeOrientation(homeOrientation)
        this.livePusher?.setConfig(this.pushConfig)
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        livePusher = TXLivePusher(mContext)
        this.pushConfig = TXLivePushConfig()
        isAnchor = this.arguments?.getBoolean(KEY_IS_ANCHOR, false) ?: false
    }

    override fun onCreateView(): View = inflate(R.layout.fragment_push)

    override fun onSetViewListener() {
        super.onSetViewListener()

        // Turns pusher event codes into logs, toasts and listener calls; unlisted codes are
        // ignored, and onNetStatus does nothing.
        livePusher?.setPushListener(object : ITXLivePushListener {
            override fun onPushEvent(event: Int, param: Bundle?) {

                when (event) {
                    -1302, -1301 -> {
                        L.e("打开摄像头或者麦克风是失败")
                    }
                    1007 -> {
                        L.e("----------------PUSH_EVT_FIRST_FRAME_AVAILABLE")
                    }
                    1101 -> {
                        ToastUtil.show("当前网速较差，请移动到网络较好的位置")
                    }
                    1002 -> {
                        if (onPushStreamListener != null) {
                            onPushStreamListener?.onPushBegin()
                        }
                    }
                    -1307 -> {
                        //断开连接
                        if (onPushStreamListener != null) {
                            onPushStreamListener?.onPushNetDisconnect()
                        }
                        ToastUtil.show("网络断开连接")

                    }
                    1005 -> {
                        if (onPushStreamListener != null) {
                            // Width and height come from the event Bundle's EVT_PARAM1 and
                            // EVT_PARAM2, falling back to 0 when the Bundle is null.
                            val width = param?.getInt("EVT_PARAM1") ?: 0
                            val height = param?.getInt("EVT_PARAM2") ?: 0
                            onPushStreamListener?.onPushVideoWidthHeightCheaged(width, height)
                        }
                    }
                    -1309, -1308 -> {
                        // stopPush also clears this push listener, so after these codes no further
                        // events reach OnPushStreamListener until a listener is set again; the
                        // toast shows the event's EVT_MSG text.
                        stopPush()
                        ToastUtil.show(param?.getString("EVT_MSG"))
                    }
                    else -> {}
                }
            }

            override fun onNetStatus(status: Bundle?) {
            }
        })
        livePusher?.setVideoProcessListener(object : TXLivePusher.VideoCustomProcessListener {
            // When a renderer is set, its surface is created on the first frame after setup or
            // after a destroy, and its output texture replaces the input; with no renderer, or a
            // null result, the original textureId is returned.
            override fun onTextureCustomProcess(textureId: Int, width: Int, height: Int): Int {
                var result = textureId
                if (renderer != null) {
                    if (!isCreatedFaceUnity) {
                        renderer?.onSurfaceCreated()
                    }
                    isCreatedFaceUnity = true
                    result = renderer?.onDrawFrame(textureId, width, height) ?: result
                }
                return result
            }

            override fun onTextureDestoryed() {
                if (renderer != null) {
                    renderer?.onSurfaceDestroyed()
                }
                // Resetting the flag makes the next processed frame call onSurfaceCreated again
                // before drawing.
                isCreatedFaceUnity = false
            }

            override fun onDetectFacePoints(points: FloatArray?) {}
        })
    }

    //设置数据
    override fun onSetViewData() {
        super.onSetViewData()

        // Every setting below only changes pushConfig; none reaches the pusher until setConfig
        // runs at the end.
        livePusher?.setVideoQuality(3, false, false)
        //回声消除
        pushConfig.enableAEC(true)
        pushConfig.setHardwareAcceleration(1)
        pushConfig.setTouchFocus(false)
        pushConfig.setVideoEncoderXMirror(true)
        pushConfig.setVideoFPS(15)
        pushConfig.setVideoEncodeGop(5)
        pushConfig.enablePureAudioPush(false)
        pushConfig.setAutoAdjustBitrate(true)
        //开启高音质
        pushConfig.setAudioSampleRate(48000)
        pushConfig.setVideoBitrate(524288)
        pushConfig.setAudioChannels(2)
        pushConfig.enableNearestIP(true) // 优选腾讯云加速推流URL

        pushConfig.setRtmpChannelType(2)
        pushConfig.enableHighResolutionCaptureMode(true)
        //设置视频分辨率
        pushConfig.setVideoResolution(0)
        // 配置主播离开时的画面
        L.e("配置主播离开的图像")
        // setPauseImg is given two numbers here and then the decoded pause_publish bitmap.
        pushConfig.setPauseImg(300, 5)
        //设置暂停推流时的背景图
        val bmp = BitmapFactory.decodeResource(resources, R.drawable.pause_publish)
        pushConfig.setPauseImg(bmp)
        pushConfig.setPauseFlag(3)
        livePusher?.setConfig(pushConfig)
        // Mirroring starts on, matching isBackCamera starting as false.
        livePusher?.setMirror(true)
    }

    /**
     * 切换摄像头
     */
    fun switchCamera() {
        // setMirror gets the flag from before it flips: the first switch passes false, the second
        // true, and so on alternately.
        livePusher?.switchCamera()
        livePusher?.setMirror(isBackCamera)
        isBackCamera = !isBackCamera
    }

    /**
     * 开始推流
     */
    fun startPush(pushUrl: String) {
        L.e("推流地址--》$pushUrl")
        // Pushing starts before the preview is attached, and view!! throws if the fragment's view
        // does not exist yet.
        livePusher?.startPusher(pushUrl)
        livePusher?.startCameraPreview(view!!.findViewById<TXCloudVideoView>(R.id.vv_push_preview))
    }

    /**
     * 暂停推流
     */
    fun pausePush() {
        // The preview view is paused along with the pusher, and resumePusher resumes both in the
        // same order.
        view!!.findViewById<TXCloudVideoView>(R.id.vv_push_preview)?.onPause()
        livePusher?.pausePusher()

    }

    /**
     * 恢复推流
     */
    fun resumePusher() {
        view!!.findViewById<TXCloudVideoView>(R.id.vv_push_preview)?.onResume()
        livePusher?.resumePusher()


    }

    /**
     * 停止推流
     */
    fun stopPush() {
        // Stops background music, preview, screen capture and the pusher, then detaches the push
        // listener. The pusher object is kept, so a later startPush reuses it but gets no events
        // unless onSetViewListener runs again.
        livePusher?.stopBGM()
        livePusher?.stopCameraPreview(true)
        livePusher?.stopScreenCapture()
        livePusher?.stopPusher()
        livePusher?.setPushListener(null)
    }


    /**
     * 推流接口
     */
    interface OnPushStreamListener {
        //推流开始
        fun onPushBegin()

        // 推流视频宽高变化
        fun onPushVideoWidthHeightCheaged(width: Int, height: Int)

        //当前网络断开连接
        fun onPushNetDisconnect()
    }

    // 美颜特效渲染器
    private var renderer: FURenderer? = null
    // 美颜特效是否已经初始化
    private var isCreatedFaceUnity: Boolean = false

    /**
     * 设置其他功能渲染器
     */
    fun setRenderer(renderer: FURenderer) {
        // onTextureCustomProcess reads this on every frame; if it is set after frames have begun,
        // onSurfaceCreated runs on the next frame because the created flag is still false.
        this.renderer = renderer
    }

}
