/*
 * Runs a short-video recording screen. A recorder instance shows the camera preview, records each
 * take into timestamped files under the external cache, and hands the finished take to a preview
 * screen. Every camera frame passes through the recorder's custom process callback, which creates
 * the face-beauty renderer on demand and returns either its processed texture or the untouched
 * one. The record button drives a small state held in isStart and isPause: the first press starts
 * (after a permission check), later presses alternate pause and resume, and the commit button
 * stops. The preview restarts on resume, is paused and stopped on stop, and everything is released
 * on destroy.
 */
package com.tm.live.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.faceunity.FURenderer
import com.faceunity.ui.BeautyControlView
import com.faceunity.utils.EffectEnum
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.ugc.TXRecordCommon
import com.tencent.ugc.TXUGCRecord
import com.tm.live.R
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil
import com.tm.live.video.common.activity.videopreview.TCVideoPreviewActivity
import com.tm.live.video.shortvideo.choose.TCVideoChooseActivity
import com.tm.live.video.shortvideo.view.RecordProgressView
import com.tm.live.video.videorecord.ComposeRecordBtn
import java.io.File
import qiu.niorgai.StatusBarCompat

class VideoRecordActivity : AbsActivity() {

    companion object {
        /**
         * Opens the screen with a plain intent that carries no extras.
         */
        fun starter(context: Context) {
            context.startActivity(Intent(context, VideoRecordActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_video_record_new

    /**
     * Request code sent with the camera and storage permission request; onPermissionsGranted does
     * not check it, so any granted request starts a recording.
     */
    private val REQUEST_CODE = 100
    /**
     * Folders for videos and covers; startRecord creates them when they are missing, main does
     * not.
     */
    private lateinit var videoPath: File
    private lateinit var coverPath: File

    private lateinit var record: TXUGCRecord
    private lateinit var recordParam: TXRecordCommon.TXUGCSimpleConfig
    /**
     * When false, the frame callback passes the camera texture straight through, but the renderer
     * is still set up on the first frame.
     */
    private var isOpenBeauty: Boolean = false

    private lateinit var renderer: FURenderer
    /**
     * Records whether renderer.onSurfaceCreated has run for the current texture;
     * onTextureDestroyed and onStop clear it so the next frame sets the renderer up again.
     */
    private var isRendererCreated: Boolean = false

    /**
     * isStart means a take is in progress, paused or not; isPause only matters while isStart is
     * true.
     */
    private var isStart: Boolean = false
    private var isPause: Boolean = false

    /**
     * Seeds recordParam.isFront in main and is kept in step with the recorder by the switch
     * button.
     */
    private var isFrontCamera: Boolean = true

    /**
     * Value passed to the next torch toggle; it flips after each press, so the first press passes
     * true and the second false.
     */
    private var isNeedOpenLight: Boolean = true

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu == null) return super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_record, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item == null) return super.onOptionsItemSelected(item)
        if (item.itemId == R.id.action_close) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Must run before the other methods, since it assigns every lateinit field that the listeners
     * below read.
     */
    override fun main() {
        videoPath = File(externalCacheDir, "video")
        coverPath = File(externalCacheDir, "cover")
        record = TXUGCRecord.getInstance(this)
        recordParam = TXRecordCommon.TXUGCSimpleConfig()
        recordParam.videoQuality = 2
        // Durations are in milliseconds: a 5000 ms minimum and a 60000 ms maximum, the same limits
        // the progress view gets in setViewData and onRecordProgress checks.
        recordParam.minDuration = 5000
        recordParam.maxDuration = 60 * 1000
        recordParam.isFront = isFrontCamera

        renderer = FURenderer.Builder(mContext)
                .inputTextureType(0)
                .createEGLContext(false)
                .needReadBackImage(false)
                .setNeedFaceBeauty(true)
                .setOnTrackingStatusChangedListener {
                    if (it > 0) {
                        L.e("检测到人脸数据显示")
                    } else {
                        L.e("未检测到人脸数据")
                    }
                }
                .defaultEffect(EffectEnum.Effect_fengya_ztt_fu.effect())
                .build()

        // The beauty panel sends its adjustments straight to the renderer.
        findViewById<BeautyControlView>(R.id.bcv_video_control).setOnFUControlListener(renderer)
        setViewListener()
        setViewData()

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        super.onPermissionsGranted(requestCode, perms)
        // Reached after the request made by the record button, so recording begins as soon as
        // access is granted.
        startRecord()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseCamera()
    }

    override fun onStop() {
        // Recording is paused before the preview is stopped, and isPause is set if the pause
        // succeeds.
        pauseRecord()
        record.stopCameraPreview()
        // Forces the renderer to be set up again on the first frame after the preview restarts.
        isRendererCreated = false
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // The preview must restart on every return, because onStop stopped it.
        startCameraPreview()
    }

    private fun setViewListener() {
        findViewById<ImageView>(R.id.iv_record_localhost).setOnClickListener {
            startActivity(Intent(this, TCVideoChooseActivity::class.java))
        }
        record.setVideoProcessListener(object : TXUGCRecord.VideoCustomProcessListener {
            override fun onDetectFacePoints(points: FloatArray?) {

            }

            override fun onTextureDestroyed() {
                renderer.onSurfaceDestroyed()
                isRendererCreated = false
            }

            override fun onTextureCustomProcess(textureID: Int, width: Int, height: Int): Int {
                // The renderer is set up on the first frame delivered by the recorder
                if (!isRendererCreated) {
                    renderer.onSurfaceCreated()
                    isRendererCreated = true
                }
                // The recorder uses the returned texture id for the frame, so returning textureID
                // unchanged skips the beauty effect.
                return if (isOpenBeauty) renderer.onDrawFrame(textureID, width, height) else textureID
            }
        })
        findViewById<ImageView>(R.id.iv_record_switch).setOnClickListener {
            // switchCamera gets the new facing, the opposite of the current flag, and then the
            // flag flips to match.
            record.switchCamera(!isFrontCamera)
            isFrontCamera = !isFrontCamera
        }
        findViewById<ImageView>(R.id.iv_record_light).setOnClickListener {
            record.toggleTorch(isNeedOpenLight)
            isNeedOpenLight = !isNeedOpenLight
        }

        findViewById<ImageView>(R.id.iv_record_beauty).setOnClickListener {
            isOpenBeauty = !isOpenBeauty
            if (isOpenBeauty) findViewById<BeautyControlView>(R.id.bcv_video_control).visibility = View.VISIBLE else findViewById<BeautyControlView>(R.id.bcv_video_control).visibility = View.GONE
        }

        findViewById<TXCloudVideoView>(R.id.vv_record_video).setOnClickListener {
            // Tapping the preview closes the beauty panel.
            findViewById<BeautyControlView>(R.id.bcv_video_control).animCloseTop()
        }

        findViewById<ComposeRecordBtn>(R.id.btn_record_start).setOnClickListener {
            // The first press checks camera and storage access; if either is missing the request
            // goes out, and recording starts from onPermissionsGranted.
            if (!isStart) {
                val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (checkPermission(perms)) startRecord() else
                    requestPermission(getString(R.string.tip_record_video), REQUEST_CODE, *perms)
            } else {
                // While a take is in progress, the same button toggles between pause and resume.
                if (isPause) resumeRecord() else pauseRecord()
            }
        }
        findViewById<ImageView>(R.id.iv_record_commit).setOnClickListener { stopRecord() }
        record.setVideoRecordListener(object : TXRecordCommon.ITXVideoRecordListener {
            override fun onRecordEvent(event: Int, bundle: Bundle?) {

            }

            override fun onRecordProgress(milliSecond: Long) {
                // Above 60000 ms the take is stopped; from 5001 to 60000 ms the commit button
                // shows; at 5000 ms or less it is hidden. For example, 3200 ms hides it and 5400
                // ms shows it.
                if (milliSecond > 60 * 1000) {
                    stopRecord()
                } else if (milliSecond > 5 * 1000) {
                    findViewById<ImageView>(R.id.iv_record_commit).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_record_commit).visibility = View.GONE
                }
                findViewById<RecordProgressView>(R.id.record_progress_view).setProgress(milliSecond.toInt())
            }

            override fun onRecordComplete(result: TXRecordCommon.TXRecordResult?) {
                if (result == null) return
                // Any non-negative retCode counts as success and opens the preview.
                if (result.retCode >= 0) {
                    startPreview(result)
                } else {
                    ToastUtil.show("${result.retCode}录制失败，请稍后重试")
                }
                // The next take starts from no parts.
                record.partsManager.deleteAllParts()
            }

        })
    }

    private fun setViewData() {

        // The status bar becomes translucent, so the toolbar is pushed down by the status bar
        // height below to stay clear of it.
        StatusBarCompat.translucentStatusBar(this)
        findViewById<Toolbar>(R.id.tl_record_toolbar).title = ""
        setSupportActionBar(findViewById(R.id.tl_record_toolbar))

        (findViewById<Toolbar>(R.id.tl_record_toolbar).layoutParams as RelativeLayout.LayoutParams).topMargin = getStatusBarHeight(this)
        findViewById<Toolbar>(R.id.tl_record_toolbar).requestLayout()

        findViewById<RecordProgressView>(R.id.record_progress_view).setMaxDuration(60 * 1000)
        // The record button starts in its paused look until a take begins.
        findViewById<ComposeRecordBtn>(R.id.btn_record_start).pauseRecord()
        findViewById<RecordProgressView>(R.id.record_progress_view).setMinDuration(5 * 1000)
        findViewById<ImageView>(R.id.iv_record_commit).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_record_beauty).visibility = View.VISIBLE
    }

