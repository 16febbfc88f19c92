// Stand-in for JMessage Android SDK 2.x (cn.jpush.im.android.api.model), not served: only what the app calls.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

/** A single conversation with one peer account: its messages, oldest first, and the unread count. */
public class Conversation {

    final String peer;
    final List<Message> messages = new ArrayList<>();
    int unread;

    Conversation(String peer) {
        this.peer = peer;
    }

    /** The conversation with this account, created if there is none. */
    public static Conversation createSingleConversation(String userName) {
        return ImSession.conversation(userName, true);
    }

    /** The peer's user name. */
    public String getTargetId() {
        return peer;
    }

    public int getUnReadMsgCnt() {
        synchronized (ImSession.class) {
            return unread;
        }
    }

    /** Sets the unread count here and on the relay. */
    public boolean setUnReadMessageCnt(int count) {
        return ImSession.setUnread(this, count);
    }

    public boolean resetUnreadCount() {
        return setUnReadMessageCnt(0);
    }

    public List<Message> getAllMessage() {
        synchronized (ImSession.class) {
            return new ArrayList<>(messages);
        }
    }

    /** Up to limit messages, skipping the offset newest ones, oldest first. */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        synchronized (ImSession.class) {
            int end = Math.max(0, messages.size() - Math.max(0, offset));
            return new ArrayList<>(messages.subList(Math.max(0, end - limit), end));
        }
    }

    public Message getLatestMessage() {
        synchronized (ImSession.class) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }
}
