/*
 * Routes ShareSDK login and web-page share results to one app-level ShareListener. The type string
 * is mapped to a platform name, and the platform gets the shared PlatformActionListener. That
 * listener forwards only the Platform to whichever ShareListener was stored last. With a single
 * listener slot, a second login or share replaces the first caller's listener, and
 * releaseShareListener makes later results go nowhere.
 */
package com.tm.live.utils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * ShareSDK 第三方登录与分享。类型：wx 微信好友、wchat 朋友圈、qq QQ好友、qzone QQ空间
 */
public class SharedSdkUitl {

    private static SharedSdkUitl sInstance;
    private ShareListener mShareListener;

    /**
     * Each callback checks for null because the listener may be released before ShareSDK reports
     * back. Action codes, result maps and errors are not forwarded.
     */
    private final PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            if (mShareListener != null) {
                mShareListener.onSuccess(platform);
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable error) {
            if (mShareListener != null) {
                mShareListener.onError(platform);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (mShareListener != null) {
                mShareListener.onCancel(platform);
            }
        }
    };

    public static SharedSdkUitl getInstance() {
        if (sInstance == null) {
            sInstance = new SharedSdkUitl();
        }
        return sInstance;
    }

    private static String platformName(String type) {
        // A null type makes the String switch throw NullPointerException; an unknown type maps to
        // null.
        switch (type) {
            case "wx":
                return Wechat.NAME;
            case "wchat":
                return WechatMoments.NAME;
            case "qq":
                return QQ.NAME;
            case "qzone":
                return QZone.NAME;
            default:
                return null;
        }
    }

    /**
     * 第三方授权登录，结果回调到 listener
     */
    public void login(String type, ShareListener listener) {
        Platform platform = ShareSDK.getPlatform(platformName(type));
        // When no platform comes back, the call does nothing: the listener is not stored and no
        // callback fires.
        if (platform == null) {
            return;
        }
        // The listener is stored before the platform acts, so results reaching
        // mPlatformActionListener find it.
        mShareListener = listener;
        platform.setPlatformActionListener(mPlatformActionListener);
        platform.showUser(null);
    }

    /**
     * 分享网页
     */
    public void share(String type, String title, String des, String imgUrl, String webUrl, ShareListener listener) {
        Platform platform = ShareSDK.getPlatform(platformName(type));
        if (platform == null) {
            return;
        }
        mShareListener = listener;
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setText(des);
        params.setImageUrl(imgUrl);
        params.setTitleUrl(webUrl);
        params.setUrl(webUrl);
        platform.setPlatformActionListener(mPlatformActionListener);
        platform.share(params);
    }

    public void releaseShareListener() {
        mShareListener = null;
    }

    public interface ShareListener {
        void onSuccess(Platform platform);

        void onError(Platform platform);

        void onCancel(Platform platform);
    }
}
