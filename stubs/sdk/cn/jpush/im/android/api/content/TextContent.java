// Stand-in for JMessage Android SDK 2.x (cn.jpush.im.android.api.content), not served: only what the app calls.
package cn.jpush.im.android.api.content;

import com.alibaba.fastjson.JSONObject;

public class TextContent extends MessageContent {

    private final String text;

    public TextContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject(true).fluentPut("type", "text").fluentPut("text", text);
    }
}
