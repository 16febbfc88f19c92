package com.tm.live;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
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
        sInstance = this;
        IS_DEBUG = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .logStrategy(new LogCatStrategy())
                .tag("Live")
                .build();
        Logger.addLogAdapter(new CustomAndroidLogAdapter(formatStrategy));
        HttpUtil.init();
        JIMUtil.getInstance().init();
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
