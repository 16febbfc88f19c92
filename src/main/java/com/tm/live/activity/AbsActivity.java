package com.tm.live.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.tm.live.custom.ActivityManagers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 旧版页面基类：onCreate 中先 setContentView(getLayoutId())，再调用 main()。
 * 权限请求交给 EasyPermissions，结果回到 onPermissionsGranted / onPermissionsDenied。
 */
public abstract class AbsActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    protected Context mContext;

    /**
     * 页面布局
     */
    protected abstract int getLayoutId();

    /**
     * 布局设置后的初始化
     */
    protected abstract void main();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // 与 BaseEmptyActivity 一样入栈，finishOthersActivity 才能关掉旧页面
        ActivityManagers.getActivityManager().pushActivity(this);
        setContentView(getLayoutId());
        main();
        // 页面有 @Subscribe 方法时接收事件（如 1v1 通话结果 OtooTalkEvent）；没有时 EventBus 拒绝注册
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException noSubscriber) {
                // 没有订阅方法
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityManagers.getActivityManager().destoryActivity(this);
        super.onDestroy();
    }

    /**
     * 状态栏高度，取不到时为 0
     */
    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 状态栏文字是否用黑色（API 23 起才能改）
     */
    protected void changeStatusBarTextColor(boolean isBlack) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (isBlack) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * 检测权限
     */
    protected boolean checkPermission(String[] perms) {
        return EasyPermissions.hasPermissions(this, perms);
    }

    /**
     * 请求权限；传数组（不展开）的 Kotlin 写法见 AbsActivityExt.kt
     */
    public void requestPermission(String tip, int requestCode, String... perms) {
        EasyPermissions.requestPermissions(this, tip, requestCode, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 权限被赋予时调用
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * 权限被拒绝时调用
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
