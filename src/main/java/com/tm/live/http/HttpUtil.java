/*
 * Wraps each server call of the app as a static method that builds an OkGo GET or POST request to
 * one base URL, picks the server action through a service query parameter, and passes the reply to
 * the caller's callback. init() must run before any request: it builds the shared OkHttpClient and
 * registers device headers, an idfa parameter and a channel header that OkGo adds to every later
 * request. Most methods read the signed-in uid and token from AppConfig at call time, so they send
 * whatever session is stored when they are called. Some requests carry one of the string tags so
 * cancel(tag) can abort them. getConfig and setAttention parse the reply themselves and hand a
 * typed result to a CommonCallback.
 */
package com.tm.live.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.tm.live.AppConfig;
import com.tm.live.AppContext;
import com.tm.live.R;
import com.tm.live.bean.ConfigBean;
import com.tm.live.bean.UserBean;
import com.tm.live.event.AttentionEvent;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.utils.Base64Utils;
import com.tm.live.utils.CommonUtil;
import com.tm.live.utils.L;
import com.tm.live.utils.RSAUtils;
import com.tm.live.utils.SharedPreferencesUtil;
import com.tm.live.utils.ToastUtil;
import com.tm.live.utils.WordUtil;

import java.io.File;
import java.security.PublicKey;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class HttpUtil {

    /**
     * Base of every app-server URL. Each method appends "/?service=Group.Action", so the server
     * action is chosen by that query value, and all other fields go out as further query
     * parameters (GET) or body fields (POST).
     */
    private static final String HTTP_URL = "http://api.example/" + "/api/public";

    /**
     * Built once in init and given to OkGo, then reused by cancel; it stays null until init has
     * run.
     */
    private static OkHttpClient sOkHttpClient;

    /**
     * Request tags. Only requests built with .tag(...) can be matched by cancel, and a single
     * cancel aborts every pending request that shares the tag. UPDATE_PHOTOS is attached to many
     * calls that have nothing to do with photos, so cancelling it aborts all of them together.
     */
    public static final String CONFIG = "getConfig";
    public static final String MSGLIST = "msglist";
    public static final String PINGJIALIST = "pingjialist";
    public static final String PHOTO_LIST = "Photoslist";
    public static final String UPDATE_PHOTOS = "Updatephotos";
    public static final String PHOTODEL = "Photosdel";
    public static final String ENTER_ROOM = "enterRoom";
    public static final String ROOM_CHARGE = "roomCharge";
    public static final String TIME_CHARGE = "timeCharge";

    public static void init() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each phase (connect, read, write) gets its own 60000 ms, that is 60 second, limit rather
        // than one overall deadline per call.
        builder.connectTimeout(60000,TimeUnit.MILLISECONDS);
        builder.readTimeout(60000,TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000,TimeUnit.MILLISECONDS);
        // Cookies are held only in memory, so any cookie the server sets is shared by all requests
        // through this client and is lost when the process ends.
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));
        // OkHttp's own retry on connection failure, which is separate from the OkGo retry count
        // set further down.
        builder.retryOnConnectionFailure(true);
        // "Live" is the log tag. Request and response bodies are logged only when
        // AppContext.IS_DEBUG is true; otherwise the level is NONE and nothing is printed.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("Live");
        if (AppContext.IS_DEBUG) {
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
        }
        // The colour level takes a java.util.logging Level, which is why that Level class is
        // imported here and not an Android log level.
        loggingInterceptor.setColorLevel(Level.OFF);
        builder.addInterceptor(loggingInterceptor);
        // The client is built before the OkGo setup because the same instance must be passed to
        // OkGo and kept in sOkHttpClient for cancel.
        sOkHttpClient=builder.build();


        // Header values are read once, when init runs, and stored as common headers. A later
        // change to any of them reaches requests only if init runs again.
        HttpHeaders headers = new HttpHeaders();
        headers.put("manufacturer", Build.MANUFACTURER);//手机制造厂商
        headers.put("brand", Build.BRAND);//手机厂商
        headers.put("model", Build.MODEL);//手机型号
        headers.put("release", Build.VERSION.RELEASE); //Android系统版本
        headers.put("versionname", CommonUtil.Companion.getVersionName(AppContext.sInstance));//版本名字
        headers.put("versioncode",String.valueOf(CommonUtil.Companion.getVersionCode(AppContext.sInstance)));//版本号
        headers.put("imei", CommonUtil.Companion.getIMEI(AppContext.sInstance));
        // The same identifier used for the imei header is also added as a common "idfa" parameter,
        // so every request carries it in two places.
        HttpParams httpParams=new HttpParams();
        httpParams.put("idfa",CommonUtil.Companion.getIMEI(AppContext.sInstance));
        //渠道号
        String channel=SharedPreferencesUtil.getInstance().getChannel();
        if(TextUtils.isEmpty(channel)){
            channel="channel_00";
        }
        if("channel_00".equals(channel)){
            String openInstallChannel=SharedPreferencesUtil.getInstance().getOpenInstallChannel();
            if (!TextUtils.isEmpty(openInstallChannel)) {
                channel = openInstallChannel;
            }
        }
        headers.put("channel", channel);

        // OkGo is bound to the application context. NO_CACHE sends every call to the network, and
        // setRetryCount(3) lets OkGo retry a failed request up to three times on top of the
        // client's connection retry.
        OkGo.getInstance().init(AppContext.sInstance)
                .setOkHttpClient(sOkHttpClient)//设置OkHttpClient
                .setCacheMode(CacheMode.NO_CACHE)
                .addCommonHeaders(headers)//全局公共头
                .addCommonParams(httpParams)
                .setRetryCount(3);//失败重试次数
        // Each optional advertising identifier becomes its own common header, and only when it is
        // stored non-empty. A fresh HttpHeaders object is used each time so the device headers
        // already registered are not added a second time. An identifier saved after init is not
        // sent until init runs again.
        if(!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getOAID())) {
            headers = new HttpHeaders();
            headers.put("oaid", SharedPreferencesUtil.getInstance().getOAID());
            OkGo.getInstance().addCommonHeaders(headers);
        }
        if(!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getVAID())) {
            headers = new HttpHeaders();
            headers.put("vaid", SharedPreferencesUtil.getInstance().getVAID());
            OkGo.getInstance().addCommonHeaders(headers);
        }
        if(!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getAAID())) {
            headers = new HttpHeaders();
            headers.put("aaid", SharedPreferencesUtil.getInstance().getAAID());
            OkGo.getInstance().addCommonHeaders(headers);
        }
    }

    /**
     * Aborts queued and running requests on the shared client whose tag equals the given string.
     * Requests built without .tag(...) cannot be reached this way.
     */
    public static void cancel(String tag) {
        OkGo.cancelTag(sOkHttpClient, tag);
    }

    /**
     * Sends the uid and token passed in, not the ones in AppConfig, so the pair checked is exactly
     * the caller's.
     */
    public static void ifToken(String uid,String token,HttpCallback callback){
        OkGo.<String>get(HTTP_URL + "/?service=User.Iftoken")
                .params("uid", uid)
                .params("token", token)
                .execute(callback);
    }

    /**
     * 获取app的基本配置信息
     */
    public static void getConfig(final CommonCallback<ConfigBean> commonCallback) {
        // Tagged CONFIG so cancel(CONFIG) can abort it. On code 0 the first info element is parsed
        // into a ConfigBean, stored in AppConfig, and its raw text saved to preferences, all
        // before the caller's callback runs, so the callback already finds the new config in
        // AppConfig. Any other code skips all of this, and the callback is never called.
        OkGo.<String>get(HTTP_URL + "/?service=Home.GetConfig")
                .tag(CONFIG)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            ConfigBean configBean = JSON.parseObject(info[0], ConfigBean.class);
                            AppConfig.getInstance().setConfig(configBean);
                            // The unparsed JSON text is what gets saved, not the bean.
                            SharedPreferencesUtil.getInstance().saveConfig(info[0]);
                            if (commonCallback != null) {
                                commonCallback.callback(configBean);
                            }
                        }
                    }

                });
    }

    /**
     * 获取手机验证码
     */
    public static void getValidateCode(String mobile,HttpCallback callback) {
        // Carries only the mobile number, with no uid or token.
        OkGo.<String>get(HTTP_URL + "/?service=Login.GetCode")
                .params("mobile", mobile)
                .execute(callback);
    }
    /**
     * type and top are passed through as strings, together with the current session's uid and
     * token.
     */
    public static void videoIsTop(String videoid,String type,String top,HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=video.vedioIsTop")
                .params("videoid", videoid)
                .params("type", type)
                .params("top", top)
                .params("token", AppConfig.getInstance().getToken())
                .params("uid", AppConfig.getInstance().getUid())
                .execute(callback);
    }
    /**
     * Only the session fields are sent; the task list comes back in the raw reply to the callback.
     */
    public static void getWatchingTaskList(HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=Task.getWatchingTaskList")
                .params("token", AppConfig.getInstance().getToken())
                .params("uid", AppConfig.getInstance().getUid())
                .execute(callback);
    }
    /**
     * GET variant of the cash-account update. setUserCashInfo sends the same two fields by POST to
     * a differently named service.
     */
    public static void setCashInfo(String alipay,String alipay_realname,HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=User.setCashInfo")
                .params("token", AppConfig.getInstance().getToken())
                .params("uid", AppConfig.getInstance().getUid())
                .params("alipay", alipay)
                .params("alipay_realname", alipay_realname)
                .execute(callback);
    }
    /**
     * Sends a type value to User.setCash. setCash further down sends a money amount to
     * User.SetCash.
     */
    public static void setCashWithdraw(String type,HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=User.setCash")
                .params("token", AppConfig.getInstance().getToken())
                .params("uid", AppConfig.getInstance().getUid())
                .params("type", type)
                .execute(callback);
    }
    /**
     * The code is sent under the name "invitationCode" together with the current session.
     */
    public static void submitInvitationCode(String invitationCode,HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=User.submitInvitationCode")
                .params("token", AppConfig.getInstance().getToken())
                .params("uid", AppConfig.getInstance().getUid())
                .params("invitationCode", invitationCode)
                .execute(callback);
    }
    /**
     * Session-only request; the caller's callback reads the reply.
     */
    public static void getCashData(HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=User.getCashData")
                .params("token", AppConfig.getInstance().getToken())
                .params("uid", AppConfig.getInstance().getUid())
                .execute(callback);
    }
    /**
     * p and type are ints, and OkGo sends them as their decimal text.
     */
    public static void videoDraftBox(String videoid,int p,int type,HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=video.videoDraftBox")
                .params("token", AppConfig.getInstance().getToken())
                .params("uid", AppConfig.getInstance().getUid())
                .params("videoid", videoid)
        .params("p", p)
        .params("type", type)
                .execute(callback);
    }
    /**
     * Uses the same service as videoDraftBox and sends the same fields except p.
     */
    public static void deleteDraft(String videoid,int type,HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=video.videoDraftBox")
                .params("token", AppConfig.getInstance().getToken())
                .params("uid", AppConfig.getInstance().getUid())
                .params("videoid", videoid)
                .params("type", type)
                .execute(callback);
    }
    /**
     * The page goes out as "page", not "p" as most list calls here use.
     */
    public static void getCoinrecord(int page,HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=User.getCoinrecord")
                .params("token", AppConfig.getInstance().getToken())
                .params("uid", AppConfig.getInstance().getUid())
                .params("page", page)
                .execute(callback);
    }
    /**
     * Same shape as getCoinrecord, including the "page" name, but for User.getMoneyrecord.
     */
    public static void getMoneyRecord(int page,HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=User.getMoneyrecord")
                .params("token", AppConfig.getInstance().getToken())
                .params("uid", AppConfig.getInstance().getUid())
                .params("page", page)
                .execute(callback);
    }
    /**
     * The task id is passed through unchanged as "watchingTaskId".
     */
    public static void reportWatchingTask(String watchingTaskId,HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=Task.reportWatchingTask")
                .params("token", AppConfig.getInstance().getToken())
                .params("uid", AppConfig.getInstance().getUid())
                .params("watchingTaskId", watchingTaskId)
                .execute(callback);
    }
    /**
     * Same payload as getValidateCode and getForgetCode; only the service name differs.
     */
    public static void getLoginCode(String mobile,HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=Login.getLoginCode")
                .params("mobile", mobile)
                .execute(callback);
    }
    /**
     * Carries only the mobile number, for the forgotten-password service.
     */
    public static void getForgetCode(String mobile,HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=Login.GetForgetCode")
                .params("mobile", mobile)
                .execute(callback);
    }
    /**
     * Each password is RSA-encrypted with the embedded public key and Base64-encoded before
     * sending. If loading the key or encrypting throws, the catch only prints the stack trace and
     * the original string is sent; the same happens when the encoded result is empty. The two
     * passwords sit in separate try blocks, so a failure on one does not affect the other.
     */
    public static void findPwd(String user_login, String user_pass,String user_pass2,String code, HttpCallback callback){
        try {
            PublicKey publicKey = RSAUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSqnoTaKXGbN46dWaAk59M3rxp2QQaYPGxl9LbABJNA2Q+fumPUjaeX42bnLBeY7EreNka1sesWuqp0InOzb2bpbImGUUwP0de2jtML25B5rFJrJ6MWT58IX8L6L0u6tPHvyNxGxbjG73IuAYxzd4LAgTF8YcbwJgAf58LW1jmtQIDAQAB");
            // getBytes() uses the platform default charset, so the encrypted bytes depend on that
            // charset for non-ASCII passwords.
            String s= Base64Utils.encode(RSAUtils.encryptData(user_pass.getBytes(), publicKey));
            if(!TextUtils.isEmpty(s)){
                user_pass=s;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PublicKey publicKey = RSAUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSqnoTaKXGbN46dWaAk59M3rxp2QQaYPGxl9LbABJNA2Q+fumPUjaeX42bnLBeY7EreNka1sesWuqp0InOzb2bpbImGUUwP0de2jtML25B5rFJrJ6MWT58IX8L6L0u6tPHvyNxGxbjG73IuAYxzd4LAgTF8YcbwJgAf58LW1jmtQIDAQAB");
            String s= Base64Utils.encode(RSAUtils.encryptData(user_pass2.getBytes(), publicKey));
            if(!TextUtils.isEmpty(s)){
                user_pass2=s;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent as GET, so the encrypted passwords and the code travel as query parameters.
        OkGo.<String>get(HTTP_URL + "/?service=Login.UserFindPass")
                .params("user_login", user_login)
                .params("user_pass", user_pass)
                .params("user_pass2", user_pass2)
                .params("code", code)
                .execute(callback);
    }

    //注册
    public static void register(String user_login, String user_pass, String user_pass2, String code, HttpCallback callback) {
        // Same encrypt-or-keep step as findPwd, with an explicit null check: a null cipher result
        // leaves s empty, and the original password is then kept.
        try {
            PublicKey publicKey = RSAUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSqnoTaKXGbN46dWaAk59M3rxp2QQaYPGxl9LbABJNA2Q+fumPUjaeX42bnLBeY7EreNka1sesWuqp0InOzb2bpbImGUUwP0de2jtML25B5rFJrJ6MWT58IX8L6L0u6tPHvyNxGxbjG73IuAYxzd4LAgTF8YcbwJgAf58LW1jmtQIDAQAB");
            byte[] data = RSAUtils.encryptData(user_pass.getBytes(), publicKey);
            String s = "";
            if (data != null) {
                s = Base64Utils.encode(data);
            }
            if (!TextUtils.isEmpty(s)) {
                user_pass = s;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PublicKey publicKey = RSAUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSqnoTaKXGbN46dWaAk59M3rxp2QQaYPGxl9LbABJNA2Q+fumPUjaeX42bnLBeY7EreNka1sesWuqp0InOzb2bpbImGUUwP0de2jtML25B5rFJrJ6MWT58IX8L6L0u6tPHvyNxGxbjG73IuAYxzd4LAgTF8YcbwJgAf58LW1jmtQIDAQAB");
            byte[] data = RSAUtils.encryptData(user_pass2.getBytes(), publicKey);
            String s = "";
            if (data != null) {
                s = Base64Utils.encode(data);
            }
            if (!TextUtils.isEmpty(s)) {
                user_pass2 = s;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Invitation and union codes are read from AppConfig at call time, so the values sent are
        // whatever was stored before this call.
        String invitationCode = AppConfig.getInstance().getInvitationCode();
        String unionCode = AppConfig.getInstance().getUnionCode();
        OkGo.<String>get(HTTP_URL + "/?service=Login.userReg")
                .params("user_login", user_login)
                .params("user_pass", user_pass)
                .params("user_pass2", user_pass2)
                .params("code", code)
                .params("invitationCode", invitationCode)
                .params("unionCode", unionCode)
                .execute(callback);

    }
    /**
     * 用户验证码登录
     */
    public static void userLoginByCode(String user_login, String code, HttpCallback callback) {
        // Signs in with an SMS code and also sends the stored invitation and union codes, read at
        // call time as in register.
        String invitationCode = AppConfig.getInstance().getInvitationCode();
        String unionCode = AppConfig.getInstance().getUnionCode();
        OkGo.<String>get(HTTP_URL + "/?service=Login.userLoginBycode")
                .params("user_login", user_login)
                .params("code", code)
                .params("invitationCode", invitationCode)
                .params("unionCode", unionCode)
                .execute(callback);
    }
    /**
     * 用户登录
     */
    public static void login(String user_login, String user_pass, HttpCallback callback) {
        // Only the one password goes through the encrypt-or-keep step; user_login is sent as
        // given.
        try {
            PublicKey publicKey = RSAUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSqnoTaKXGbN46dWaAk59M3rxp2QQaYPGxl9LbABJNA2Q+fumPUjaeX42bnLBeY7EreNka1sesWuqp0InOzb2bpbImGUUwP0de2jtML25B5rFJrJ6MWT58IX8L6L0u6tPHvyNxGxbjG73IuAYxzd4LAgTF8YcbwJgAf58LW1jmtQIDAQAB");
            byte[] data = RSAUtils.encryptData(user_pass.getBytes(), publicKey);
            String s = "";
            if (data != null) {
                s = Base64Utils.encode(data);
            }
            if (!TextUtils.isEmpty(s)) {
                user_pass = s;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkGo.<String>get(HTTP_URL + "/?service=Login.userLogin")
                .params("user_login", user_login)
                .params("user_pass", user_pass)
                .execute(callback);
    }
    /**
     * 第三方登录
     */
    public static void loginByThird(String openid, int sex, String nicename, String type, String avatar, HttpCallback callback) {
        // Logs the sex value through L.e on every call before the request is built.
        L.e( "sex ===== " +sex);
        String invitationCode = AppConfig.getInstance().getInvitationCode();
        String unionCode = AppConfig.getInstance().getUnionCode();
        // The third-party openid, profile fields and the stored invitation and union codes all go
        // in one GET.
        OkGo.<String>get(HTTP_URL + "/?service=Login.UserLoginByThird")
                .params("openid", openid)
                .params("nicename", nicename)
                .params("sex", sex)
                .params("type", type)
                .params("avatar", avatar)
                .params("invitationCode", invitationCode)
                .params("unionCode", unionCode)
                .execute(callback);
    }

    /**
     * Calls the QQ graph service, not the app server, so a plain StringCallback receives the raw
     * reply text. The access token is concatenated into the URL, and unionid=1 is added as a
     * separate parameter.
     */
    public static void getQQLoginOpenid(String accessToken, StringCallback callback) {
        OkGo.<String>get("https://graph.qq.com/oauth2.0/me?access_token=" + accessToken)
                .params("unionid", "1")
                .execute(callback);
    }

    /**
     * 首页获取直播
     */
    public static void getHot(HttpCallback callback) {
        // No paging or session fields; the overload further down adds a page number.
        OkGo.<String>get(HTTP_URL + "/?service=Home.GetHot")
                .execute(callback);
    }

    /**
     * No parameters beyond the common headers and idfa.
     */
    public static void getNew(HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=Home.GetNew")
                .execute(callback);
    }

    /**
     * 首页获取直播
     */
    public static void getNear(int p, String lng, String lat, HttpCallback callback) {
        // The page number is turned into a String before sending; lng and lat are passed through
        // as given.
        OkGo.<String>get(HTTP_URL + "/?service=Home.GetNearby")
                .params("lng", lng)
                .params("lat", lat)
                .params("p", String.valueOf(p))
                .execute(callback);
    }

    /**
     * 首页获取直播
     */
    public static void getFollow(int p, HttpCallback callback) {
        // The uid is read once into a local and sent with the page number as text; no token goes
        // with it.
        String uid = AppConfig.getInstance().getUid();
        OkGo.<String>get(HTTP_URL + "/?service=Home.GetFollow")
                .params("uid", uid)
                .params("p", String.valueOf(p))
                .execute(callback);
    }

    /**
     * 关注与取消关注
     */
    public static void setAttention(final String touid, final CommonCallback<Integer> callback) {
        // Following yourself is refused locally: a toast is shown, no request is sent, and the
        // callback is never called. touid must not be null, because equals is called on it.
        if (touid.equals(AppConfig.getInstance().getUid())) {
            ToastUtil.show(WordUtil.getString(R.string.cannot_follow_self));
            return;
        }
        OkGo.<String>get(HTTP_URL + "/?service=User.SetAttent")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("touid", touid)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // A non-zero code, a null info or an empty info stops here, with no event
                        // and no callback.
                        if (code != 0 || info == null || info.length == 0) {
                            return;
                        }
                        // isattent is read with fastjson's getIntValue, which yields 0 when the
                        // key is missing. The AttentionEvent is posted before the caller's
                        // callback runs, so event subscribers and the caller both receive the same
                        // value.
                        JSONObject obj = JSON.parseObject(info[0]);
                        int isattent = obj.getIntValue("isattent");
                        EventBus.getDefault().post(new AttentionEvent(touid, isattent));
                        if (callback != null) {
                            callback.callback(isattent);
                        }
                    }

                    @Override
                    public boolean showLoadingDialog() {
                        // Loading-dialog hooks are delegated to the caller's CommonCallback.
                        // Without one, showLoadingDialog returns false and createLoadingDialog
                        // returns null.
                        if (callback != null) {
                            return callback.showLoadingDialog();
                        }
                        return false;
                    }

                    @Override
                    public Dialog createLoadingDialog() {
                        if (callback != null) {
                            return callback.createLoadingDialog();
                        }
                        return null;
                    }
                });
    }

    /**
     * 搜索主播
     */
    public static void search(String key, HttpCallback callback) {
        // Sends the keyword as "key" with the signed-in uid but no token.
        OkGo.<String>get(HTTP_URL + "/?service=Home.Search")
                .params("uid", AppConfig.getInstance().getUid())
                .params("key", key)
                .execute(callback);
    }

    /**
     * 搜索主播
     */
    public static void homeSearch(int p,String type, String keyword, HttpCallback callback) {
        // Sends keyword, type and page with the full session; p goes out as an int.
        OkGo.<String>get(HTTP_URL + "/?service=Video.homeSearch")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("keyword", keyword)
                .params("type", type)
                .params("p", p)
                .execute(callback);
    }

    /**
     * 获取主播信息
     */
    public static void getUserHome(String touid, HttpCallback callback) {
        // uid is the signed-in user and touid the profile requested.
        OkGo.<String>get(HTTP_URL + "/?service=User.GetUserHome")
                .params("uid", AppConfig.getInstance().getUid())
                .params("touid", touid)
                .execute(callback);
    }
    /**
     * 获取用户相册と作品
     */
    public static void getUserHomeVideo(String touid,int pagenum, int p, HttpCallback callback) {
        // The pagenum argument is sent under the name "type", and p carries the page.
        OkGo.<String>get(HTTP_URL + "/?service=User.getUserHomeVideo")
                .params("uid", AppConfig.getInstance().getUid())
                .params("touid", touid)
                .params("type", pagenum)
                .params("p", p)
                .execute(callback);
    }
    /**
     * 我的关注列表
     */
    public static void getFollowsList(String touid, int p, HttpCallback callback) {
        // Sends the signed-in uid, the touid argument and the page number.
        OkGo.<String>get(HTTP_URL + "/?service=User.GetFollowsList")
                .params("uid", AppConfig.getInstance().getUid())
                .params("touid", touid)
                .params("p", p)
                .execute(callback);
    }

    /**
     * 我的粉丝列表
     */
    public static void getFansList(String touid, int p, HttpCallback callback) {
        // Same parameters as getFollowsList, for User.GetFansList.
        OkGo.<String>get(HTTP_URL + "/?service=User.GetFansList")
                .params("uid", AppConfig.getInstance().getUid())
                .params("touid", touid)
                .params("p", p)
                .execute(callback);
    }

    /**
     * 断流录制
     */
    public static void getAliCdnRecord(String id, HttpCallback callback) {
        // Carries only the id, with no uid or token.
        OkGo.<String>get(HTTP_URL + "/?service=User.GetAliCdnRecord")
                .params("id", id)
                .execute(callback);
    }

    /**
     * 拉黑
     */
    public static void setBlack(String touid, HttpCallback callback) {
        // Sends uid, token and touid; checkBlack below sends the same pair without the token.
        OkGo.<String>get(HTTP_URL + "/?service=User.setBlack")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * 检测拉黑关系
     */
    public static void checkBlack(String touid, HttpCallback callback) {
        // Sends no token, only the two user ids.
        OkGo.<String>get(HTTP_URL + "/?service=User.CheckBlack")
                .params("uid", AppConfig.getInstance().getUid())
                .params("touid", touid)
                .execute(callback);
    }


    /**
     * 获取多个用户信息
     */
    public static void getMultiInfo(final String uids, String type, HttpCallback callback) {
        // When the stored uid is "-1" the method returns without sending anything, so the callback
        // is never called.
        if ("-1".equals(AppConfig.getInstance().getUid())) {
            return;
        }
        OkGo.<String>get(HTTP_URL + "/?service=User.GetMultiInfo")
                .params("uid", AppConfig.getInstance().getUid())
                .params("type", type)
                .params("uids", uids)
                .execute(callback);
    }

    /**
     * 获取用户信息
     */
    public static void getPmUserInfo(String touid, HttpCallback callback) {
        // Sends the signed-in uid with touid and no token.
        OkGo.<String>get(HTTP_URL + "/?service=User.GetPmUserInfo")
                .params("uid", AppConfig.getInstance().getUid())
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * 获取个人中心信息
     */
    public static void getBaseInfo(HttpCallback callback) {
        // Same "-1" uid check as getMultiInfo: the call is skipped and the callback never fires.
        if ("-1".equals(AppConfig.getInstance().getUid())) {
            return;
        }
        OkGo.<String>get(HTTP_URL + "/?service=User.GetBaseInfo")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 直播记录
     */
    public static void getLiverecord(String touid, HttpCallback callback) {
        // Sends the signed-in uid with touid and no token.
        OkGo.<String>get(HTTP_URL + "/?service=User.GetLiverecord")
                .params("uid", AppConfig.getInstance().getUid())
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * 修改头像
     */
    public static void updateAvatar(File file, HttpCallback callback) {
        // isMultipart(true) forces a multipart POST, and the image goes as the part named "file".
        OkGo.<String>post(HTTP_URL + "/?service=User.UpdateAvatar")
                .isMultipart(true)
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("file", file)
                .execute(callback);
    }

    /**
     * 修改用户信息
     */
    public static void updateFields(String fields, HttpCallback callback) {
        // fields is sent as one string; the method does no building or checking of its content.
        OkGo.<String>get(HTTP_URL + "/?service=User.UpdateFields")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("fields", fields)
                .execute(callback);
    }

    /**
     * 设置头像
     */
    public static void setAvatar(String fields, HttpCallback callback) {
        // Same shape as updateFields, sent to user.SetAvatar.
        OkGo.<String>get(HTTP_URL + "/?service=user.SetAvatar")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("fields", fields)
                .execute(callback);
    }

    /**
     * 修改密码
     */
    public static void updatePass(String oldpass, String pass, String pass2, HttpCallback callback) {
        // POSTed, so the three password fields travel as form fields in the body rather than in
        // the URL.
        OkGo.<String>post(HTTP_URL + "/?service=User.UpdatePass")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("oldpass", oldpass)
                .params("pass", pass)
                .params("pass2", pass2)
                .execute(callback);
    }

    /**
     * 直播间礼物列表
     */
    public static void getGiftList(HttpCallback callback) {
        // Session-only request for the gift catalogue.
        OkGo.<String>get(HTTP_URL + "/?service=Live.GetGiftList")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 直播间发送礼物
     */
    public static void sendGift(int resource_type, String liveuid, String giftid, String giftcount, String stream, HttpCallback callback) {
        // resource_type is an int, while the gift id and count are strings passed through as
        // given.
        OkGo.<String>get(HTTP_URL + "/?service=Live.SendGift")
                .params("uid", AppConfig.getInstance().getUid())
                .params("resource_type", resource_type)
                .params("token", AppConfig.getInstance().getToken())
                .params("liveuid", liveuid)
                .params("giftid", giftid)
                .params("giftcount", giftcount)
                .params("stream", stream)
                .execute(callback);
    }

    /**
     * 检查直播
     */
    public static void checkLive(String liveuid, String stream, HttpCallback callback) {
        // Sends the session with the streamer's uid and stream name.
        OkGo.<String>get(HTTP_URL + "/?service=Live.CheckLive")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("liveuid", liveuid)
                .params("stream", stream)
                .execute(callback);
    }

    /**
     * 进入直播间
     */
    public static void enterRoom(String liveuid, String stream, HttpCallback callback) {
        // City comes from AppConfig at call time. No tag is set, so cancel cannot abort this
        // request.
        OkGo.<String>get(HTTP_URL + "/?service=Live.EnterRoom")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("liveuid", liveuid)
                .params("city", AppConfig.getInstance().getCity())
                .params("stream", stream)
                .execute(callback);
    }

    /**
     * 发送弹幕
     */
    public static void sendBarrage(String content, String liveuid, String stream, HttpCallback callback) {
        // giftid and giftcount are fixed at "1" on every call; only content, liveuid and stream
        // vary.
        OkGo.<String>get(HTTP_URL + "/?service=Live.SendBarrage")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("liveuid", liveuid)
                .params("stream", stream)
                .params("giftid", "1")
                .params("giftcount", "1")
                .params("content", content)
                .execute(callback);
    }

    /**
     * Sends the signed-in uid, touid and liveuid, with no token.
     */
    public static void getPop(String touid, String liveuid, HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=Live.GetPop")
                .params("uid", AppConfig.getInstance().getUid())
                .params("touid", touid)
                .params("liveuid", liveuid)
                .execute(callback);
    }


    public static void getAdminList(String liveuid,HttpCallback callback) {
        // Only the streamer's uid is sent.
        OkGo.<String>get(HTTP_URL + "/?service=Live.GetAdminList")
                .params("liveuid", liveuid)
                .execute(callback);
    }

    /**
     * 设置取消管理员
     */
    public static void setAdmin(String touid, String liveuid, HttpCallback callback) {
        // The same four parameters as kicking and setShutUp; only the service name differs.
        OkGo.<String>get(HTTP_URL + "/?service=Live.SetAdmin")
                .params("liveuid", liveuid)
                .params("touid", touid)
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 踢人
     */
    public static void kicking(String touid, String liveuid, HttpCallback callback) {
        // Sends liveuid, touid and the current session.
        OkGo.<String>get(HTTP_URL + "/?service=Live.Kicking")
                .params("liveuid", liveuid)
                .params("touid", touid)
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .execute(callback);
    }


    /**
     * 禁言
     */
    public static void setShutUp(String touid, String liveuid, HttpCallback callback) {
        // Same parameters as kicking, for Live.SetShutUp.
        OkGo.<String>get(HTTP_URL + "/?service=Live.SetShutUp")
                .params("liveuid", liveuid)
                .params("touid", touid)
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 关闭直播
     */
    public static void superStopRoom(String liveuid, String type,HttpCallback callback) {
        // The type string is passed through as given, with the streamer's uid and the current
        // session.
        OkGo.<String>get(HTTP_URL + "/?service=Live.SuperStopRoom")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("liveuid", liveuid)
                .params("type",type)
                .execute(callback);
    }

    /**
     * 设置举报
     */
    public static void setReport(String touid, String content, String reason, HttpCallback callback) {
        // touid, content and reason are all passed through as given with the session.
        OkGo.<String>get(HTTP_URL + "/?service=Live.SetReport")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("touid", touid)
                .params("content", content)
                .params("reason", reason)
                .execute(callback);
    }

    /**
     * 主播创建房间
     */
    public static void createRoom(String touid, String thumb, String title, int pubType, int typeVal, File file, HttpCallback callback) {
        // userBean must not be null, since its getters are called while the request is built.
        // pubType goes out as "type" and typeVal as "type_val". The cover file is attached only
        // when it is non-null; adding a file part makes OkGo encode the POST as multipart,
        // otherwise it goes as a form body.
        UserBean userBean = AppConfig.getInstance().getUserBean();
        PostRequest<String> request = OkGo.<String>post(HTTP_URL + "/?service=Live.CreateRoom")
                .params("title", title)
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("user_nicename", userBean.getUser_nicename())
                .params("avatar", userBean.getAvatar())
                .params("avatar_thumb", userBean.getAvatar_thumb())
                .params("city", AppConfig.getInstance().getCity())
                .params("province", userBean.getProvince())
                .params("lat", AppConfig.getInstance().getLat())
                .params("lng", AppConfig.getInstance().getLng())
                .params("type", pubType)
                .params("thumb", thumb)
                .params("type_val", typeVal)
                .params("touid", touid);
        if (file != null) {
            request.params("file", file);
        }
        request.execute(callback);
    }

    /**
     * 修改直播间信息
     */
    public static void changeLive(String stream, String title, HttpCallback callback) {
        // The title argument is sent under the name "status".
        OkGo.<String>get(HTTP_URL + "/?service=Live.ChangeLive")
                .params("stream", stream)
                .params("status", title)
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 主播关闭直播
     */
    public static void stopRoom(String stream, HttpCallback callback) {
        // Sends the stream name with the session.
        OkGo.<String>get(HTTP_URL + "/?service=Live.StopRoom")
                .params("stream", stream)
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 获取直播结束信息
     */
    public static void stopLiveInfo(String stream, HttpCallback callback) {
        // Carries only the stream name, with no uid or token.
        OkGo.<String>get(HTTP_URL + "/?service=Live.StopInfo")
                .params("stream", stream)
                .execute(callback);
    }

    /**
     * 搜索音乐
     */
    public static void searchMusic(String key, HttpCallback callback) {
        // Only the search key is sent.
        OkGo.<String>get(HTTP_URL + "/?service=Music.SearchMusic")
                .params("key", key)
                .execute(callback);
    }

    /**
     * 获取音乐下载地址
     */
    public static void getDownMusicUrl(String audio_id, HttpCallback callback) {
        // Only audio_id is sent.
        OkGo.<String>get(HTTP_URL + "/?service=Music.GetDownurl")
                .params("audio_id", audio_id)
                .execute(callback);
    }

    /**
     * 修改直播类型
     */
    public static void changeLiveType(String stream, int type_val, HttpCallback callback) {
        // type is fixed at "3" on every call; only type_val and the stream vary.
        OkGo.<String>get(HTTP_URL + "/?service=Live.ChangeLiveType")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("stream", stream)
                .params("type", "3")
                .params("type_val", type_val)
                .execute(callback);
    }

    /**
     * 直播间扣费模式回调
     */
    public static void roomCharge(int type, String liveuid, String stream, long timestamp, HttpCallback callback) {
        // Tagged ROOM_CHARGE so cancel(ROOM_CHARGE) can abort a pending charge. The long timestamp
        // is sent as its decimal text.
        OkGo.<String>get(HTTP_URL + "/?service=Live.RoomCharge")
                .params("uid", AppConfig.getInstance().getUid())
                .params("type", type)
                .params("token", AppConfig.getInstance().getToken())
                .params("stream", stream)
                .params("liveuid", liveuid)
                .params("timestamp", timestamp)
                .tag(ROOM_CHARGE)
                .execute(callback);
    }

    /**
     * 直播间计时模式回调
     */
    public static void timeCharge(String liveuid, String stream, long timestamp, HttpCallback callback) {
        // Same fields as roomCharge minus type, tagged TIME_CHARGE so it can be cancelled
        // separately from room charges.
        OkGo.<String>get(HTTP_URL + "/?service=Live.TimeCharge")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("stream", stream)
                .params("liveuid", liveuid)
                .params("timestamp", timestamp)
                .tag(TIME_CHARGE)
                .execute(callback);
    }

    /**
     * 获取余额
     */
    public static void getBalance(HttpCallback callback) {
        // Session-only request; the balance comes back in the raw reply.
        OkGo.<String>get(HTTP_URL + "/?service=User.GetBalance")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .execute(callback);
    }
    /**
     * Same session-only shape as getBalance, for User.getActivityBalance.
     */
    public static void getActivityBalance(HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=User.getActivityBalance")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 支付宝充值
     */
    public static void getAliOrder(int activityState,String money, String changeid, String coin, HttpCallback callback) {
        // Sends the uid but no token. activityState is an int, and money, changeid and coin are
        // strings passed through as given.
        OkGo.<String>get(HTTP_URL + "/?service=Charge.GetAliOrder")
                .params("uid", AppConfig.getInstance().getUid())
                .params("activityState", activityState)
                .params("money", money)
                .params("changeid", changeid)
                .params("coin", coin)
                .execute(callback);
    }

    /**
     * cid goes out as "changeid" and pay as "money".
     */
    public static void getMemberAliOrder(String cid, String pay, HttpCallback callback) {
        OkGo.<String>get(HTTP_URL + "/?service=Charge.getMemberAliOrder")
                .params("uid", AppConfig.getInstance().getUid())
                .params("changeid", cid)
                .params("money", pay)
                .execute(callback);
    }

    public static void getMemberWechatOrder(String changeid, String money, HttpCallback callback) {
        // Same parameter names as getMemberAliOrder, for the other payment channel's service.
        OkGo.<String>get(HTTP_URL + "/?service=Charge.getMemberWxOrder")
                .params("uid", AppConfig.getInstance().getUid())
                .params("changeid", changeid)
                .params("money", money)
                .execute(callback);
    }

    /**
     * 微信充值
     */
    public static void getWxOrder(String money,int activityState, String changeid, String coin, HttpCallback callback) {
        // money comes before activityState in the argument list, the reverse of getAliOrder,
        // although the parameter names sent are the same.
        OkGo.<String>get(HTTP_URL + "/?service=Charge.GetWxOrder")
                .params("uid", AppConfig.getInstance().getUid())
                .params("activityState", activityState)
                .params("money", money)
                .params("changeid", changeid)
                .params("coin", coin)
                .execute(callback);
    }

    /**
     * 提现账户信息
     */
    public static void getProfit(HttpCallback callback) {
        // Session-only request for the withdrawal account.
        OkGo.<String>get(HTTP_URL + "/?service=User.GetProfit")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 申请提现
     */
    public static void setCash(String money, HttpCallback callback) {
        // Sends the money amount to User.SetCash; setCashWithdraw sends a type to User.setCash
        // instead.
        OkGo.<String>get(HTTP_URL + "/?service=User.SetCash")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("money", money)
                .execute(callback);
    }

    /**
     * 领取奖励
     */
    public static void getBonus(HttpCallback callback) {
        // Session-only request.
        OkGo.<String>get(HTTP_URL + "/?service=User.Bonus")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .execute(callback);
    }


    public static void getUnionId(String accessToken, StringCallback callback) {
        // Same QQ graph endpoint as getQQLoginOpenid, but access_token is passed through params
        // instead of being written into the URL string.
        OkGo.<String>get("https://graph.qq.com/oauth2.0/me?")
                .params("access_token", accessToken)
                .params("unionid", "1")
                .execute(callback);
    }


    public static void getgetUserList(String liveuid, String stream, HttpCallback callback) {
        // Carries only liveuid and stream, with no session fields.
        OkGo.<String>get(HTTP_URL + "/?service=Live.GetUserLists")
                .params("liveuid", liveuid)
                .params("stream", stream)
                .execute(callback);
    }

    public static void setDistribut(String code, HttpCallback callback) {
        // The code is sent as "code" with the session.
        OkGo.<String>get(HTTP_URL + "/?service=User.SetDistribut")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("code", code)
                .execute(callback);
    }

    public static void getHomeVideo(String touid, int p, HttpCallback callback) {
        // The page is turned into a String; the uid is sent without a token.
        OkGo.<String>get(HTTP_URL + "/?service=Video.GetHomeVideo")
                .params("uid", AppConfig.getInstance().getUid())
                .params("touid", touid)
                .params("p", String.valueOf(p))
                .execute(callback);
    }

    public static void getVideoList(int type, int p, HttpCallback callback) {
        // type stays an int while p is turned into a String before sending.
        OkGo.<String>get(HTTP_URL + "/?service=Video.GetVideoList")
                .params("uid", AppConfig.getInstance().getUid())
                .params("type", type)
                .params("p", String.valueOf(p))
                .execute(callback);
    }

    public static void getAttentionVideo(int p, HttpCallback callback) {
        // Sends the uid and the page as text, with no token.
        OkGo.<String>get(HTTP_URL + "/?service=Video.GetAttentionVideo")
                .params("uid", AppConfig.getInstance().getUid())
                .params("p", String.valueOf(p))
                .execute(callback);
    }

    public static void attentionVideoIsNew(int new_video, HttpCallback callback) {
        // The new_video argument is sent under the name "type".
        OkGo.<String>get(HTTP_URL + "/?service=Video.attentionVideoIsNew")
                .params("uid", AppConfig.getInstance().getUid())
                .params("type", new_video)
                .execute(callback);
    }

    public static void getQiniuToken(HttpCallback callback) {
        // No parameters beyond the common headers and idfa.
        OkGo.<String>get(HTTP_URL + "/?service=Video.GetQiniuToken")
                .execute(callback);
    }

    public static void uploadVideo(String title, String thumb, String href, String time, String videoid, HttpCallback callback) {
        // The time argument is sent under the name "type", and lat and lng come from AppConfig at
        // call time.
        OkGo.<String>get(HTTP_URL + "/?service=Video.SetVideo")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("lat", AppConfig.getInstance().getLat())
                .params("lng", AppConfig.getInstance().getLng())
                .params("title", title)
                .params("thumb", thumb)
                .params("href", href)
                .params("videoid", videoid)
                .params("type", time)
                .execute(callback);
    }

    //评论点赞
    public static void setCommentLike(String commentid,HttpCallback callback) {
        // Sends commentid and the uid, with no token.
        OkGo.<String>get(HTTP_URL + "/?service=Video.AddCommentLike")
                .params("commentid", commentid)
                .params("uid", AppConfig.getInstance().getUid())
                .execute(callback);
    }
    public static void getRecommendUsers(int p,HttpCallback callback) {
        // The page goes out as an int together with the session.
        OkGo.<String>get(HTTP_URL + "/?service=User.getRecommendUsers")
                .params("p", p)
                .params("token", AppConfig.getInstance().getToken())
                .params("uid", AppConfig.getInstance().getUid())
                .execute(callback);
    }

    public static void setComment(String touid, String videoid, String content, String commentid, String parentid, HttpCallback callback) {
        // commentid and parentid are passed through as given, together with the session and the
        // video id.
        OkGo.<String>get(HTTP_URL + "/?service=Video.SetComment")
                .params("videoid", videoid)
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("touid", touid)
                .params("content", content)
                .params("commentid", commentid)
                .params("parentid", parentid)
                .execute(callback);
    }

    public static void getComments(String videoid, String p, HttpCallback callback) {
        // videoid goes out as "video_id", and the page is a String here.
        OkGo.<String>get(HTTP_URL + "/?service=Comment.showComment")
                .params("video_id", videoid)
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("p", p)
                .execute(callback);
    }

    public static void addComment(String video_id, String content, String reply_id, String level, String parent_id, HttpCallback callback) {
        // reply_id goes out as "c_reply" and parent_id as "parient_id".
        OkGo.<String>get(HTTP_URL + "/?service=Comment.addComment")
                .params("video_id", video_id)
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("c_reply", reply_id)
                .params("level", level)
                .params("content", content)
                .params("parient_id", parent_id)
                .execute(callback);
    }

    public static void addPaise(String videoid, String c_id, int type, HttpCallback callback) {
        // videoid goes out as "video_id", with the comment id and an int type.
        OkGo.<String>get(HTTP_URL + "/?service=Comment.addPaise")
                .params("video_id", videoid)
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("c_id", c_id)
                .params("type", type)
                .execute(callback);
    }

    public static void delVideoComment(String c_id, HttpCallback callback) {
        // Sends the comment id as "c_id" with the session.
        OkGo.<String>get(HTTP_URL + "/?service=Comment.delVideoComment")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("c_id", c_id)
                .execute(callback);
    }

    public static void addReport(String c_id, String touid, String desc, HttpCallback callback) {
        // reason is always an empty string, and desc is sent as "content".
        OkGo.<String>get(HTTP_URL + "/?service=Comment.addReport")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("c_id", c_id)
                .params("touid", touid)
                .params("reason", "")
                .params("content", desc)
                .execute(callback);

    }


    public static void AddLike(String videoid,  HttpCallback callback) {
        // Same service as setLike below, but this one also sends the token.
        OkGo.<String>get(HTTP_URL + "/?service=Video.AddLike")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("videoid", videoid)
                .execute(callback);
    }

    public static void getReplys(String commentid, String p, HttpCallback callback) {
        // commentid and the page string are sent with the uid only.
        OkGo.<String>get(HTTP_URL + "/?service=Video.GetReplys")
                .params("uid", AppConfig.getInstance().getUid())
                .params("commentid", commentid)
                .params("p", p)
                .execute(callback);
    }

    public static void getVideoInfo(String videoid, HttpCallback callback) {
        // Sends the uid and videoid, with no token.
        OkGo.<String>get(HTTP_URL + "/?service=Video.GetVideo")
                .params("uid", AppConfig.getInstance().getUid())
                .params("videoid", videoid)
                .execute(callback);
    }

    public static void setVideoStep(String videoid, HttpCallback callback) {
        // Sends the uid and videoid, with no token.
        OkGo.<String>get(HTTP_URL + "/?service=Video.AddStep")
                .params("uid", AppConfig.getInstance().getUid())
                .params("videoid", videoid)
                .execute(callback);
    }

    public static void setLike(String videoid, HttpCallback callback) {
        // Same service as AddLike, without the token.
        OkGo.<String>get(HTTP_URL + "/?service=Video.AddLike")
                .params("uid", AppConfig.getInstance().getUid())
                .params("videoid", videoid)
                .execute(callback);
    }

    public static void setVideoRel(String videoid, HttpCallback callback) {
        // Despite the name, the request goes to Video.Del with the session and videoid.
        OkGo.<String>get(HTTP_URL + "/?service=Video.Del")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("videoid", videoid)
                .execute(callback);
    }

    public static void setVideoReport(Context context,String videoid, HttpCallback callback) {
        // content is a localized string resource read from the passed Context, so context must not
        // be null.
        OkGo.<String>get(HTTP_URL + "/?service=Video.Report")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("videoid", videoid)
                .params("content", context.getResources().getString(R.string.violation))
                .execute(callback);
    }

    public static void showChildComment(String parentid, int p,HttpCallback callback) {
        // parentid is sent as "parient_id", the same name addComment uses.
        OkGo.<String>get(HTTP_URL + "/?service=Comment.showChildComment")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("parient_id", parentid)
                .params("p", p)
                .execute(callback);
    }

    public static void setShare(String videoid, HttpCallback callback) {
        // Sends the videoid and uid, with no token.
        OkGo.<String>get(HTTP_URL + "/?service=Video.AddShare")
                .params("videoid", videoid)
                .params("uid", AppConfig.getInstance().getUid())
                .execute(callback);
    }

    public static void setVideoBlack(String videoid, HttpCallback callback) {
        // Sends the uid and videoid, with no token.
        OkGo.<String>get(HTTP_URL + "/?service=Video.SetBlack")
                .params("uid", AppConfig.getInstance().getUid())
                .params("videoid", videoid)
                .execute(callback);
    }

    public static void getLinkMicStream(HttpCallback callback) {
        // Only the uid is sent.
        OkGo.<String>get(HTTP_URL + "/?service=Linkmic.RequestLVBAddrForLinkMic")
                .params("uid", AppConfig.getInstance().getUid())
                .execute(callback);
    }

    public static void getPlayUrlWithSignForLinkMic(String originStreamUrl, HttpCallback callback) {
        // originStreamUrl is passed through as given with the uid.
        OkGo.<String>get(HTTP_URL + "/?service=Linkmic.RequestPlayUrlWithSignForLinkMic")
                .params("uid", AppConfig.getInstance().getUid())
                .params("originStreamUrl", originStreamUrl)
                .execute(callback);
    }

    public static void mergeVideoStream(String mergeparams, HttpCallback callback) {
        // mergeparams is one string passed through unchanged.
        OkGo.<String>get(HTTP_URL + "/?service=Linkmic.MergeVideoStream")
                .params("uid", AppConfig.getInstance().getUid())
                .params("mergeparams", mergeparams)
                .execute(callback);
    }

    public static void uploadVideoNew(File file, File cover, HttpCallback callback) {
        // Two file parts make this a multipart POST: "file" and "file1", each taken from the
        // matching argument.
        OkGo.<String>post(HTTP_URL + "/?service=Video.Uploadvideo")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("file", file)
                .params("file1", cover)
                .execute(callback);
    }


    public static void visitorInfo(HttpCallback callback) {
        // A POST with no parameters beyond the common ones.
        OkGo.<String>post(HTTP_URL + "/?service=User.Visitorinfo")
                .execute(callback);
    }


    public static void reasonList( HttpCallback callback) {
        // POSTs to live.Reasonlist; getReportList fetches Live.Reasonlist by GET.
        OkGo.<String>post(HTTP_URL + "/?service=live.Reasonlist")
                .execute(callback);
    }

    public static void photoslist(int p, String touid, HttpCallback callback) {
        // This overload sends the touid argument under the name "uid", so the list requested is
        // for the id passed in; both overloads share the PHOTO_LIST tag.
        OkGo.<String>get( HTTP_URL + "/?service=Photo.Photoslist")
                .params("uid", touid)
                .params("p", p)
                .tag(PHOTO_LIST)
                .execute(callback);
    }

    public static void photoslist(int p, HttpCallback callback) {
        // Sends the signed-in uid instead of a given one.
        OkGo.<String>get(HTTP_URL + "/?service=Photo.Photoslist")
                .params("uid", AppConfig.getInstance().getUid())
                .params("p", p)
                .tag(PHOTO_LIST)
                .execute(callback);
    }

    public static void updatephotos(String photos, HttpCallback callback) {
        // photos is one string passed through unchanged, tagged UPDATE_PHOTOS.
        OkGo.<String>get(HTTP_URL + "/?service=Photo.Updatephotos")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("photos", photos)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }

    public static void photosdel(String id,  HttpCallback callback) {
        // The photo id goes out as "id"; tagged PHOTODEL so it can be cancelled on its own.
        OkGo.<String>get(HTTP_URL + "/?service=Photo.Photosdel")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("id",id)
                .tag(PHOTODEL)
                .execute(callback);
    }

    public static void msgList(HttpCallback callback) {
        // No parameters; tagged MSGLIST.
        OkGo.<String>get(HTTP_URL + "/?service=User.Msglist")
                .tag(MSGLIST)
                .execute(callback);
    }

    public static void pingJiaList(HttpCallback callback) {
        // No parameters; tagged PINGJIALIST.
        OkGo.<String>get( HTTP_URL + "/?service=Live.Pingjialist")
                .tag(PINGJIALIST)
                .execute(callback);
    }

    public static void audienceEndCommentList(String stream, HttpCallback callback) {
        // type is fixed at "9". It shares the PINGJIALIST tag with pingJiaList, so
        // cancel(PINGJIALIST) aborts both.
        OkGo.<String>get( HTTP_URL + "/?service=Live.StopAccountInfo")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("stream",stream)
                .params("type", "9")
                .tag(PINGJIALIST)
                .execute(callback);
    }

    public static void pingjiaset(String liveuid,String data,int type,HttpCallback callback) {
        // data is a string passed through as given, and type is an int.
        OkGo.<String>get( HTTP_URL + "/?service=Live.Pingjiaset")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("liveuid",liveuid)
                .params("data",data)
                .params("type",type)
                .execute(callback);
    }

    public static void pingjialist(String uid,String touid,int p,HttpCallback callback) {
        // uid is taken from the argument, not AppConfig, and no token is sent.
        OkGo.<String>get( HTTP_URL + "/?service=User.Pingjialist")
                .params("uid",uid)
                .params("touid",touid)
                .params("p",p)
                .execute(callback);
    }

    public static void set1v1(String liveuid,HttpCallback callback) {
        // Sends the session and the streamer's uid.
        OkGo.<String>get( HTTP_URL + "/?service=Live.Set1v1")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("liveuid",liveuid)
                .execute(callback);
    }

    public static void list1v1(int p,int add,HttpCallback callback) {
        // add == 0 selects Live.List1v1, and any other value selects Live.Booked1v1. Example:
        // list1v1(1, 0, cb) asks for List1v1 page 1; list1v1(1, 2, cb) asks for Booked1v1 page 1.
        OkGo.<String>get( add==0? (HTTP_URL + "/?service=Live.List1v1")
                :(HTTP_URL + "/?service=Live.Booked1v1"))
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("p",p)
                .execute(callback);
    }

    public static void sure1v1(String id,int status,HttpCallback callback) {
        // id goes out as "yuyueid" and status as "type".
        OkGo.<String>get( HTTP_URL + "/?service=Live.Sure1v1")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("yuyueid",id)
                .params("type",status)
                .execute(callback);
    }

    public static void count1v1(String liveuid,HttpCallback callback) {
        // Sends the session and the streamer's uid.
        OkGo.<String>get(HTTP_URL + "/?service=Live.Count1v1")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("liveuid",liveuid)
                .execute(callback);
    }

    public static void countsuccess1v1( String liveuid) {
        // No callback is taken: the reply reaches an empty onSuccess and is dropped, so the caller
        // learns nothing of the result.
        OkGo.<String>get(HTTP_URL + "/?service=Live.Countsuccess1v1")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("liveuid",liveuid)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                    }
                });
    }

    public static void doactive(int type) {
        // Result discarded through an empty onSuccess, like countsuccess1v1.
        OkGo.<String>get(HTTP_URL + "/?service=User.Doactive")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("type", type)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                    }
                });
    }

    public static void checkim(int status,String touid, String content, HttpCallback callback) {
        // status is an int; touid and content are passed through as given.
        OkGo.<String>get(HTTP_URL + "/?service=User.Checkim")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("touid",touid)
                .params("content",content)
                .params("status",status)
                .execute(callback);
    }

    public static void getHot(int p,  HttpCallback callback) {
        // Paged overload of getHot; p goes out as an int.
        OkGo.<String>get(HTTP_URL + "/?service=Home.GetHot")
                .params("p",p)
                .execute(callback);
    }

    public static void getGuanzhu(int p,  HttpCallback callback) {
        // The page is turned into a String here, unlike gettuijian and getxinren, which send it as
        // an int.
        OkGo.<String>get(HTTP_URL + "/?service=Home.Getguanzhu")
                .params("uid",AppConfig.getInstance().getUid())
                .params("p",String.valueOf(p))
                .execute(callback);
    }

    public static void gettuijian(int p,  HttpCallback callback) {
        // Sends the int page and the uid, with no token.
        OkGo.<String>get(HTTP_URL + "/?service=Home.Gettuijian")
                .params("p",p)
                .params("uid",AppConfig.getInstance().getUid())
                .execute(callback);
    }

    public static void getxianmian(int p,  HttpCallback callback) {
        // Carries only the page.
        OkGo.<String>get(HTTP_URL + "/?service=Home.Getxianmian")
                .params("p",p)
                .execute(callback);
    }

    public static void getxinren(int p,  HttpCallback callback) {
        // Sends the int page and the uid.
        OkGo.<String>get(HTTP_URL + "/?service=Home.Getxinren")
                .params("p",p)
                .params("uid",AppConfig.getInstance().getUid())
                .execute(callback);
    }

    public static void getNoBannerList(int page,String type,HttpCallback callback) {
        // type is appended straight into the service name, so it must be a Home action. Example:
        // type "GetHot" with page 2 requests Home.GetHot with p=2.
        OkGo.<String>get(HTTP_URL + "/?service=Home."+type)
                .params("p",page)
                .execute(callback);
    }  public static void getNewList(int page,String type,HttpCallback callback) {
        // Requests Home.Recent with only the page number.
        OkGo.<String>get(HTTP_URL + "/?service=Home.Recent")
                .params("p",page)
                .execute(callback);
    }

    public static void levellist(HttpCallback callback) {
        // No parameters.
        OkGo.<String>get(HTTP_URL + "/?service=Home.Levellist")
                .execute(callback);
    }
    public static void getlevellist(String id,int page, HttpCallback callback) {
        // Sends the level id and the page.
        OkGo.<String>get(HTTP_URL + "/?service=Home.Getlevellist")
                .params("id",id)
                .params("p",page)
                .execute(callback);
    }

    public static void  addView(String videoid) {
        // Result discarded through an empty onSuccess; only the uid and videoid are sent.
        OkGo.<String>get(HTTP_URL + "/?service=Video.AddView")
                .params("uid", AppConfig.getInstance().getUid())
                .params("videoid", videoid)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) { }
                });
    }

    //直播间举报理由
    public static void getReportList(HttpCallback callback) {
        // GET to Live.Reasonlist, while reasonList POSTs to live.Reasonlist.
        OkGo.<String>get(HTTP_URL + "/?service=Live.Reasonlist")
                .execute(callback);
    }

    public static void getBlackList(int p, HttpCallback callback) {
        // Sends the uid and the page, with no token.
        OkGo.<String>get(HTTP_URL + "/?service=User.GetBlackList")
                .params("uid", AppConfig.getInstance().getUid())
                .params("p",p)
                .execute(callback);
    }

    /**
     * 黑名单一键清空
     * @param callback
     */
    public static void fullEmptyBlackList(HttpCallback callback) {
        // Session-only request.
        OkGo.<String>get(HTTP_URL + "/?service=User.Fullemptying")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .execute(callback);
    }

    public static void lookedMeList(HttpCallback callback) {
        // Session-only request.
        OkGo.<String>get(HTTP_URL + "/?service=User.WhoLookMe")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .execute(callback);
    }


    public static void onlineUserList(HttpCallback callback) {
        // Session-only request.
        OkGo.<String>get(HTTP_URL + "/?service=User.OnlineUser")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .execute(callback);
    }

//    第三方登录绑定手机号
    public static void bindMobile(String uid, String token, String mobile, String code, HttpCallback callback) {
        // uid and token come from the arguments rather than AppConfig, so the pair sent is exactly
        // the one passed in.
        OkGo.<String>get(HTTP_URL + "/?service=Login.ThirdBindingMobile")
                .params("uid", uid)
                .params("token", token)
                .params("mobile", mobile)
                .params("code",code)
                .execute(callback);
    }

    //生活照发布
    public static void updateLifePhotos(String title,String photos,HttpCallback callback) {
        // title goes out as "circletitle", and the POST carries photos as one string.
        OkGo.<String>post(HTTP_URL + "/?service=Photo.updatecircle")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("circletitle", title)
                .params("photos", photos)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }

    //生活照删除缓存
    public static void deleteLifePhotos(String photos,HttpCallback callback) {
        // The photos string is sent as "tmpphotosurl".
        OkGo.<String>post(HTTP_URL + "/?service=Photo.deltmpcirclephotos")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("tmpphotosurl", photos)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
    //查看主播价格
    public static void getAnchorPrice(HttpCallback callback) {
        // Tagged UPDATE_PHOTOS like most calls from here on, so cancel(UPDATE_PHOTOS) aborts it
        // too.
        OkGo.<String>post(HTTP_URL + "/?service=User.GetAnchorPrice")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
//    设置主播价格
    public static void setAnchorPrice(double price,HttpCallback callback) {
        // The double price is sent as its text form.
        OkGo.<String>post(HTTP_URL + "/?service=User.setAnchorPrice")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("price", price)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
    public static void setUserCashInfo(String alipay,String alipay_realname,HttpCallback callback) {
        // POST counterpart of setCashInfo, with the same field names sent to User.setUserCashInfo.
        OkGo.<String>post(HTTP_URL + "/?service=User.setUserCashInfo")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .params("alipay", alipay)
                .params("alipay_realname", alipay_realname)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }

    public static void getUserCashInfo(HttpCallback callback) {
        // Session-only GET, tagged UPDATE_PHOTOS.
        OkGo.<String>get(HTTP_URL + "/?service=User.getUserCashInfo")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }

    public static void getTaCoinrecord(String uid, String token, int type, int page, HttpCallback callback) {
        // uid and token come from the arguments; type and page are ints.
        OkGo.<String>get(HTTP_URL + "/?service=User.getTaCoinrecord")
                .params("uid", uid)
                .params("token", token)
                .params("type", type)
                .params("page", page)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }

    public static void getTpiaorecord(String uid, String token, int type, int page, HttpCallback callback) {
        // Same shape as getTaCoinrecord, for User.getTpiaorecord.
        OkGo.<String>get(HTTP_URL + "/?service=User.getTpiaorecord")
                .params("uid", uid)
                .params("token", token)
                .params("type", type)
                .params("page", page)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }

    public static void visitorUserDetails(String uid, String token, String visitorid, HttpCallback callback) {
        // Sends the given uid, token and visitorid.
        OkGo.<String>get(HTTP_URL + "/?service=User.VisitorDetails")
                .params("uid", uid)
                .params("token", token)
                .params("visitorid", visitorid)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
    public static void getUserHomeGiftList(String uid, String token, String touid, HttpCallback callback) {
        // Sends the given uid, token and touid.
        OkGo.<String>get(HTTP_URL + "/?service=User.getUserHomeGiftList")
                .params("uid", uid)
                .params("token", token)
                .params("touid", touid)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
    public static void setShowGiftPower(String uid, String token,boolean status, HttpCallback callback) {
        // The boolean becomes "1" for true and "0" for false.
        String stat="0";
        if(status){
            stat="1";
        }
        OkGo.<String>get(HTTP_URL + "/?service=User.setShowGiftPower")
                .params("uid", uid)
                .params("token", token)
                .params("status", stat)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
    //展示vip操作
    public static void vipMemberDetails(String uid, String token, HttpCallback callback) {
        // Sends only the given uid and token.
        OkGo.<String>get(HTTP_URL + "/?service=User.vipMemberDetails")
                .params("uid", uid)
                .params("token", token)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
    //意见反馈交互
    public static void saveFeedBack(String uid, String token, String content, HttpCallback callback) {
        // content is passed through as given.
        OkGo.<String>get(HTTP_URL + "/?service=User.saveFeedBack")
                .params("uid", uid)
                .params("token", token)
                .params("content", content)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
    public static void getMobile(String uid, String token, HttpCallback callback) {
        // Sends only the given uid and token.
        OkGo.<String>get(HTTP_URL + "/?service=User.getMobile")
                .params("uid", uid)
                .params("token", token)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
    public static void getAvatarStatus(String uid, String token, HttpCallback callback) {
        // Requests User.getAvatar with the given uid and token.
        OkGo.<String>get(HTTP_URL + "/?service=User.getAvatar")
                .params("uid", uid)
                .params("token", token)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }

    public static void getInvitationIncomeList(String uid, String token, HttpCallback callback) {
        // Sends only the given uid and token.
        OkGo.<String>get(HTTP_URL + "/?service=User.getInvitationIncomeList")
                .params("uid", uid)
                .params("token", token)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
    public static void getGreetList( HttpCallback callback) {
        // No parameters beyond the common ones.
        OkGo.<String>get(HTTP_URL + "/?service=Home.getGreetList")
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
    public static void sendGreetInfo( String uid, String token, String id, HttpCallback callback) {
        // id goes out as "receiveIdStr".
        OkGo.<String>get(HTTP_URL + "/?service=User.sendGreetInfo")
                .params("uid", uid)
                .params("token", token)
                .params("receiveIdStr", id)
                .tag(UPDATE_PHOTOS).execute(callback);
    }
    public static void getChargeActivity( String uid, String token, HttpCallback callback) {
        // Sends only the given uid and token.
        OkGo.<String>get(HTTP_URL + "/?service=Home.getChargeActivity")
                .params("uid", uid)
                .params("token", token)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }

    public static void getSplashAd( String uid, String token, HttpCallback callback) {
        // Requests Task.getAdList with the given uid and token.
        OkGo.<String>get(HTTP_URL + "/?service=Task.getAdList")
                .params("uid", uid)
                .params("token", token)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }

    public static void reportPosition( String uid, String lng, String lat,String cityCode, HttpCallback callback) {
        // lng, lat and cityCode are passed through as strings; no token is sent.
        OkGo.<String>get(HTTP_URL + "/?service=Home.reportPosition")
                .params("uid", uid)
                .params("lng", lng)
                .params("lat", lat)
                .params("cityCode", cityCode)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }

    public static void getTaskList( String uid, HttpCallback callback) {
        // Only the uid is sent.
        OkGo.<String>get(HTTP_URL + "/?service=Task.getTaskList")
                .params("uid", uid)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }

    public static void receiveAward( String uid, String token,String taskid, HttpCallback callback) {
        // Sends taskid to Task.getTaskCompleted with the given uid and token.
        OkGo.<String>get(HTTP_URL + "/?service=Task.getTaskCompleted")
                .params("uid", uid)
                .params("token", token)
                .params("taskid", taskid)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
    public static void circleSquare(int type, int page, String uid, HttpCallback callback) {
        // page goes out as "p", and type is an int.
        OkGo.<String>get(HTTP_URL + "/?service=Photo.circleSquare")
                .params("uid", uid)
                .params("p", page)
                .params("type", type)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
    //获取奖励列表
    public static void getRewardList(String uid, HttpCallback callback) {
        // Only the uid is sent.
        OkGo.<String>get(HTTP_URL + "/?service=Task.getRewardList")
                .params("uid", uid)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }

    //获取奖励详情
    public static void getRewardDetail(String uid, String token,String rewarId,int type,HttpCallback callback) {
        // rewarId goes out as "rewardid", and type is an int.
        OkGo.<String>get(HTTP_URL + "/?service=Task.getRewardDetail")
                .params("uid", uid)
                .params("token", token)
                .params("rewardid",rewarId)
                .params("type",type)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
    //领取奖励
    public static void receiveReward(String uid, String token,String rewarId,int type,HttpCallback callback) {
        // Same parameters as getRewardDetail, for Task.receiveReward.
        OkGo.<String>get(HTTP_URL + "/?service=Task.receiveReward")
                .params("uid", uid)
                .params("token", token)
                .params("rewardid",rewarId)
                .params("type",type)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
    //获取奖励记录
    public static void getRewardLog(String uid,int p,HttpCallback callback) {
        // Sends the uid and the page as "p".
        OkGo.<String>get(HTTP_URL + "/?service=Task.getRewardLog")
                .params("uid", uid)
                .params("p",p)
                .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
//    每日首次登录提示
    public static void isShowMoneyDialog( HttpCallback callback) {
        // Session-only request, tagged UPDATE_PHOTOS.
        OkGo.<String>get(HTTP_URL + "/?service=activity.dailyFirstLogin")
                .params("token", AppConfig.getInstance().getToken())
                .params("uid", AppConfig.getInstance().getUid())
                 .tag(UPDATE_PHOTOS)
                .execute(callback);
    }
    public static void online(HttpCallback callback) {
        // Session-only request with no tag, so cancel cannot abort it.
        OkGo.<String>get(HTTP_URL + "/?service=User.online")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .execute(callback);
    }




}
