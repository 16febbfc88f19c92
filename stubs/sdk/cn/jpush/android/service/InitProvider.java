// Stand-in for JPush/JCore (cn.jpush.android.service.InitProvider), not served: the provider the SDK's own
// manifest declares, so the SDK starts with the process. Declare it in the app's manifest:
// <provider android:name="cn.jpush.android.service.InitProvider" android:authorities="<package>.jiguang.InitProvider"
// android:exported="false"/>
package cn.jpush.android.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class InitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        PushConnection.start(getContext().getApplicationContext());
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
