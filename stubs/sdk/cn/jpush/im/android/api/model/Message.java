// Stand-in for JMessage Android SDK 2.x (cn.jpush.im.android.api.model), not served: only what the app calls.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.api.BasicCallback;

/** A message of a single conversation; sent ones get the relay's id and time once delivered. */
public class Message {

    long serverId;
    final UserInfo fromUser;
    /** The peer of the conversation the message belongs to. */
    final String peer;
    final MessageContent content;
    long createTime = System.currentTimeMillis();
    BasicCallback sendCompleteCallback;

    Message(UserInfo fromUser, String peer, MessageContent content) {
        this.fromUser = fromUser;
        this.peer = peer;
        this.content = content;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        sendCompleteCallback = callback;
    }

    @Override
    public String toString() {
        return "Message{id=" + serverId + ", from=" + fromUser.getUserName() + ", peer=" + peer + ", content=" + content.toJson() + "}";
    }
}
