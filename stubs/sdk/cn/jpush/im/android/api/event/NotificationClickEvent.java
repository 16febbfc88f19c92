// Stand-in for JMessage Android SDK 2.x (cn.jpush.im.android.api.event), not served: only what the app calls.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

/** The user tapped the notification of a received message. */
public class NotificationClickEvent {

    private final Message message;

    public NotificationClickEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
