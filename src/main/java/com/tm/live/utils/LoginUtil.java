/*
 * Sets up and tears down logged-in state. login persists uid and token, mirrors them into
 * AppConfig, hands off to startThridLibray for the IM login, then posts LoginSuccessEvent on
 * EventBus.
 */
package com.tm.live.utils;

import android.content.Context;

import com.tm.live.AppConfig;
import com.tm.live.event.LoginSuccessEvent;
import com.tm.live.im.JIMUtil;
import com.tm.live.ui.activity.LoginActivityNew;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录状态：保存登录信息、启动/停止登录后才用的第三方服务、去登录页
 */
public class LoginUtil {

    /**
     * 登录成功：保存 uid 和 token，登录IM，通知各登录页关闭
     */
    public static void login(String uid, String token) {
        SharedPreferencesUtil.getInstance().saveUidAndToken(uid, token);
        // AppConfig must hold the new uid before startThridLibray runs, because that method reads
        // the uid from AppConfig, not from login's parameters.
        AppConfig.getInstance().setUid(uid);
        AppConfig.getInstance().setToken(token);
        startThridLibray();
        EventBus.getDefault().post(new LoginSuccessEvent());
    }

    /**
     * 登录极光IM（游客不登录）
     */
    public static void startThridLibray() {
        String uid = AppConfig.getInstance().getUid();
        if (!"-1".equals(uid)) {
            JIMUtil.getInstance().loginEMClient(uid);
        }
    }

    /**
     * 退出登录时登出极光IM
     */
    public static void stopThridLibrary() {
        JIMUtil.getInstance().logoutEMClient();
    }

    public static void forwardLogin(Context context) {
        LoginActivityNew.Companion.start(context);
    }
}
