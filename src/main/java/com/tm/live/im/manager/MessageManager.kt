/*
 * Builds and sends one-to-one JMessage messages addressed by plain user ids, and maps sender names
 * back to ids. Creation logs and swallows exceptions and returns null. sendMessage does nothing
 * for a null message, so sendTextMessage chains the two without a check, and then no callback
 * fires. Sending attaches a completion callback that returns the message itself, plus notification
 * options with a caller-chosen title and text.
 */
package com.tm.live.im.manager

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.options.MessageSendingOptions
import cn.jpush.im.api.BasicCallback
import com.tm.live.im.callback.OnIMSendCallback
import com.tm.live.im.constant.PREFIX_USERNAME
import com.tm.live.im.receiver.MessageReceiver
import com.tm.live.utils.L
import java.io.File

/**
 *   消息管理器
 */
object MessageManager {

    /**
     *   注册消息事件接收者
     */
    fun registerReceiver(receiver: MessageReceiver) {
        JMessageClient.registerEventReceiver(receiver)
    }

    fun unRegisterReceiver(receiver: MessageReceiver) {
        JMessageClient.unRegisterEventReceiver(receiver)
    }

    /**
     *   @return 创建文本消息，失败时返回null
     */
    fun createTextMessage(toUserId: String, content: String): Message? {
        var message: Message? = null
        try {
            // An exception here is logged and leaves message null; image creation follows the same
            // pattern.
            message = JMessageClient.createSingleTextMessage("$PREFIX_USERNAME$toUserId", content)
        } catch (e: Exception) {
            L.e("Create IM text message fail--->$e")
        }
        return message
    }

    /**
     *   创建图片消息
     *   @param toUserId：接受消息用户id
     *   @param imageFile：待发送图片
     *   @return 创建图片消息，失败时返回null
     */
    fun createImageMessage(toUserId: String, imageFile: File): Message? {
        var message: Message? = null
        try {
            message = JMessageClient.createSingleImageMessage("$PREFIX_USERNAME$toUserId", imageFile)
        } catch (e: Exception) {
            L.e("Create IM image message fail--->$e")
        }
        return message
    }

    /**
     *   发送消息，通知栏显示自定义标题和内容
     */
    fun sendMessage(fromUserName: String, showContent: String, message: Message?, sendCallback: OnIMSendCallback? = null) {
        // With a null message nothing is sent and sendCallback is never invoked.
        message?.run {
            // The callback is attached before sending so the result reaches it; this@run is the
            // message, handed back in both outcomes.
            setOnSendCompleteCallback(object : BasicCallback() {
                override fun gotResult(code: Int, msg: String?) {
                    if (code == 0) {
                        sendCallback?.onSuccess(this@run)
                    } else {
                        sendCallback?.onFail(code, msg, this@run)
                    }
                }
            })
            // The notification shows fromUserName as title and showContent as text instead of the
            // message body.
            val messageOption = MessageSendingOptions()
            messageOption.isShowNotification = true
            messageOption.isCustomNotificationEnabled = true
            messageOption.notificationTitle = fromUserName
            messageOption.notificationText = showContent
            JMessageClient.sendMessage(this, messageOption)
        }
    }

    /**
     *   发送文本消息
     */
    fun sendTextMessage(fromUserName: String, showContent: String, toUserId: String, content: String, sendCallback: OnIMSendCallback? = null) {
        sendMessage(fromUserName, showContent, createTextMessage(toUserId, content), sendCallback)
    }

    /**
     *   消息发送者的用户id（去掉账号前缀），失败时返回空字符串
     *   @return fromUser id
     */
    fun getFromUserId(message: Message): String {
        // Any exception while reading the sender's name yields an empty string.
        return try {
            message.fromUser.userName.run {
                //用户名含有前缀时去掉前缀
                if (contains(PREFIX_USERNAME.toRegex())) {
                    // Drops the first five characters, the length of user_; user_42 becomes 42.
                    substring(5)
                } else {
                    this
                }
            }
        } catch (e: Exception) {
            ""
        }
    }
}
