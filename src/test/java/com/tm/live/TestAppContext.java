package com.tm.live;

import android.provider.Settings;

/**
 * Robolectric runs this in place of AppContext (a "Test" + application class in the same package):
 * it gives the device the Android id that a phone has, then starts the app as usual.
 */
public class TestAppContext extends AppContext {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        super.onCreate();
    }
}
