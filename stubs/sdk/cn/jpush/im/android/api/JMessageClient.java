// Stand-in for JMessage Android SDK 2.x (cn.jpush.im.android.api.JMessageClient), not served: only what the
// app calls, working through the IM relay of stubs/backend (see model.ImSession).
package cn.jpush.im.android.api;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.ImSession;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    private JMessageClient() {
    }

    public static void init(Context context) {
        ImSession.init(context);
    }

    public static void setDebugMode(boolean debug) {
        ImSession.setDebug(debug);
    }

    /** Registers an account; gotResult gets 0, or 898001 when the user name is taken. */
    public static void register(String userName, String password, BasicCallback callback) {
        ImSession.register(userName, password, callback);
    }

    /** Logs in; gotResult gets 0, 801003 for an unknown user or 801004 for a wrong password. */
    public static void login(String userName, String password, BasicCallback callback) {
        ImSession.login(userName, password, callback);
    }

    public static void logout() {
        ImSession.logout();
    }

    /** Receivers get events through their public onEvent(X) / onEventMainThread(X) methods. */
    public static void registerEventReceiver(Object receiver) {
        ImSession.addReceiver(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        ImSession.removeReceiver(receiver);
    }

    /** Integer.MIN_VALUE turns notifications of received messages off. */
    public static void setNotificationFlag(int flag) {
        ImSession.setNotificationFlag(flag);
    }

    public static List<Conversation> getConversationList() {
        return ImSession.conversations();
    }

    public static Conversation getSingleConversation(String userName) {
        return ImSession.conversation(userName, false);
    }

    /** No notifications show for messages of the conversation entered. */
    public static void enterSingleConversation(String userName) {
        ImSession.enter(userName);
    }

    public static void exitConversation() {
        ImSession.exit();
    }

    public static boolean deleteSingleConversation(String userName) {
        return ImSession.delete(userName);
    }

    public static Message createSingleTextMessage(String userName, String text) {
        return ImSession.create(userName, new TextContent(text));
    }

    public static Message createSingleImageMessage(String userName, File imageFile) throws FileNotFoundException {
        return ImSession.create(userName, new ImageContent(imageFile));
    }

    public static void sendMessage(Message message, MessageSendingOptions options) {
        ImSession.send(message, options);
    }
}
