// Stand-in for JMessage Android SDK 2.x (cn.jpush.im.android.api.event), not served: only what the app calls.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

/** A message received: passed to the event receivers' onEvent / onEventMainThread. */
public class MessageEvent {

    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
