/*
 * Pass-through activity that stores the "guide" preference as true. It then opens AdActivity when
 * the intent carries a SplashAdBean under KEY_AD, or MainActivityNew otherwise, and finishes
 * immediately so it does not stay in the back stack.
 */
package com.tm.live.guide;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tm.live.activity.MainActivityNew;
import com.tm.live.bean.SplashAdBean;
import com.tm.live.ui.activity.AdActivity;
import com.tm.live.utils.SharedPreferencesUtils;

/**
 * 引导页：记下已经引导过（"guide"，以后启动页直接进主页），有开屏广告时先进广告页，否则进主页
 */
public class GuideActivity extends AppCompatActivity {

    /**
     * 启动页解析出的开屏广告
     */
    public static final String KEY_AD = "KEY_AD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferencesUtils.putToSpfs(this, "guide", true);
        SplashAdBean ad = getIntent().getParcelableExtra(KEY_AD);
        if (ad != null) {
            // 广告页结束后自己进主页
            AdActivity.Companion.start(this, ad);
        } else {
            MainActivityNew.Companion.starter(this);
        }
        finish();
    }
}
