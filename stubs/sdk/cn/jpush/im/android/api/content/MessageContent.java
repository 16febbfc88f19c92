// Stand-in for JMessage Android SDK 2.x (cn.jpush.im.android.api.content), not served: only what the app calls.
package cn.jpush.im.android.api.content;

import com.alibaba.fastjson.JSONObject;

/** The body of a message. */
public abstract class MessageContent {

    /** The body as the IM relay carries it ({"type": ..., ...}). */
    public abstract JSONObject toJson();
}
