/*
 * Application entry that runs once per process before any activity. It exposes itself through a
 * static field and decides from the manifest's debuggable flag whether logs are printed. It
 * installs a pretty-printing logger, starts the HTTP and IM helpers, and wires in-app upgrade
 * checks. It also carries a pending 1v1 call message and the peer uid between screens.
 */
package com.tm.live;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tm.live.activity.UpgradeActivity;
import com.tm.live.event.MsgEvent;
import com.tm.live.http.HttpUtil;
import com.tm.live.im.JIMUtil;
import com.tm.live.utils.CustomAndroidLogAdapter;
import com.tm.live.utils.LogCatStrategy;

public class AppContext extends Application {

    public static AppContext sInstance;
    //调试包（manifest 的 debuggable）才输出日志
    public static boolean IS_DEBUG;

    //等待处理的 1v1 通话消息
    private MsgEvent mMsgEvent;
    //当前 1v1 通话对方的uid
    private String mUid;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any helper is initialised, so sInstance is already set when
        // HttpUtil.init and the JIMUtil init run.
        sInstance = this;
        // Reads the debuggable bit of the installed package at runtime. In a build with the flag
        // cleared, IS_DEBUG is false.
        IS_DEBUG = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Each log entry carries no thread info and zero stack frames, and is written through
        // LogCatStrategy under the tag Live.
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .logStrategy(new LogCatStrategy())
                .tag("Live")
                .build();
        Logger.addLogAdapter(new CustomAndroidLogAdapter(formatStrategy));
        HttpUtil.init();
        JIMUtil.getInstance().init();
        initUpgrade();
    }

    /**
     * 应用内升级（Bugly）：检查到新版本时打开自己的升级页 UpgradeActivity，不用 Bugly 自带的弹窗。
     * Bugly 的 App ID 写在 manifest 的 meta-data BUGLY_APPID，没有配置时不初始化，也就不检查升级
     */
    private void initUpgrade() {
        // Set before Bugly.init, so the listener is in place for the first check. A null strategy
        // opens nothing.
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
                if (strategy != null) {
                    UpgradeActivity.Companion.start(AppContext.this);
                }
            }
        };
        String appId = null;
        try {
            // A missing metaData bundle, a missing key, or NameNotFoundException all leave appId
            // null or empty, and the check below then skips Bugly.init.
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            appId = meta == null ? null : meta.getString("BUGLY_APPID");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (!TextUtils.isEmpty(appId)) {
            Bugly.init(this, appId, IS_DEBUG);
        }
    }

    public MsgEvent getMsgEvent() {
        return mMsgEvent;
    }

    public void setMsgEvent(MsgEvent msgEvent) {
        mMsgEvent = msgEvent;
    }

    public void setUid(String uid) {
        mUid = uid;
    }
}
