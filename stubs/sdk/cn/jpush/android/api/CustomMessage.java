// Stand-in for JPush (cn.jpush.android.api.CustomMessage), not served: a pass-through (custom) message.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
