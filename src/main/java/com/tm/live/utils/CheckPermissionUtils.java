/*
 * Coordinates the video permissions: record audio, camera and read external storage.
 * checkVideoPermission either calls the shared static callback at once or asks the Activity for
 * the missing permissions with request code 100. The Activity's result handler can then pass the
 * arrays to isAllGranted, which shows a toast for each refused permission.
 */
package com.tm.live.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.tm.live.R;

public class CheckPermissionUtils {
    // 权限请求码
    public static final int REQUEST_VIDEO_PERMISSION = 100;

    /**
     * One static callback for the whole app; it must be set before checkVideoPermission, and a
     * later setPermission replaces it.
     */
    public static Permission sPermission;

    public static void setPermission(Permission permission) {
        sPermission = permission;
    }

    /**
     * 权限回调接口
     */
    public interface Permission {
        void havepermission();
    }

    // 检测是否拥有权限
    public static void checkVideoPermission(Context context) {
        // Runtime permissions exist only from API 23, so older devices go straight to the
        // callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                //有权限
                if (sPermission != null) {
                    sPermission.havepermission();
                }
            } else {
                //没有权限
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_VIDEO_PERMISSION);
            }
        } else {//23以下
            if (sPermission != null) {
                sPermission.havepermission();
            }
        }
    }

    // 检查权限是否被授予
    public static boolean isAllGranted(String[] permissions, int[] grantResults) {
        boolean b = true;
        // The two arrays are read in parallel, index by index, as in a permission result. Empty
        // results return true, and each refusal gets its own toast instead of stopping at the
        // first.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                b = false;
                showTip(permissions[i]);
            }
        }
        return b;
    }

    private static void showTip(String str) {
        // Permissions other than these three show nothing.
        switch (str) {
            case Manifest.permission.CAMERA:
                ToastUtil.show(WordUtil.getString(R.string.camera_permission_refused));
                break;
            case Manifest.permission.RECORD_AUDIO:
                ToastUtil.show(WordUtil.getString(R.string.record_audio_permission_refused));
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                ToastUtil.show(WordUtil.getString(R.string.storage_permission_refused));
                break;
        }
    }
}
