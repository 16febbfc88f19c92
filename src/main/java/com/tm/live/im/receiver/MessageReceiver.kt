/*
 * Receives IM message events: the default onEvent logs each event and then hands it to receiver,
 * which each implementer supplies.
 */
package com.tm.live.im.receiver

import cn.jpush.im.android.api.event.MessageEvent
import com.tm.live.utils.L

/**
 * 对接收到的IM消息的接口 事件监听
 */
interface MessageReceiver {

    /**
     * 接受消息的主要方法
     * @param event
     */
    fun onEvent(event: MessageEvent) {
        L.e("MessageManager接收到IM消息推送")
        receiver(event)
    }

    fun receiver(event:MessageEvent)
}
