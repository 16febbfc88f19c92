/*
 * Splash screen that decides where the app starts. onCreate records install attribution (channel,
 * invitation and union codes) through the OpenInstall SDK and the wake-up adapter, and fills in
 * the build channel from manifest meta-data. It then starts a countdown whose tick calls
 * readUidAndToken. Saved credentials are checked with HttpUtil.ifToken while a 5-second fallback
 * timer runs, and the isLoad flag keeps the reply and the timer from both navigating. The next
 * screen is MainActivityNew when the saved guide flag is true, otherwise GuideActivity, which also
 * receives any splash ad fetched in intentMainActivity; with no saved login, visitor mode uses uid
 * -1.
 */
package com.tm.live.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.lzy.okgo.model.Response;
import com.mob.MobSDK;
import com.tm.live.AppConfig;
import com.tm.live.AppContext;
import com.tm.live.R;
import com.tm.live.bean.SplashAdBean;
import com.tm.live.guide.GuideActivity;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.tm.live.utils.IntervalCountDown;
import com.tm.live.utils.L;
import com.tm.live.utils.LoginUtil;
import com.tm.live.utils.SharedPreferencesUtil;
import com.tm.live.utils.SharedPreferencesUtils;

public class LauncherActivity extends AppCompatActivity {


    /**
     * isGuide holds the "guide" preference read in onCreate: true sends the user straight to
     * MainActivityNew, false routes through GuideActivity. isLoad is set by whichever credential
     * path navigates first, so the others stop.
     */
    private boolean isGuide=false;
    /**
     * true:已经跳转过
     */
    private boolean isLoad;