    private fun startCameraPreview() {
        record.startCameraSimplePreview(recordParam, findViewById(R.id.vv_record_video))
    }

    private fun startRecord() {
        // Both folders are created with their parents when absent.
        if (!videoPath.exists()) if (!videoPath.isDirectory) videoPath.mkdirs()
        if (!coverPath.exists()) if (!coverPath.isDirectory) coverPath.mkdirs()
        // Video and cover share one stem of app name plus current milliseconds, so the pair
        // matches, e.g. stem-123.mp4 and stem-123.jpg.
        val curTime = "${getString(R.string.app_name)}-${System.currentTimeMillis()}"
        val video = File(videoPath, "$curTime.mp4")
        val cover = File(coverPath, "$curTime.jpg")
        // Only return code 0 counts as started; -5 and -3 are logged with the messages below,
        // while -4 and any other code give false silently.
        val isStarted = when (record.startRecord(video.absolutePath, cover.absolutePath)) {
            0 -> {
                findViewById<ComposeRecordBtn>(R.id.btn_record_start).startRecord()
                findViewById<ImageView>(R.id.iv_record_beauty).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_record_localhost).visibility = View.GONE
                isPause = false
                true
            }
            -5 -> {
                L.e("Check Licence fail")
                false
            }
            -4 -> {
                false
            }
            -3 -> {
                L.e("Version is too old, Please upgrade SDK")
                false
            }
            else -> false
        }
        // Set from the result on every call, so a failed start leaves the screen idle.
        isStart = isStarted
    }

    private fun pauseRecord() {
        // On any code other than 0, isPause stays unchanged and the next press tries to pause
        // again.
        when (record.pauseRecord()) {
            0 -> {
                findViewById<ComposeRecordBtn>(R.id.btn_record_start).pauseRecord()
                isPause = true
            }
            -5 -> L.e("Check Licence fail")
            -3 -> L.e("Version is too old, Please upgrade SDK")
        }
    }

    private fun resumeRecord() {
        when (record.resumeRecord()) {
            0 -> {
                findViewById<ComposeRecordBtn>(R.id.btn_record_start).startRecord()
                isStart = true
                isPause = false
            }
            -5 -> {
                L.e("Check Licence fail")
            }
            -3 -> {
                L.e("Version is too old, Please upgrade SDK")
            }
        }
    }

    private fun stopRecord() {
        // On success the screen returns to its idle look; the finished take is handled in
        // onRecordComplete, which opens the preview.
        when (record.stopRecord()) {
            0 -> {
                findViewById<ComposeRecordBtn>(R.id.btn_record_start).pauseRecord()
                findViewById<RecordProgressView>(R.id.record_progress_view).setProgress(0)
                findViewById<ImageView>(R.id.iv_record_commit).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_record_beauty).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_record_localhost).visibility = View.VISIBLE
                isStart = false
                isPause = false
            }
            -5 -> L.e("Check Licence fail")
            -3 -> L.e("Version is too old, Please upgrade SDK")
        }
    }

    /**
     * Parts are deleted and flags cleared, the preview stops, and the record listener is removed
     * before the recorder is released; then the views are reset and the renderer surface is
     * destroyed.
     */
    private fun releaseCamera() {
        record.partsManager.deleteAllParts()
        isStart = false
        isPause = false
        record.stopCameraPreview()
        record.setVideoRecordListener(null)
        record.release()
        findViewById<ComposeRecordBtn>(R.id.btn_record_start).pauseRecord()
        findViewById<ImageView>(R.id.iv_record_commit).visibility = View.VISIBLE
        findViewById<RecordProgressView>(R.id.record_progress_view).setProgress(0)
        renderer.onSurfaceDestroyed()
    }

    private fun startPreview(result: TXRecordCommon.TXRecordResult) {
        L.e("Video path = " + result.videoPath + ",,,cover path = " + result.coverPath)
        val intent = Intent(applicationContext, TCVideoPreviewActivity::class.java)
        // The preview screen reads these extras by their string keys, so the keys must stay in
        // step with it.
        intent.putExtra("type", 3)
        intent.putExtra("result", result.retCode)
        intent.putExtra("descmsg", result.descMsg)
        intent.putExtra("path", result.videoPath)
        intent.putExtra("coverpath", result.coverPath)
        // The duration is read from the parts manager when recording completes, before
        // onRecordComplete deletes all parts.
        intent.putExtra("duration", record.partsManager.duration)
        startActivity(intent)
    }
}
