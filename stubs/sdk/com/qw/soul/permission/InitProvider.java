// Stand-in for SoulPermission 1.x (com.qw.soul.permission), not served: only what the app calls.
package com.qw.soul.permission;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Starts SoulPermission with the application when the process starts, so it knows the activity on
 * screen. Declared in the manifest as the library's own manifest would:
 * {@code <provider android:name="com.qw.soul.permission.InitProvider" android:authorities="<package>.permission.provider" android:exported="false"/>}
 */
public class InitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        SoulPermission.init((Application) getContext().getApplicationContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
