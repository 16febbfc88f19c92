/*
 * Shows a live camera preview with a face-beauty effect so the user can adjust and check beauty
 * settings. The pusher captures camera frames and hands each frame texture to the beauty renderer,
 * which returns the texture that is actually displayed. The control panel sends the user's
 * adjustments straight to the same renderer. The preview starts only once the camera permission is
 * held; if it is denied, a settings dialog is shown and the screen closes.
 */
package com.tm.live.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.faceunity.FURenderer
import com.faceunity.ui.BeautyControlView
import com.faceunity.utils.EffectEnum
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tm.live.R
import com.tm.live.utils.L
import pub.devrel.easypermissions.AppSettingsDialog
import qiu.niorgai.StatusBarCompat

class BeautySettingActivity : AbsActivity() {

    companion object {
        fun starter(context: Context) {
            context.startActivity(Intent(context, BeautySettingActivity::class.java))
        }
    }

    /**
     * The renderer's GL setup is put off until the first processed frame so that it runs on the
     * thread that delivers frames; this flag makes that setup happen only once.
     */
    private var isRendererCreated = false
    private lateinit var pusher: TXLivePusher
    private lateinit var renderer: FURenderer
    private val CODE_CAMERA = 100

    /**
     * Both the pusher and the renderer must be assigned before setViewsListener, because the frame
     * callback and the panel listener it installs use these lateinit fields.
     */
    override fun main() {
        pusher = TXLivePusher(this)
        //创建收脸美颜
        renderer = FURenderer.Builder(mContext)
                .inputTextureType(0)
                .createEGLContext(false)
                .needReadBackImage(false)
                .setNeedFaceBeauty(true)
                .setOnTrackingStatusChangedListener { status ->
                    if (status > 0) {
                        L.e("检测到人脸数据显示")
                    } else {
                        L.e("未检测到人脸数据")
                    }
                }
                .defaultEffect(EffectEnum.Effect_fengya_ztt_fu.effect())
                .build()
        val controlView = findViewById<BeautyControlView>(R.id.bcv_beauty_control)
        // The renderer is the panel's listener, so every slider or effect change in the panel goes
        // directly to the frame processing.
        controlView.setOnFUControlListener(renderer)

        setViewsListener()
        setViewsData()
    }

    override fun onDestroy() {
        pusher.stopCameraPreview(true)
        super.onDestroy()
    }

    private fun setViewsListener() {
        findViewById<ImageView>(R.id.iv_beauty_open).setOnClickListener {
            // Tapping this button toggles the panel; each time the panel is shown it reopens on
            // its first panel.
            if (findViewById<BeautyControlView>(R.id.bcv_beauty_control).isShown) {
                findViewById<BeautyControlView>(R.id.bcv_beauty_control).visibility = View.GONE
            } else {
                findViewById<BeautyControlView>(R.id.bcv_beauty_control).visibility = View.VISIBLE
                findViewById<BeautyControlView>(R.id.bcv_beauty_control).openFirstPanel()
            }
        }
        findViewById<ImageView>(R.id.iv_beauty_commit).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_beauty_switch).setOnClickListener {
            pusher.switchCamera()
        }
        findViewById<TXCloudVideoView>(R.id.vv_setting_preview).setOnClickListener {
            findViewById<BeautyControlView>(R.id.bcv_beauty_control).animCloseTop()
        }

        pusher.setVideoProcessListener(object :TXLivePusher.VideoCustomProcessListener{
            override fun onDetectFacePoints(points: FloatArray?) {}

            // This is called for each camera frame. The renderer draws its effect onto the
            // incoming texture, and the pusher displays the texture id that is returned instead of
            // the raw camera texture.
            override fun onTextureCustomProcess(textureID: Int, width: Int, height: Int): Int {
                if (!isRendererCreated) {
                    renderer.onSurfaceCreated()
                    isRendererCreated = true
                }
                return renderer.onDrawFrame(textureID, width, height)
            }

            // This releases the renderer's GL resources when the pusher tears down its texture
            // context.
            override fun onTextureDestoryed() {
                renderer.onSurfaceDestroyed()
            }
        })

    }

    private fun setViewsData() {
        StatusBarCompat.translucentStatusBar(this)
        (findViewById<Toolbar>(R.id.tl_title_toolbar).layoutParams as RelativeLayout.LayoutParams).topMargin =
                getStatusBarHeight(mContext)
        findViewById<Toolbar>(R.id.tl_title_toolbar).requestLayout()
        findViewById<Toolbar>(R.id.tl_title_toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.tl_title_toolbar))
        findViewById<Toolbar>(R.id.tl_title_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // The config is applied before the preview starts. Touch focus is turned off, and a tap on
        // the preview closes the panel instead.
        val config = TXLivePushConfig().apply {
            setTouchFocus(false)
        }
        pusher.setConfig(config)
        val permission = Manifest.permission.CAMERA
        val permissions = arrayOf(permission)
        // If the permission is not yet granted, the preview is started later in
        // onPermissionsGranted once the request succeeds.
        if (checkPermission(permissions)) {
            pusher.startCameraPreview(findViewById<TXCloudVideoView>(R.id.vv_setting_preview))
        } else {
            requestPermission("美颜设置需要访问摄像头，请打开摄像头访问权限", CODE_CAMERA, permissions)
        }
    }

    override fun getLayoutId() = R.layout.activity_beauty_setting

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        if (requestCode == CODE_CAMERA) {
            pusher.startCameraPreview(findViewById<TXCloudVideoView>(R.id.vv_setting_preview))
        }
    }

    /**
     * Without the camera there is nothing to preview, so the screen closes after pointing the user
     * to the app settings.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        AppSettingsDialog.Builder(this)
                .setTitle("缺少相机访问权限")
                .setRationale("美颜设置需要访问摄像头，请打开摄像头访问权限")
                .build()
                .show()
        finish()
    }

}
