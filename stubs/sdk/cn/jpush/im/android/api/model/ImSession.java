// Stand-in for JMessage Android SDK 2.x, not served: the engine behind JMessageClient (not an SDK class).
package cn.jpush.im.android.api.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The IM client: talks to the IM relay (http://im.example/im/), keeps the logged-in account's
 * conversations in memory (synced from the relay at login), polls the relay for new messages on a
 * background thread and hands them to the event receivers, by method name as the SDK does:
 * onEvent(X) on the polling thread, onEventMainThread(X) on the main thread. Callbacks run on the
 * main thread. State is guarded by this class's lock.
 */
public final class ImSession {

    private static final String TAG = "JMessage";
    private static final String RELAY = "http://im.example/im/";
    private static final int NETWORK_ERROR = 871310, NOT_LOGGED_IN = 871300;
    /** setNotificationFlag value that turns notifications off. */
    private static final int FLAG_DISABLE = Integer.MIN_VALUE;
    private static final long POLL_MILLIS = 300;

    private static Context context;
    private static final OkHttpClient http = new OkHttpClient();
    private static final ExecutorService calls = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "jmessage");
        t.setDaemon(true);
        return t;
    });
    private static final List<Object> receivers = new CopyOnWriteArrayList<>();
    private static final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private static final Map<Long, Message> notified = new HashMap<>();
    private static boolean debug;
    private static String token;
    private static String me;
    private static long lastId;
    private static String entered;
    private static int notificationFlag = 7;

    private ImSession() {
    }

    public static void init(Context c) {
        context = c.getApplicationContext();
        IntentFilter filter = new IntentFilter(clickAction());
        BroadcastReceiver onClick = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                Message m;
                synchronized (ImSession.class) {
                    m = notified.remove(intent.getLongExtra("id", 0));
                }
                if (m != null) dispatch(new NotificationClickEvent(m));
            }
        };
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(onClick, filter, Context.RECEIVER_NOT_EXPORTED);
        else context.registerReceiver(onClick, filter);
    }

    private static String clickAction() {
        return context.getPackageName() + ".jmessage.NOTIFICATION_CLICKED";
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void register(final String userName, final String password, final BasicCallback callback) {
        calls.execute(() -> {
            JSONObject r = call("register", "username", userName, "password", password);
            complete(callback, r.getIntValue("code"), r.getString("msg"));
        });
    }

    public static void login(final String userName, final String password, final BasicCallback callback) {
        calls.execute(() -> {
            JSONObject r = call("login", "username", userName, "password", password);
            if (r.getIntValue("code") == 0) {
                String newToken = r.getString("token");
                JSONObject sync = call("sync", "token", newToken);
                synchronized (ImSession.class) {
                    token = newToken;
                    me = userName;
                    lastId = sync.getLongValue("lastId");
                    conversations.clear();
                    JSONArray list = sync.getJSONArray("conversations");
                    for (int i = 0; list != null && i < list.size(); i++) {
                        JSONObject c = list.getJSONObject(i);
                        Conversation conversation = conversation(c.getString("target"), true);
                        conversation.unread = c.getIntValue("unread");
                        for (Object m : c.getJSONArray("messages")) conversation.messages.add(parse((JSONObject) m));
                    }
                }
                startPolling(newToken);
            }
            complete(callback, r.getIntValue("code"), r.getString("msg"));
        });
    }

    public static void logout() {
        final String old;
        synchronized (ImSession.class) {
            old = token;
            token = null;
            me = null;
            conversations.clear();
        }
        if (old != null) calls.execute(() -> call("logout", "token", old));
    }

    public static void addReceiver(Object receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    public static void removeReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    public static synchronized void setNotificationFlag(int flag) {
        notificationFlag = flag;
    }

    public static synchronized void enter(String userName) {
        entered = userName;
    }

    public static synchronized void exit() {
        entered = null;
    }

    public static synchronized List<Conversation> conversations() {
        return new ArrayList<>(conversations.values());
    }

    public static synchronized Conversation conversation(String userName, boolean create) {
        Conversation c = conversations.get(userName);
        if (c == null && create && userName != null) conversations.put(userName, c = new Conversation(userName));
        return c;
    }

    /** Deletes the conversation here and on the relay; false if there was none. */
    public static boolean delete(final String userName) {
        final String t;
        synchronized (ImSession.class) {
            if (conversations.remove(userName) == null) return false;
            t = token;
        }
        if (t != null) calls.execute(() -> call("delete", "token", t, "target", userName));
        return true;
    }

    static boolean setUnread(final Conversation c, final int count) {
        final String t;
        synchronized (ImSession.class) {
            c.unread = Math.max(0, count);
            t = token;
        }
        if (t != null) calls.execute(() -> call("read", "token", t, "target", c.peer, "count", String.valueOf(count)));
        return true;
    }

    /** A message from the logged-in account, added to its conversation at once (as the SDK does). */
    public static Message create(String target, MessageContent content) {
        synchronized (ImSession.class) {
            Message m = new Message(new UserInfo(me == null ? "" : me), target, content);
            conversation(target, true).messages.add(m);
            return m;
        }
    }

    public static void send(final Message m, final MessageSendingOptions options) {
        final String t;
        synchronized (ImSession.class) {
            t = token;
        }
        if (t == null) {
            complete(m.sendCompleteCallback, NOT_LOGGED_IN, "user not login");
            return;
        }
        final MessageSendingOptions o = options == null ? new MessageSendingOptions() : options;
        final boolean custom = o.isCustomNotificationEnabled();
        final String text = m.content instanceof TextContent ? ((TextContent) m.content).getText() : "[图片]";
        calls.execute(() -> {
            JSONObject r = call("send", "token", t, "to", m.peer, "content", m.content.toJson().toJSONString(),
                    "notify", String.valueOf(o.isShowNotification()),
                    "title", custom && o.getNotificationTitle() != null ? o.getNotificationTitle() : m.fromUser.getUserName(),
                    "text", custom && o.getNotificationText() != null ? o.getNotificationText() : text);
            JSONObject sent = r.getJSONObject("message");
            if (sent != null) {
                synchronized (ImSession.class) {
                    m.serverId = sent.getLongValue("id");
                    m.createTime = sent.getLongValue("time");
                }
            }
            complete(m.sendCompleteCallback, r.getIntValue("code"), r.getString("msg"));
        });
    }

    /**
     * New messages reach this stub only by polling the relay over HTTP every POLL_MILLIS (300 ms),
     * and only while the token from this login stays current. The JMessage SDK instead receives
     * them over its own push connection.
     */
    private static void startPolling(final String session) {
        Thread poller = new Thread(() -> {
            while (true) {
                synchronized (ImSession.class) {
                    if (!session.equals(token)) return;
                }
                JSONArray list = call("poll", "token", session, "after", String.valueOf(lastId)).getJSONArray("messages");
                for (int i = 0; list != null && i < list.size(); i++) receive(session, list.getJSONObject(i));
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "jmessage-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private static void receive(String session, JSONObject json) {
        Message m;
        boolean notify;
        synchronized (ImSession.class) {
            if (!session.equals(token) || json.getLongValue("id") <= lastId) return;
            lastId = json.getLongValue("id");
            m = parse(json);
            Conversation c = conversation(m.peer, true);
            c.messages.add(m);
            c.unread++;
            notify = context != null && notificationFlag != FLAG_DISABLE && json.getBooleanValue("notify") && !m.peer.equals(entered);
        }
        dispatch(new MessageEvent(m));
        if (notify) notify(m, json.getString("title"), json.getString("text"));
    }

    private static void notify(Message m, String title, String text) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(TAG, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, TAG);
        }
        synchronized (ImSession.class) {
            notified.put(m.serverId, m);
        }
        Intent click = new Intent(clickAction()).setPackage(context.getPackageName()).putExtra("id", m.serverId);
        PendingIntent pi = PendingIntent.getBroadcast(context, (int) m.serverId, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        nm.notify(m.peer, 0, b.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title)
                .setContentText(text).setAutoCancel(true).setContentIntent(pi).build());
    }

    /** Hands an event to each receiver's onEvent (this thread) and onEventMainThread (main thread). */
    private static void dispatch(final Object event) {
        for (final Object r : receivers) {
            for (final Method method : r.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (types.length != 1 || !types[0].isInstance(event)) continue;
                if (method.getName().equals("onEvent")) invoke(method, r, event);
                else if (method.getName().equals("onEventMainThread")) new Handler(Looper.getMainLooper()).post(() -> invoke(method, r, event));
            }
        }
    }

    private static void invoke(Method method, Object receiver, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "event receiver failed", e.getCause() == null ? e : e.getCause());
        }
    }

    private static Message parse(JSONObject json) {
        String from = json.getString("from");
        String peer = from.equals(me) ? json.getString("to") : from;
        JSONObject c = json.getJSONObject("content");
        MessageContent content = "image".equals(c.getString("type")) ? saveImage(json.getLongValue("id"), c) : new TextContent(c.getString("text"));
        Message m = new Message(new UserInfo(from), peer, content);
        m.serverId = json.getLongValue("id");
        m.createTime = json.getLongValue("time");
        return m;
    }

    private static MessageContent saveImage(long id, JSONObject c) {
        File file = new File(new File(context.getCacheDir(), "jmessage"), id + "_" + new File(c.getString("name")).getName());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(c.getString("data"), Base64.DEFAULT));
            return new ImageContent(file);
        } catch (IOException e) {
            return new TextContent("[图片]");
        }
    }

    private static void complete(final BasicCallback callback, final int code, final String msg) {
        if (debug) Log.d(TAG, "result " + code + " " + msg);
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(code, msg));
    }

    /** One relay call; a network failure reads as an error reply. */
    private static JSONObject call(String action, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        try (Response r = http.newCall(new Request.Builder().url(RELAY + action).post(form.build()).build()).execute()) {
            JSONObject json = JSON.parseObject(r.body().string());
            if (r.isSuccessful() && json != null) return json;
        } catch (IOException | RuntimeException e) {
            if (debug) Log.d(TAG, action + " failed", e);
        }
        return new JSONObject().fluentPut("code", NETWORK_ERROR).fluentPut("msg", "network error");
    }
}
