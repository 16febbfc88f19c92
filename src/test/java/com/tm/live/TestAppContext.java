package com.tm.live;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.manager.RequestManagerRetriever;

import com.tm.live.glide.ImgLoader;

import cn.jpush.android.service.InitProvider;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.android.controller.ContentProviderController;

import cn.jpush.im.android.api.JMessageClient;

import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of AppContext (a "Test" + application class in the same package):
 * it gives the device the Android id that a phone has, creates JPush's provider as a phone does, then starts the app as usual. Robolectric
 * keeps static fields from test to test, so each test first empties the app's singletons, its event bus, the
 * IM session and Glide, as a new process on a phone starts with them empty.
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
            // and the application-wide RequestManager its retriever keeps (made with that app's Glide).
            Field application = RequestManagerRetriever.class.getDeclaredField("applicationManager");
            application.setAccessible(true);
            application.set(RequestManagerRetriever.get(), null);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // The IM stand-in's session (login, conversations, event receivers) belongs to the process too.
            JMessageClient.logout();
            Field receivers = Class.forName("cn.jpush.im.android.api.model.ImSession").getDeclaredField("receivers");
            receivers.setAccessible(true);
            ((java.util.List<?>) receivers.get(null)).clear();
            // Glide too, and its disk cache, which is in the cache directory of the app that first used it.
            for (Field f : new Field[]{Glide.class.getDeclaredField("glide"), DiskLruCacheWrapper.class.getDeclaredField("wrapper")}) {
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // A phone creates the manifest's content providers before the application's onCreate; Robolectric
        // makes them on first use. JPush's is never used: it starts the push connection, so it is made here.
        try {
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                if (info.name.equals(InitProvider.class.getName())) ContentProviderController.of(new InitProvider()).create(info);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
        // ImgLoader's RequestManager, which its class made with the Glide of the app that first loaded it.
        try {
            Field manager = ImgLoader.class.getDeclaredField("sManager");
            manager.setAccessible(true);
            manager.set(null, Glide.with(this));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
