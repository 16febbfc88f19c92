package com.tm.live;

import android.provider.Settings;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.im.android.api.JMessageClient;

import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of AppContext (a "Test" + application class in the same package):
 * it gives the device the Android id that a phone has, then starts the app as usual. Robolectric
 * keeps static fields from test to test, so each test first empties the app's singletons, its event bus and the
 * IM session, as a new process on a phone starts with them empty.
 */
public class TestAppContext extends AppContext {

    private static final String[] SINGLETONS = {"com.tm.live.AppConfig", "com.tm.live.utils.SharedPreferencesUtil",
            "com.tm.live.custom.ActivityManagers", "com.tm.live.im.JIMUtil", "com.tm.live.socket.SocketUtil"};

    @Override
    public void onCreate() {
        try {
            for (String name : SINGLETONS) {
                Field f = Class.forName(name).getDeclaredField("sInstance");
                f.setAccessible(true);
                f.set(null, null);
            }
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // The IM stand-in's session (login, conversations, event receivers) belongs to the process too.
            JMessageClient.logout();
            Field receivers = Class.forName("cn.jpush.im.android.api.model.ImSession").getDeclaredField("receivers");
            receivers.setAccessible(true);
            ((java.util.List<?>) receivers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        super.onCreate();
    }
}