    /**
     * Handles deep-link wake-ups from both the launch intent and onNewIntent. It saves the link's
     * channel, runs HttpUtil.init again and takes invitationCode and unionCode from the link
     * payload. Each code missing there is fetched separately from the install data instead. Any
     * exception is printed and ignored, so codes after the failing step are not stored.
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData data) {
            try {
                //获取渠道代码
                String channelCode = data.getChannel();
                SharedPreferencesUtil.getInstance().setOpenInstallChannel(channelCode);
                HttpUtil.init();

                JSONObject jsonObject = JSON.parseObject(data.getData());

                //获取邀请码
                String invitationCode = jsonObject.getString("invitationCode");
                L.e("invitationCode =  "+invitationCode);

                // Example: payload {"unionCode":"x"} has no invitation code, so one getInstall
                // request fetches only that code, while unionCode "x" is stored directly below.
                if (TextUtils.isEmpty(invitationCode)){
                    OpenInstall.getInstall(new AppInstallAdapter() {
                        @Override
                        public void onInstall(AppData data) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(data.getData());
                                String invitationCode2 = jsonObject.getString("invitationCode");
                                L.e("invitationCode2 =  "+invitationCode2);
                                AppConfig.getInstance().setInvitationCode(invitationCode2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else {
                    AppConfig.getInstance().setInvitationCode(invitationCode);
                }

                //获取统计数据
                String unionCode = jsonObject.getString("unionCode");
                L.e("unionCode =  "+unionCode);
                if (TextUtils.isEmpty(unionCode)){
                    OpenInstall.getInstall(new AppInstallAdapter() {
                        @Override
                        public void onInstall(AppData data) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(data.getData());
                                String unionCode2 = jsonObject.getString("unionCode");
                                L.e("unionCode2 =  "+unionCode2);
                                AppConfig.getInstance().setUnionCode(unionCode2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else {
                    AppConfig.getInstance().setUnionCode(unionCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared when the activity is destroyed; onNewIntent passes whatever this field holds at
        // that time.
        wakeUpAdapter = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A wake-up intent delivered to an already running instance goes to the same adapter as
        // the launch intent in onCreate.
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // The flag defaults to false when it was never saved, so a fresh install goes through
        // GuideActivity.
        isGuide=(boolean)SharedPreferencesUtils.getFromSpfs(this,"guide",false);
        System.out.println("打印guide:"+isGuide);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Removes every notification this app has posted whenever the splash opens.
            notificationManager.cancelAll();
        }
        OpenInstall.setDebug(false);
        // The launch intent is checked for wake-up data each time the activity is created.
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);

        //通过渠道绑定获取用户邀请码
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getOpenInstallChannel())) {
            // Install attribution is requested only while no OpenInstall channel is stored. Once a
            // channel is saved here or by the wake-up adapter, later launches skip this request.
            // Unlike the wake-up path, empty codes are not written, so any earlier value in
            // AppConfig stays.
            OpenInstall.getInstall(new AppInstallListener() {

                @Override
                public void onInstallFinish(AppData data, com.fm.openinstall.model.Error error) {
                    try {
                        //获取渠道代码
                        String channelCode = data.getChannel();
                        L.e("channelCode == " + channelCode);
                        SharedPreferencesUtil.getInstance().setOpenInstallChannel(channelCode);
                        HttpUtil.init();
                        JSONObject jsonObject = JSON.parseObject(data.getData());

                        //获取邀请码
                        String invitationCode = jsonObject.getString("invitationCode");
                        L.e("invitationCode =  " + invitationCode);
                        if (!TextUtils.isEmpty(invitationCode)) {
                            AppConfig.getInstance().setInvitationCode(invitationCode);
                        }

                        //获取统计数据
                        String unionCode = jsonObject.getString("unionCode");
                        L.e("unionCode =  " + unionCode);
                        if (!TextUtils.isEmpty(unionCode)) {
                            AppConfig.getInstance().setUnionCode(unionCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        Window window = getWindow();
        // On API 21 and later the layout extends under a transparent status bar; older versions
        // keep the default window decoration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //取消设置Window半透明的Flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 设置view在状态栏之下
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);// 允许自己绘制
            //设置状态栏颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_splash);
        ImageView iv_start_page = findViewById(R.id.iv_start_page);
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
        // The build channel is read from the UMENG_CHANNEL meta-data only while none is stored. A
        // missing value is saved as an empty string, which still counts as empty, so the lookup
        // repeats on the next launch.
        if (TextUtils.isEmpty(sharedPreferencesUtil.getChannel())) {
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                String channelName = appInfo.metaData.getString("UMENG_CHANNEL");
                if (TextUtils.isEmpty(channelName)) {
                    channelName = "";
                }
                sharedPreferencesUtil.setChannel(channelName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Navigation is driven by the countdown. The HttpUtil and MobSDK setup below runs right
        // after the countdown starts, not after it fires.
        startCountDown();

        HttpUtil.init();
        MobSDK.init(this);
    }

    /**
     * 沉浸式全屏，隐藏状态栏和导航栏
     * @param isLight 未使用
     */
    protected void changeStatusBarTextColor(boolean isLight) {
        // Sticky immersive mode hides the status and navigation bars, and an edge swipe shows them
        // only briefly. The argument has no effect on the flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    protected void setNavigationBarColor(int color){
        //Android 5.0以后
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(color);
        }
        // On every API level the window's systemUiVisibility is then replaced with HIDE_NAVIGATION
        // alone, which drops any other flags set there.
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(localLayoutParams);
    }

    @Override
    public void onBackPressed() {
        // In release builds back does nothing, because super is never called. In debug builds it
        // skips the countdown and runs the same credential check as readUidAndToken.
        if(AppContext.IS_DEBUG){
            String[] infos = SharedPreferencesUtil.getInstance().readUidAndToken();
            if(infos != null){
                validateUidAndToken(infos[0], infos[1]);
                return;
            }
            L.e("不存在用户信息-->游客模式");
            visitor();
        }
    }

    /**
     * 启动倒计时
     */
    private  void startCountDown(){

        IntervalCountDown intervalCountDown = new IntervalCountDown(1, new IntervalCountDown.Callback() {
            @Override
            public void callback(int time) {
                L.e("LauncherActivity 定时器-->"+time);
                // Only the tick that reports 1 starts the credential check; the other ticks are
                // just logged.
                if(time==1){
                    readUidAndToken();
                }

            }
        });
        intervalCountDown.start();
    }

    /**
     * 读取uid 和token
     */
    private void readUidAndToken(){
        // The result is null when no login is saved; otherwise index 0 is the uid and index 1 the
        // token.
        String[] infos = SharedPreferencesUtil.getInstance().readUidAndToken();

        if(infos != null){
            validateUidAndToken(infos[0], infos[1]);
            return;
        }

        L.e("不存在用户信息-->游客模式");
        visitor();
    }

    /**
     * 验证用户信息是否有效
     */
    private void validateUidAndToken(final String uid, final String token){


        // The token check races the 5-second timer below. Every branch tests isLoad first, so
        // whichever finishes first navigates and the other does nothing.
        HttpUtil.ifToken(uid, token, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A non-zero code means the stored login is rejected, and the user becomes a
                // visitor.
                if(code == 0 && !isLoad){
                    intentMainActivity(uid,token);
                } else if (!isLoad) {
                    isLoad = true;
                    visitor();
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);

                // On a network error the saved uid and token are accepted as they are, and the app
                // moves on without fetching a splash ad.
                if (!isLoad){
                    isLoad = true;
                    AppConfig.getInstance().setUid(uid);
                    AppConfig.getInstance().setToken(token);
                    if (isGuide) {
                        MainActivityNew.Companion.starter(LauncherActivity.this);
                    } else {
                        startActivity(new Intent(LauncherActivity.this, GuideActivity.class));
                    }

                    finish();
                }
            }
        });

        // If the token check has not answered within 5000 ms, the saved credentials are used as if
        // they were valid.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLoad){
                    intentMainActivity(uid,token);
                }
            }
        },5000);
    }



    private void intentMainActivity(final String uid, final String token){
        // isLoad is set first so that the timer or a late token reply cannot navigate a second
        // time. The splash-ad request then picks the next screen, and each of its outcomes calls
        // finish.
        isLoad=true;
        AppConfig.getInstance().setUid(uid);
        AppConfig.getInstance().setToken(token);
        LoginUtil.startThridLibray();
        HttpUtil.getSplashAd(uid, token, new HttpCallback() {
            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
                if (isGuide) {
                    MainActivityNew.Companion.starter(LauncherActivity.this);
                }
                else {
                    startActivity(new Intent(LauncherActivity.this, GuideActivity.class));
                }
                finish();
            }
            @Override
            public void onSuccess(int code, String msg, String[] info) {

                // A non-zero code or an empty info array skips the ad and follows the guide flag.
                if(code != 0 || info == null || info.length == 0){
                    if (isGuide) {
                        MainActivityNew.Companion.starter(LauncherActivity.this);
                    }
                    else {
                        startActivity(new Intent(LauncherActivity.this, GuideActivity.class));
                    }
                    finish();

                    return;
                }
                try{

                    // Only info[0] is parsed as the ad; a parse exception falls back to the
                    // guide-flag choice in the catch block.
                    SplashAdBean adBean = JSON.parseObject(info[0], SplashAdBean.class);
                    if(adBean == null){
                        if (isGuide) {
                            MainActivityNew.Companion.starter(LauncherActivity.this);
                        }
                        else {
                            startActivity(new Intent(LauncherActivity.this, GuideActivity.class));
                        }
                    }
                    else {
                       // When an ad is present, GuideActivity opens with it under KEY_AD even if
                       // the guide flag is true.
                       startActivity(new Intent(LauncherActivity.this,GuideActivity.class).putExtra(GuideActivity.KEY_AD, adBean));

                    }
                } catch (Exception e){
                    e.printStackTrace();
                    if (isGuide) {
                        MainActivityNew.Companion.starter(LauncherActivity.this);
                    }
                    else{
                        startActivity(new Intent(LauncherActivity.this, GuideActivity.class));
                    }
                }
                finish();
            }
        });

    }

    /**
     * 游客模式
     */
    private void visitor(){
        // Visitor mode marks the uid as -1 and leaves this screen at once, before the visitor-info
        // request is sent.
        AppConfig.getInstance().setUid("-1");
        if (isGuide) {
            MainActivityNew.Companion.starter(LauncherActivity.this);
        }
        else {
            startActivity(new Intent(LauncherActivity.this, GuideActivity.class));
        }
        finish();

        //保存游客信息到本地
        HttpUtil.visitorInfo(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The profile in info[0] is saved only for code 0. The screen has already
                // finished, so this reply only updates AppConfig, and a failed request leaves
                // nothing saved.
                if(code == 0){
                    AppConfig.getInstance().saveUserInfo(info[0]);
                }
            }
        });
    }
}
