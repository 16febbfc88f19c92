package com.tm.live.im.manager

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import com.tm.live.im.constant.PREFIX_USERNAME
import com.tm.live.utils.L

/**
 *   对话框管理器
 **/
object ConversationManager {

    /**
     *   创建单聊会话
     *   @param userId：用户Id
     *   @return Conversation
     *   @description 会话用户名为PREFIX_USERNAME加用户id
     */
    fun createConversation(userId: String): Conversation {
        return Conversation.createSingleConversation("$PREFIX_USERNAME$userId")
    }

    /**
     *   跟userId用户发送聊天前调用此方法
     *  （进入单聊会话）
     *  @param userId：用户Id
     */
    fun enterConversation(userId: String) {
        JMessageClient.enterSingleConversation("$PREFIX_USERNAME$userId")
    }

    /**
     *   退出当前单聊会话
     */
    fun exitConversation() {
        JMessageClient.exitConversation()
        L.e("@@@@@@退出聊天")
    }

    /**
     * 删除与userId的单聊会话
     *
     * @param userId 要删除对话的用户 Id
     * @return 删除成功则返回true， 否则返回false。
     */
    fun deleteConversation(userId: String): Boolean {
        return JMessageClient.deleteSingleConversation("$PREFIX_USERNAME$userId")
    }

    /**
     * 获取本地的所有对话列表
     *
     * @return 本地所有对话，没有时返回空列表
     */
    fun getLocalAllConversation(): List<Conversation> {
        return JMessageClient.getConversationList() ?: emptyList()
    }

    /**
     *   默认加上前缀
     *   从本地获取跟userId 的对话
     *   @param userId：用户Id
     *   @return：跟userId 对话，没有时为null
     */
    fun getLocalConversation(userId: String): Conversation? {
        return JMessageClient.getSingleConversation(("$PREFIX_USERNAME$userId"))
    }

    /**
     *   获取该对话的未读取消息数
     *   @param conversation
     *   @return 返回该对话的未读取消息数
     */
    fun getUnReadCount(conversation: Conversation): Int {
        return conversation.unReadMsgCnt
    }

    /**
     *   设置该对话的未读取消息数
     *   @param conversation
     *   @param count：未读数
     *   @return 是否设置成功
     */
    fun setUnReadCount(conversation: Conversation, count: Int): Boolean {
        return conversation.setUnReadMessageCnt(count)
    }

    /**
     *   重置该对话的未读消息数
     *   @return 重置未读消息是否成功，失败则返回 false
     */
    fun resetUnReadCount(conversation: Conversation): Boolean {
        return conversation.resetUnreadCount()
    }

    /**
     *   获取所有对话的未读数量
     */
    fun getAllUnReadCount(): Int {

        var unReadCount = 0
        getLocalAllConversation().forEach { conversation ->
            unReadCount += conversation.unReadMsgCnt
        }

        return unReadCount
    }

    /**
     *   获取该对话的所有消息
     */
    fun getAllMessage(conversation: Conversation): List<Message> {
        return conversation.allMessage ?: emptyList()
    }

    /**
     *   @description 从最新消息开始分页获取消息
     *   page 页码，小于1时按1处理
     *   size 每页消息数
     *   @return 该页的消息
     */
    fun getMessage(conversation: Conversation, page: Int, size: Int): List<Message> {
        val tmpPage = if (page < 1) 1 else page
        return conversation.getMessagesFromNewest((tmpPage - 1) * size, size)
    }
}
