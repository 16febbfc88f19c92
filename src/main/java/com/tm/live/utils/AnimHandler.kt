/*
 * Plays gift animations on the creating thread's looper. Each NEXT message asks the helper for the
 * next queued gift and plays it. When the queue is empty, the matching CLEAN message is sent,
 * which dismisses that gift view.
 */
package com.tm.live.utils

import android.os.Handler
import android.os.Message
import com.tm.live.bean.ReceiveGiftBean
import java.lang.ref.WeakReference

class AnimHandler(liveAnimHelper: LiveAnimHelper) : Handler() {

    /**
     * Held weakly so pending messages do not keep the helper alive; once it is collected, every
     * message is ignored.
     */
    private val animHelperWeak: WeakReference<LiveAnimHelper>

    init {
        this.animHelperWeak = WeakReference(liveAnimHelper)
    }

    override fun handleMessage(msg: Message?) {
        if (msg == null) return
        animHelperWeak.get()?.let {
            when (msg.what) {
                MSG_NORMAL_NEXT -> {
                    // Normal gifts stay on screen 4000 ms before cleanup, while luxury gifts are
                    // dismissed at once.
                    it.nextNormalGift()
                        ?.let { gift -> it.playNormalGift(gift) }
                        ?: sendEmptyMessageDelayed(MSG_NORMAL_CLEAN, 4000)
                }
                MSG_NORMAL_CLEAN -> {
                    it.dismissNormalView()
                }
                MSG_LUXURY_NEXT -> {
                    it.nextLuxuryGift()
                        ?.let { gift -> it.playLuxuryGift(gift) }
                        ?: sendEmptyMessage(MSG_LUXURY_CLEAN)
                }
                MSG_LUXURY_CLEAN -> {
                    it.dismissLuxuryView()
                }
                else -> {
                }
            }
        }
    }

    companion object {
        const val MSG_NORMAL_NEXT = (0)
        const val MSG_NORMAL_CLEAN = (1)
        const val MSG_LUXURY_NEXT = (2)
        const val MSG_LUXURY_CLEAN = (3)
    }
}
