/*
 * Stores the uid and token pair, user info, config, several flags, channel and code strings, and
 * the oaid, VAID and aaid values as key-value pairs in one private SharedPreferences file named
 * "token", reached through a lazily created singleton. Each setter opens an editor, writes one or
 * two keys and then calls commit() to write synchronously, except the last three setters, which
 * call apply(). Each getter returns a fixed default when its key is absent: an empty string for
 * strings, false for most booleans and true for ShowMessageDeduction.
 */
package com.tm.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tm.live.AppContext;

/**
 * 本地存储工具类，利用SharedPreferences实现
 * 使用单例模式
 */
public class SharedPreferencesUtil {

    /**
     * Built on the first getInstance call, then shared by every caller, so all of them read and
     * write the same preferences handle.
     */
    private static SharedPreferencesUtil sInstance;
    private SharedPreferences mSharedPreferences;
    private final String UID = "uid";
    private final String TOKEN = "token";
    private final String USER_INFO = "userInfo";
    private final String CONFIG = "config";
    private final String IGNORE_MESSAGE = "ignore";
    private final String EM_LOGIN = "em_login";

    /**
     * 在构造函数中获取SharedPreferences
     */
    private SharedPreferencesUtil() {
        // AppContext.sInstance must already be set before the first getInstance call. Every key in
        // this class lives in this one file.
        mSharedPreferences = AppContext.sInstance.getSharedPreferences("token", Context.MODE_PRIVATE);
    }

    /**
     * 构造单例
     * double check
     *
     * @return SharedPreferencesUtil
     */
    public static SharedPreferencesUtil getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops a thread
        // that waited on the lock from building a second instance.
        if (sInstance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (sInstance == null)
                    sInstance = new SharedPreferencesUtil();
            }
        }
        return sInstance;
    }
    public void clear(){
        // Removes every key in the file, including the channel, code and identifier values, not
        // only the login data.
        mSharedPreferences.edit().clear().commit();
    }

    public void saveUidAndToken(String uid, String token) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();    //写入前的前置工作，提供写入的接入对象
        editor.putString(UID, uid);
        editor.putString(TOKEN, token);
        // Both keys go into one commit, so they are written together and a reader never sees one
        // without the other.
        editor.commit();    //写入完成
    }

    public String[] readUidAndToken() {
        String uid = mSharedPreferences.getString(UID, "");
        // Returns null instead of an array when either value is missing or was saved as an empty
        // string, so callers must check for null. For example, after saveUidAndToken("42", "abc")
        // the result is {"42", "abc"}, with the uid at index 0 and the token at index 1.
        if ("".equals(uid)) return null;
        String token = mSharedPreferences.getString(TOKEN, "");
        if ("".equals(token)) return null;

        String[] strings = new String[2];
        strings[0] = uid;
        strings[1] = token;
        return strings;
    }

    public void saveUserInfo(String userInfo) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();    //写入前的前置工作，提供写入的接入对象
        editor.putString(USER_INFO, userInfo);
        editor.commit();    //写入完成
    }

    public String readUserInfo() {
        return mSharedPreferences.getString(USER_INFO, "");
    }

    public void saveConfig(String config) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();    //写入前的前置工作，提供写入的接入对象
        editor.putString(CONFIG, config);
        editor.commit();    //写入完成
    }

    public String readConfig() {
        return mSharedPreferences.getString(CONFIG, "");
    }

    public void saveIgnoreMessage(boolean ignore) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();    //写入前的前置工作，提供写入的接入对象
        editor.putBoolean(IGNORE_MESSAGE, ignore);
        editor.commit();    //写入完成
    }

    public boolean readIgnoreMessage() {
        // Returns false until saveIgnoreMessage has been called.
        return mSharedPreferences.getBoolean(IGNORE_MESSAGE, false);
    }

    public boolean readEMLoginStatus() {
        return mSharedPreferences.getBoolean(EM_LOGIN, false);
    }

    public void saveEMLoginStatus(boolean status) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();    //写入前的前置工作，提供写入的接入对象
        editor.putBoolean(EM_LOGIN, status);
        editor.commit();    //写入完成
    }

    // 记录渠道id
    public void setChannel(String channel) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Uses a string literal key rather than the constants above, so this getter and its setter
        // must keep the same spelling.
        editor.putString("Hello_Channel", channel);
        editor.commit();
    }

    public String getChannel() {
        return mSharedPreferences.getString("Hello_Channel", "");
    }

    // 记录openinstall渠道
    public void setOpenInstallChannel(String channel) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("Hello_Channel_OpenInstall", channel);
        editor.commit();
    }

    public String getOpenInstallChannel() {
        return mSharedPreferences.getString("Hello_Channel_OpenInstall", "");
    }

    // 存储customerId
    public void saveCustomerId(String customerId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();    //写入前的前置工作，提供写入的接入对象
        editor.putString("customerId", customerId);
        editor.commit();    //写入完成
    }

    // 记录unionCode
    public void setUnionCode(String unionCode) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("unionCode", unionCode);
        editor.commit();
    }
    public String getUnionCode() {
        return mSharedPreferences.getString("unionCode", "");
    }

    // 记录邀请码
    public void setInvitationCode(String invitationCode) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("invitationCode", invitationCode);
        editor.commit();
    }
    public String getInvitationCode() {
        return mSharedPreferences.getString("invitationCode", "");
    }
    public String getCustomerId() {
        return mSharedPreferences.getString("customerId", "");
    }

    public void setShowMessageDeduction(boolean b) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("ShowMessageDeduction", b);
        editor.commit();
    }

    public boolean getShowMessageDeduction() {
        // Defaults to true, unlike the other boolean flags, so the deduction message counts as
        // shown until it is set to false.
        return mSharedPreferences.getBoolean("ShowMessageDeduction", true);
    }

    public void setOAID(String oaid){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("oaid", oaid);
        // apply() returns before the disk write. A following getOAID still sees the new value at
        // once from memory.
        editor.apply();
    }

    public String getOAID(){
        return mSharedPreferences.getString("oaid", "");
    }

    public void setVAID(String vaid){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The key is upper case, unlike "oaid" and "aaid". getVAID must use the same exact case to
        // find it.
        editor.putString("VAID", vaid);
        editor.apply();
    }

    public String getVAID(){
        return mSharedPreferences.getString("VAID", "");
    }

    public void setAAID(String aaid){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("aaid", aaid);
        editor.apply();
    }

    public String getAAID(){
        return mSharedPreferences.getString("aaid", "");
    }


}
