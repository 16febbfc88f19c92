/*
 * Holds the process-wide session state behind one lazily created instance: uid, token, parsed user
 * info and server config, invitation and union codes, the IM login and 1v1 dialog flags, and
 * location strings. When the in-memory field is unset, the readers for uid, token, user info and
 * config fall back to SharedPreferencesUtil. User info and config are parsed with fastjson and
 * kept. The uid and token fallbacks are read again on each call until a setter fills the field.
 * saveUserInfo and the two code setters also write to local storage, whereas setUid, setToken and
 * setConfig change memory only.
 */
package com.tm.live;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tm.live.bean.ConfigBean;
import com.tm.live.bean.UserBean;
import com.tm.live.custom.ActivityManagers;
import com.tm.live.utils.SharedPreferencesUtil;

/**
 * 会话与配置：当前用户的uid、token、用户信息、后台配置等，单例。
 * uid/token 由 LoginUtil 写入 SharedPreferencesUtil；用户信息和配置在内存为空时从本地读取。
 */
public class AppConfig {

    /**
     * Built once when the class loads, from the external storage root. The three public
     * directories below all sit under it and end with a slash, so callers append a file name
     * directly.
     */
    private static final String DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmlive/";
    //短视频下载目录
    public static final String VIDEO_PATH = DIR + "video/";
    //伴奏音乐目录
    public static final String MUSIC_PATH = DIR + "music/";
    //礼物gif缓存目录
    public static final String GIF_PATH = DIR + "gif/";

    private static AppConfig sInstance;

    private String mUid;
    private String mToken;
    private UserBean mUserBean;
    private ConfigBean mConfig;
    private boolean mIMLogined;
    private boolean mAlHave1v1Dialog;//是否已有1v1通话弹窗
    private String mSocketServer;
    private String mInvitationCode;
    private String mUnionCode;
    private int mActivityType;
    //定位信息，未定位时为空
    private String mCity = "";
    private String mProvince = "";
    private String mDistrict = "";
    private String mLat = "";
    private String mLng = "";

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        // The unsynchronized test skips the lock once the instance exists. The inner test stops
        // two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (AppConfig.class) {
                if (sInstance == null) {
                    sInstance = new AppConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * 未设置时取本地保存的登录uid，没有则为游客 "-1"
     */
    public String getUid() {
        // Null means no uid was set in this process. The stored pair is consulted instead but not
        // cached, so every call reads storage again until setUid runs. Element 0 of the pair is
        // the uid.
        if (mUid == null) {
            String[] infos = SharedPreferencesUtil.getInstance().readUidAndToken();
            return infos != null ? infos[0] : "-1";
        }
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getToken() {
        // Same fallback as getUid, but it reads element 1 of the stored pair and returns an empty
        // string when nothing is stored.
        if (mToken == null) {
            String[] infos = SharedPreferencesUtil.getInstance().readUidAndToken();
            return infos != null ? infos[1] : "";
        }
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public UserBean getUserBean() {
        // Parsed only the first time it is needed. If storage is empty, the field stays null and
        // null is returned, so callers must handle a missing user.
        if (mUserBean == null) {
            String info = SharedPreferencesUtil.getInstance().readUserInfo();
            if (!TextUtils.isEmpty(info)) {
                mUserBean = JSON.parseObject(info, UserBean.class);
            }
        }
        return mUserBean;
    }

    /**
     * 保存用户信息 json
     */
    public void saveUserInfo(String json) {
        // Memory is updated before storage, so the next getUserBean returns the new object without
        // reparsing.
        mUserBean = JSON.parseObject(json, UserBean.class);
        SharedPreferencesUtil.getInstance().saveUserInfo(json);
    }

    public ConfigBean getConfig() {
        // Same lazy parse as getUserBean. It returns null when neither memory nor storage holds a
        // config.
        if (mConfig == null) {
            String config = SharedPreferencesUtil.getInstance().readConfig();
            if (!TextUtils.isEmpty(config)) {
                mConfig = JSON.parseObject(config, ConfigBean.class);
            }
        }
        return mConfig;
    }

    public void setConfig(ConfigBean config) {
        // Memory only: a config set here is not persisted, so after a restart getConfig parses the
        // stored copy instead.
        mConfig = config;
    }

    public String getInvitationCode() {
        // An empty field as well as a null one triggers a storage read, so an empty code is read
        // again on every call.
        if (TextUtils.isEmpty(mInvitationCode)) {
            mInvitationCode = SharedPreferencesUtil.getInstance().getInvitationCode();
        }
        return mInvitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        // Written to both memory and storage, so getInvitationCode still finds it after a restart.
        // setUnionCode works the same way.
        mInvitationCode = invitationCode;
        SharedPreferencesUtil.getInstance().setInvitationCode(invitationCode);
    }

    public String getUnionCode() {
        if (TextUtils.isEmpty(mUnionCode)) {
            mUnionCode = SharedPreferencesUtil.getInstance().getUnionCode();
        }
        return mUnionCode;
    }

    public void setUnionCode(String unionCode) {
        mUnionCode = unionCode;
        SharedPreferencesUtil.getInstance().setUnionCode(unionCode);
    }

    public String getCity() {
        return mCity;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getLat() {
        return mLat;
    }

    public String getLng() {
        return mLng;
    }

    public boolean isIMLogined() {
        return mIMLogined;
    }

    public void setIMLogined(boolean IMLogined) {
        mIMLogined = IMLogined;
    }

    public boolean getIgnoreMessage() {
        return SharedPreferencesUtil.getInstance().readIgnoreMessage();
    }

    public void setIgnoreMessage(boolean ignore) {
        SharedPreferencesUtil.getInstance().saveIgnoreMessage(ignore);
    }

    /**
     * 是否已有界面在运行
     */
    public boolean isLaunched() {
        // Relies on the ActivityManagers stack, which AbsActivity pushes to in onCreate and
        // removes from in onDestroy.
        return ActivityManagers.getActivityManager().currentActivity() != null;
    }

    public boolean getAlHave1v1Dialog() {
        return mAlHave1v1Dialog;
    }

    public boolean isAlHave1v1Dialog() {
        return mAlHave1v1Dialog;
    }

    public void setAlHave1v1Dialog(boolean alHave1v1Dialog) {
        mAlHave1v1Dialog = alHave1v1Dialog;
    }

    public String getSocketServer() {
        return mSocketServer;
    }

    public void setSocketServer(String socketServer) {
        mSocketServer = socketServer;
    }

    public void setActivityType(int activityType) {
        mActivityType = activityType;
    }
}
