/*
 * Lets an implementing class receive EventBusMessage objects from the default EventBus. register()
 * subscribes it, and each delivered message arrives on the main thread through onEventBusCallback,
 * which hands it to handleMessage. Implementers override handleMessage, because the default only
 * logs. The register and unregister checks make repeated calls harmless.
 */
package com.tm.live.activity.base

import com.tm.live.utils.LogUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

interface EventBusHandler {

    /**
     * Because the subscription is sticky, a message sent with postSticky before register() is
     * still delivered once registration happens.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBusCallback(msg: EventBusMessage) {
        handleMessage(msg)
    }

    //必须要重写才好接收到广播
    fun handleMessage(msg: EventBusMessage) {
        LogUtils.getInstance().log("handleMessage run $msg......")
    }

    fun register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {

        /**
         * 发送粘性广播
         */
        fun postSticky(msg: EventBusMessage) {
            EventBus.getDefault().postSticky(msg)
        }

        fun post(msg: EventBusMessage) {
            EventBus.getDefault().post(msg)
        }

        fun obtain(messageType: MessageType): EventBusMessage {
            return EventBusMessage().apply {
                this.messageType = messageType
            }
        }
    }
}
