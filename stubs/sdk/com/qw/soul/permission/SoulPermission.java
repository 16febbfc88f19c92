// Stand-in for SoulPermission 1.x (com.qw.soul.permission), not served: only what the app calls.
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks permissions against the application and asks the system for the missing ones from the
 * activity on screen (through a headless fragment that receives the answer), then tells the
 * listener: all granted, or the ones refused.
 */
public class SoulPermission {
    private static SoulPermission instance;
    private final Application mApp;
    private Activity mTop;

    private SoulPermission(Application app) {
        mApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mTop = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mTop = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mTop == activity) mTop = null;
            }
        });
    }

    static synchronized void init(Application app) {
        if (instance == null) instance = new SoulPermission(app);
    }

    public static synchronized SoulPermission getInstance() {
        if (instance == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                init((Application) app);
            } catch (Exception e) {
                throw new IllegalStateException("SoulPermission has no application", e);
            }
        }
        return instance;
    }

    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        String[] names = permissions.getPermissionsString();
        List<String> missing = new ArrayList<>();
        for (String name : names) {
            if (ContextCompat.checkSelfPermission(mApp, name) != PackageManager.PERMISSION_GRANTED) missing.add(name);
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(toPermissions(names));
            return;
        }
        Activity activity = mTop;
        if (activity == null || activity.isFinishing()) {
            listener.onPermissionDenied(toPermissions(missing.toArray(new String[0])));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.all = names;
        fragment.missing = missing.toArray(new String[0]);
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, "soul_permission").commitAllowingStateLoss();
    }

    /**
     * Each Permission carries only its name. The library's Permission also holds the grant result
     * and whether a rationale should be shown.
     */
    private static Permission[] toPermissions(String[] names) {
        Permission[] result = new Permission[names.length];
        for (int i = 0; i < names.length; i++) result[i] = new Permission(names[i]);
        return result;
    }

    /** Asks for the missing permissions and reports the system's answer. */
    public static class RequestFragment extends Fragment {
        String[] all;
        String[] missing;
        CheckRequestPermissionsListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> refused = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) refused.add(permissions[i]);
            }
            if (permissions.length == 0) refused.addAll(java.util.Arrays.asList(missing));
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (refused.isEmpty()) listener.onAllPermissionOk(toPermissions(all));
            else listener.onPermissionDenied(toPermissions(refused.toArray(new String[0])));
        }
    }
}
