package com.tm.live.activity

import android.os.Handler
import android.os.Message
import com.tm.live.AppConfig
import com.tm.live.AppContext
import com.tm.live.event.SoundEvent
import com.tm.live.utils.LogUtils
import java.lang.ref.WeakReference

class AnswerHandler(activity: AnswerActivity) : Handler() {
    /**
     * Held weakly so a pending message does not keep the activity alive; get() returns null once
     * it has been collected.
     */
    internal var mActivity: WeakReference<AnswerActivity>
    companion object {
        const val MSG_DELAYED = 0
    }

    init {
        mActivity = WeakReference(activity)
    }

    override fun handleMessage(msg: Message?) {
        val activity = mActivity.get()
        // Debug builds throw when the activity is gone; other builds only log and drop the
        // message.
        if (activity == null) {
            LogUtils.getInstance().log("This activity is null, If in debug mode, I will throw a NullPointerException")
            if (AppContext.IS_DEBUG) {
                throw NullPointerException()
            }
            return
        }
       // Only MSG_DELAYED messages do anything; null or other codes are ignored.
       if(msg==null||msg.what!= MSG_DELAYED){
           return
       }
        // Finishes the activity, then sends sound event 1 and clears the 1v1 dialog flag and any
        // pending msgEvent.
        activity.finish()
        SoundEvent().sendSoundEvent(1)
        AppConfig.getInstance().alHave1v1Dialog = false
        if (AppContext.sInstance.msgEvent != null) {
            AppContext.sInstance.msgEvent=null
        }
    }

}
