/*
 * Thin wrapper over JMessageClient single chats. Every other user is addressed as PREFIX_USERNAME
 * plus their uid: send, getConversation and deleteConversation add the prefix, while getFrom and
 * getUids strip it. send builds the text message, attaches a completion callback and sending
 * options whose notification shows the sender's name and the readable text, then sends it and
 * returns the message. The remaining methods read content, time and unread counts from messages
 * and conversations.
 */
package com.tm.live.im;

import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppConfig;
import com.tm.live.bean.UserBean;
import com.tm.live.utils.L;

import static com.tm.live.im.constant.JIMConstantKt.PREFIX_USERNAME;

/**
 * 极光IM单聊的封装：发消息、读消息内容和时间、会话与未读数。
 * 对方帐号为 PREFIX_USERNAME 加用户id，消息内容为 User.Checkim 返回的 json 文本。
 */
public class JIM {

    private static final String TAG = "极光IM";

    /**
     * 发送文本消息
     *
     * @param content          消息内容（json文本）
     * @param toUid            对方用户id
     * @param showNotification 对方是否收到通知栏提醒
     * @return 发送的消息（已加入会话）
     */
    public Message sendMessage(String content, String toUid, boolean showNotification) {
        return send(content, toUid, showNotification, null);
    }

    /**
     * 发送文本消息，发送结果回调给 callback（code 为0时成功）
     */
    public Message sendMessage(String content, String toUid, BasicCallback callback) {
        return send(content, toUid, true, callback);
    }

    private Message send(String content, String toUid, boolean showNotification, BasicCallback callback) {
        // The target account is the prefix plus the uid, matching what getFrom and getUids strip
        // off.
        final Message message = JMessageClient.createSingleTextMessage(PREFIX_USERNAME + toUid, content);
        // Without a caller callback, the send result is only logged.
        message.setOnSendCompleteCallback(callback != null ? callback : new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                L.e(TAG, "发送消息回调---code: " + i + " msg: " + s);
            }
        });
        UserBean user = AppConfig.getInstance().getUserBean();
        MessageSendingOptions options = new MessageSendingOptions();
        options.setShowNotification(showNotification);
        // Custom notification lets the title and text set below replace the default ones.
        options.setCustomNotificationEnabled(true);
        // The title falls back to the uid when there is no user bean or the nickname is empty.
        options.setNotificationTitle(user != null && !TextUtils.isEmpty(user.getUser_nicename()) ? user.getUser_nicename() : AppConfig.getInstance().getUid());
        // The notification shows readable text rather than the raw JSON.
        options.setNotificationText(showText(content));
        JMessageClient.sendMessage(message, options);
        return message;
    }

    /**
     * json 消息显示其 content 字段，其他显示原文
     */
    private String showText(String content) {
        // {"content":"hi","type":1} shows hi; plain text, or JSON without a content key, is shown
        // unchanged because a parse error is caught.
        try {
            JSONObject json = JSON.parseObject(content);
            if (json != null && json.getString("content") != null) {
                return json.getString("content");
            }
        } catch (Exception e) {
            // 不是json，显示原文
        }
        return content;
    }

    /**
     * 消息的文本内容，非文本消息为空字符串
     */
    public String getContent(Message message) {
        MessageContent content = message.getContent();
        // Non-text messages give an empty string rather than null.
        return content instanceof TextContent ? ((TextContent) content).getText() : "";
    }

    /**
     * 消息时间（毫秒），没有消息时为0
     */
    public long getMessageTime(Message message) {
        return message == null ? 0 : message.getCreateTime();
    }

    /**
     * 与该用户的本地会话，没有时为null
     */
    public Conversation getConversation(String uid) {
        return JMessageClient.getSingleConversation(PREFIX_USERNAME + uid);
    }

    /**
     * 消息发送者的用户id（去掉帐号前缀）
     */
    public String getFrom(Message message) {
        String name = message.getFromUser().getUserName();
        // Names without the prefix are returned whole.
        return name.startsWith(PREFIX_USERNAME) ? name.substring(PREFIX_USERNAME.length()) : name;
    }

    public Message getLatestMessage(Conversation conversation) {
        // The conversation must not be null; getLastMsg and getUnReadCount rely on the same
        // precondition.
        return conversation.getLatestMessage();
    }

    /**
     * 会话最后一条消息的内容，没有消息时为null
     */
    public String getLastMsg(Conversation conversation) {
        Message message = getLatestMessage(conversation);
        return message == null ? null : getContent(message);
    }

    public int getUnReadCount(Conversation conversation) {
        return conversation.getUnReadMsgCnt();
    }

    /**
     * 所有会话的未读数之和
     */
    public int getAllUnReadCount() {
        int count = 0;
        // Sums over every local conversation, including ones whose target has no prefix.
        for (Conversation conversation : JMessageClient.getConversationList()) {
            count += conversation.getUnReadMsgCnt();
        }
        return count;
    }

    public void deleteConversation(String uid) {
        JMessageClient.deleteSingleConversation(PREFIX_USERNAME + uid);
    }

    /**
     * 所有会话对方的用户id，以逗号分隔
     */
    public String getUids() {
        StringBuilder uids = new StringBuilder();
        for (Conversation conversation : JMessageClient.getConversationList()) {
            String name = conversation.getTargetId();
            // Skips conversations not named with the prefix; the rest are joined with commas and
            // no trailing comma, so targets prefix+12 and prefix+34 give 12,34.
            if (!name.startsWith(PREFIX_USERNAME)) continue;
            if (uids.length() > 0) uids.append(',');
            uids.append(name.substring(PREFIX_USERNAME.length()));
        }
        return uids.toString();
    }
}
