// Stand-in for JPush (the SDK's push connection; not an SDK class): connects to the push server
// (http://push.example/push/, stubs/backend's Push) and delivers what it pushes to the app's
// JPushMessageReceiver, as the SDK does.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The device registers with the push server (the app's package and the device's key; the server
 * answers a registration id and where its queue stands), then polls it on a background thread.
 * A custom message is broadcast to the receiver (ACTION_MESSAGE_RECEIVED); a notification is
 * shown in the notification bar and broadcast (ACTION_NOTIFICATION_RECEIVED), and tapping it
 * broadcasts ACTION_NOTIFICATION_OPENED with the same extras. The broadcasts name the app's
 * package, so only its receiver gets them. A new start (a new process) ends the previous
 * connection.
 */
public final class PushConnection {

    private static final String TAG = "JPush";
    private static final String SERVER = "http://push.example/push/";
    private static final long POLL_MILLIS = 300, RETRY_MILLIS = 2000;
    private static final OkHttpClient http = new OkHttpClient();
    private static int generation;

    private PushConnection() {
    }

    static synchronized void start(final Context context) {
        final int mine = ++generation;
        // The device's identity with the push server, made at the first start and kept (as the SDK keeps its own)
        SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        final String device = prefs.getString("device", UUID.randomUUID().toString());
        prefs.edit().putString("device", device).apply();
        Thread t = new Thread(() -> run(context, mine, device), "jpush");
        t.setDaemon(true);
        t.start();
    }

    private static synchronized boolean current(int mine) {
        return mine == generation;
    }

    private static void run(Context context, int mine, String device) {
        String rid = null;
        long after = 0;
        while (current(mine)) {
            JSONObject r = rid == null
                    ? call("register", "appKey", context.getPackageName(), "device", device)
                    : call("poll", "registrationId", rid, "after", String.valueOf(after));
            if (r == null || r.getIntValue("code") != 0) {
                rid = null;
                sleep(RETRY_MILLIS);
                continue;
            }
            if (rid == null) {
                rid = r.getString("registrationId");
                after = r.getLongValue("lastId");
                Log.d(TAG, "registered: " + rid);
                continue;
            }
            JSONArray list = r.getJSONArray("pushes");
            for (int i = 0; list != null && i < list.size(); i++) {
                final JSONObject push = list.getJSONObject(i);
                after = Math.max(after, push.getLongValue("id"));
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (current(mine)) deliver(context, push);
                });
            }
            sleep(POLL_MILLIS);
        }
    }

    private static void deliver(Context context, JSONObject push) {
        String extras = push.getJSONObject("extras") == null ? "" : push.getJSONObject("extras").toJSONString();
        if ("message".equals(push.getString("kind"))) {
            context.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
                    .putExtra(JPushMessageReceiver.EXTRA_MESSAGE, push.getString("message"))
                    .putExtra(JPushMessageReceiver.EXTRA_EXTRA, extras));
            return;
        }
        Intent opened = notificationIntent(context, JPushMessageReceiver.ACTION_NOTIFICATION_OPENED, push, extras);
        PendingIntent pi = PendingIntent.getBroadcast(context, (int) push.getLongValue("id"), opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(TAG, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, TAG);
        }
        nm.notify(TAG, (int) push.getLongValue("id"), b.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(push.getString("title")).setContentText(push.getString("alert"))
                .setAutoCancel(true).setContentIntent(pi).build());
        context.sendBroadcast(notificationIntent(context, JPushMessageReceiver.ACTION_NOTIFICATION_RECEIVED, push, extras));
    }

    private static Intent notificationIntent(Context context, String action, JSONObject push, String extras) {
        return new Intent(action).setPackage(context.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_TITLE, push.getString("title"))
                .putExtra(JPushMessageReceiver.EXTRA_ALERT, push.getString("alert"))
                .putExtra(JPushMessageReceiver.EXTRA_EXTRA, extras);
    }

    /** One call to the push server, or null when it can't be reached. */
    private static JSONObject call(String action, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        Request request = new Request.Builder().url(SERVER + action).post(form.build()).build();
        try (Response response = http.newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? JSON.parseObject(response.body().string()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
