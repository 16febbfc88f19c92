/*
 * Drives gift animations in a live room: normal gifts run through a GiftAnimHolder inside
 * normalGiftParent, and luxury gifts play as SVGA or GIF in a single SVGAImageView. playGiftAnim
 * is the entry point. It sorts each gift by type into one of two ConcurrentLinkedQueues and posts
 * a message to the handler; nextNormalGift and nextLuxuryGift return the queued gifts in order.
 * Luxury playback sets isPlayingLuxury, and each luxury clip posts message 2 when its time is up
 * or when it fails. isPlayingLuxury is cleared only by dismissLuxuryView; while it is true,
 * playGiftAnim queues luxury gifts without posting anything.
 */
package com.tm.live.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tm.live.bean.ReceiveGiftBean
import com.tm.live.custom.gift.GiftAnimHolder
import com.tm.live.glide.ImgLoader
import com.tm.live.interfaces.DownloadCallback
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * context supplies the cache directory and the SVGA parser; luxuryView is reused for both SVGA and
 * GIF clips.
 */
class LiveAnimHelper(
    private val context: Context,
    private val normalGiftParent: ViewGroup,
    private val luxuryView: SVGAImageView
) {


    /**
     * Stays null until the first playNormalGift call and is reused after that, so
     * dismissNormalView does nothing before any normal gift has played.
     */
    private var normalGiftHolder: GiftAnimHolder? = null
    /**
     * Codes posted here are 0 from the normal path and 2 from the luxury path; codes 1 and 3 are
     * only ever removed, in addNormalGift and addLuxuryGift.
     */
    private val handler = AnimHandler(this)
    /**
     * FIFO queues filled through playGiftAnim and drained by nextNormalGift and nextLuxuryGift;
     * poll returns null on an empty queue.
     */
    private val normalGiftQueue = ConcurrentLinkedQueue<ReceiveGiftBean>()
    private val luxuryGiftQueue = ConcurrentLinkedQueue<ReceiveGiftBean>()

    /**
     * 是否播放豪华动画
     */
    var isPlayingLuxury = false


    /**
     * 播放普通动画
     */
    fun playNormalGift(giftBean: ReceiveGiftBean) {
        // The holder is created lazily on first use; on later calls the existing holder is first
        // marked busy with setIdle(false) and then given the next gift.
        if (normalGiftHolder == null) {
            normalGiftHolder = GiftAnimHolder(normalGiftParent, -DpUtil.dp2px(250), 0)
        } else {
            normalGiftHolder?.setIdle(false)
        }
        normalGiftHolder?.startAnim(giftBean)
        handler.sendEmptyMessage(0)

    }

    /**
     * 添加礼物
     */
    private fun addNormalGift(giftBean: ReceiveGiftBean) {
        // Cancels a pending message 1 first, so a delayed 1 posted earlier cannot fire after a new
        // gift has arrived.
        handler.removeMessages(1)
        normalGiftQueue.offer(giftBean)
    }


    /**
     * Returns the oldest queued normal gift, or null when none is left; each gift is handed out
     * only once.
     */
    fun nextNormalGift(): ReceiveGiftBean? {
        return normalGiftQueue.poll()
    }


    /**
     * 播放豪华动画
     */


    fun playLuxuryGift(giftBean: ReceiveGiftBean) {
        // The name is the text after the last slash: for .../gift/rose.svga it is rose.svga. With
        // no slash, lastIndexOf returns -1 and substring(0) keeps the whole string.
        val swf = giftBean.swf
        var start = swf.lastIndexOf("/")
        val name = swf.substring(start + 1)
        // SVGA links are parsed straight from the URL and skip the download cache; every other
        // name goes through downloadGiftFile first.
        if (name.endsWith(".svga")) {
            luxuryView.visibility= View.VISIBLE
            isPlayingLuxury = true
            // swftime is used as a millisecond delay, so a value of 5000 posts message 2 five
            // seconds after parsing completes.
            playSvga(giftBean.swf, giftBean.swftime.toLong())
        } else {
            // The view is shown and the flag is set only after a successful download; on failure
            // isPlayingLuxury keeps its previous value.
            downloadGiftFile(giftBean.swf, object : FileDownloadCallback {
                override fun onSuccess(file: File) {
                    luxuryView.visibility= View.VISIBLE
                    isPlayingLuxury = true
                    val name = file.name
                    if (name.endsWith(".svga")) {
                        playSvga(giftBean.swf, giftBean.swftime.toLong())
                    } else {
                        playGif(file, giftBean.swftime.toLong())
                    }
                }

                // Shows a toast and posts message 2 so the next queued luxury gift can start.
                override fun onFail() {
                    ToastUtil.show("播放礼物 “${giftBean.giftname}” 失败")
                    handler.sendEmptyMessage(2)
                }

            })


        }


    }

    /**
     * 播放 gif 动画
     */
    private fun playGif(file: File, playTime: Long) {
        // Clears the previous drawable so the old frame does not show while the GIF loads; message
        // 2 then follows playTime ms later, whatever the GIF's own length is.
        luxuryView.setImageDrawable(null)
        ImgLoader.displayGifFile(luxuryView, file)
        handler.sendEmptyMessageDelayed(2, playTime)
    }

    /**
     * 播放 svg
     */
    private fun playSvga(url: String, playTime: Long) {
        // Uses the shared parser, whose result arrives through the callback; the view is reset
        // only in onComplete, once the new clip is ready.
        val parser = SVGAHelper.getInstance(context)
        parser.decodeFromUrl(url, object :SVGAHelper.OnParseCallback{
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // Clearing the drawable and calling stopAnimation(true) removes the previous clip
                // before the new one starts; an error posts message 2 at once without showing
                // anything.
                luxuryView.setImageDrawable(null)
                luxuryView.stopAnimation(true)
                parser.play(videoItem,luxuryView)
                handler.sendEmptyMessageDelayed(2,playTime)
            }

            override fun onError() {
                handler.sendEmptyMessage(2)
            }

        })

    }

    /**
     * 播放 svg
     */
    private fun playSvga(file: File, playTime: Long) {
        // Same steps as the URL overload, but the clip is read from a local file through
        // SVGAHelper.decodeFromFile.
        val parser = SVGAHelper.getInstance(context)
        parser.decodeFromFile(file,object :SVGAHelper.OnParseCallback{
            override fun onComplete(videoItem: SVGAVideoEntity) {
                luxuryView.setImageDrawable(null)
                luxuryView.stopAnimation(true)
                parser.play(videoItem,luxuryView)
                handler.sendEmptyMessageDelayed(2,playTime)
            }

            override fun onError() {
                handler.sendEmptyMessage(2)
            }

        })

    }


    /**
     * 添加豪华礼物
     */
    private fun addLuxuryGift(giftBean: ReceiveGiftBean) {
        // Cancels a pending message 3 before queuing, following the same pattern as addNormalGift.
        handler.removeMessages(3)
        luxuryGiftQueue.offer(giftBean)
    }

    /**
     * Returns the oldest queued luxury gift, or null once the queue is empty.
     */
    fun nextLuxuryGift(): ReceiveGiftBean? {
        return luxuryGiftQueue.poll()
    }


    /**
     * 取消动画
     */
    fun dismissNormalView() {
        // Does nothing before the first normal gift, because the holder is still null.
        normalGiftHolder?.dismiss()
    }

    fun dismissLuxuryView() {
        // Reverses playLuxuryGift: it clears the flag so playGiftAnim posts message 2 again,
        // removes and stops the current clip, and hides the view with GONE so it takes no layout
        // space.
        isPlayingLuxury = false
        luxuryView.setImageDrawable(null)
        luxuryView.stopAnimation(true)
        luxuryView.visibility = View.GONE
    }


    /**
     * 触发动画事件
     */
    private fun startNormalGift() {
        // Both triggers post immediately; startLuxuryGift uses the same code 2 that ends a luxury
        // clip.
        handler.sendEmptyMessage(0)
    }

    private fun startLuxuryGift() {
        handler.sendEmptyMessage(2)
    }


    fun playGiftAnim(bean: ReceiveGiftBean) {
        try {
            // Type 2 marks a luxury gift. Any other value, and any exception thrown while handling
            // the gift, takes the normal path. A luxury gift that arrives during playback is only
            // queued.
            if (bean.type == 2) {
                addLuxuryGift(bean)
                if (!isPlayingLuxury) {
                    startLuxuryGift()
                }
            } else {
                addNormalGift(bean)
                startNormalGift()

            }
        } catch (e: Exception) {
            addNormalGift(bean)
            startNormalGift()
        }
    }


    /**
     * 下载礼物资源
     */
    private fun downloadGiftFile(url: String, callback: FileDownloadCallback) {
        // Files are cached by name alone under externalCacheDir/files, so two URLs ending in the
        // same name share one file. An existing file is reported synchronously, before any
        // download starts.
        var start = url.lastIndexOf("/")
        val filename = url.substring(start + 1)
        val dir = File(context.externalCacheDir, "files")
        val file = File(dir, filename)
        if (file.exists()) {
            callback.onSuccess(file)
            return
        }
        DownloadUtil.download(dir.absolutePath, filename, url, object : DownloadCallback {
            override fun onStart() {

            }

            // Reports the path built above; DownloadUtil receives the same dir and filename, so
            // this is where the downloaded file is expected to be.
            override fun onSuccess() {
                callback.onSuccess(file)
            }

            override fun onProgress(progress: Int) {

            }

            override fun onError() {
                callback.onFail()
            }

            override fun onFinish() {

            }

        })
    }


    /**
     * Result of downloadGiftFile: onSuccess carries the local file, and onFail is called when the
     * download reports an error.
     */
    interface FileDownloadCallback {
        fun onSuccess(file: File)
        fun onFail()
    }


}
