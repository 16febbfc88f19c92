/*
 * Shows a splash ad and counts it down with AdTimeHandler. It then leaves for the main screen when
 * the count ends, Skip is pressed or Back is used. Tapping the image opens the ad link in a web
 * page instead. splashAd and timeHandler are lateinit and assigned in onInitData, so the listener,
 * view-data and destroy steps depend on that having run with a bean present.
 */
package com.tm.live.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.MainActivityNew
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.bean.SplashAdBean
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.activity.base.web.SplashAdWebViewActivity
import com.tm.live.ui.view.RatioImageView
import com.tm.live.utils.DpUtil
import com.tm.live.utils.UMengEvent
import java.util.Locale
import qiu.niorgai.StatusBarCompat

/**
 * @description: 广告页
 */
class AdActivity : BaseEmptyActivity() {

    companion object {
        private const val KEY_AD_BEAN = "KEY_AD_BEAN"

        /**
         * The ad is passed as a Parcelable in the extras under KEY_AD_BEAN and read back in
         * onInitData.
         */
        fun start(context: Context, ad: SplashAdBean) {
            val bundle = Bundle().apply {
                putParcelable(KEY_AD_BEAN, ad)
            }
            val intent = Intent(context, AdActivity::class.java).putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private lateinit var timeHandler: AdTimeHandler
    private lateinit var splashAd: SplashAdBean

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        // Without a bean the screen goes straight to the main screen via onBackPressed and returns
        // before either lateinit field is set.
        val bean = getBundleParcelable<SplashAdBean>(KEY_AD_BEAN) ?: let {
            onBackPressed()
            return@onInitData
        }
        splashAd = bean
        timeHandler = AdTimeHandler(this, splashAd.adTime)
    }

    override fun onCreateView(): View {
        return inflate(R.layout.activity_splash_ad)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        findViewById<TextView>(R.id.tv_ad_skip).setOnClickListener {
            // Skip goes through the handler's STOP path, the same one the countdown uses when it
            // reaches zero.
            timeHandler.sendEmptyMessage(AdTimeHandler.KEY_TIME_STOP)
        }
        findViewById<RatioImageView>(R.id.iv_ad_content).setOnClickListener {
            val appConfig = AppConfig.getInstance()
            UMengEvent.splashClick(mContext, appConfig.uid, appConfig.userBean.user_nicename, splashAd.adName)
            // Pending countdown messages are dropped first, so a later STOP cannot also open the
            // main screen after the web page is launched.
            timeHandler.removeCallbacksAndMessages(null)
            SplashAdWebViewActivity.start(mContext, splashAd.link)
            finish()
        }
    }

    override fun onSetViewData() {
        super.onSetViewData()
        StatusBarCompat.translucentStatusBar(this)
        transparentBottomNavigation()
        // The countdown starts with the full adTime shown at once; each later tick comes one
        // second apart.
        timeHandler.sendEmptyMessage(AdTimeHandler.KEY_TIME_START)
        findViewById<TextView>(R.id.tv_ad_skip).apply {
            val layoutParam = this.layoutParams
            val params = layoutParam as RelativeLayout.LayoutParams
            // The status bar is made translucent above, so the skip button is pushed below it plus
            // 8 dp to stay clear of it.
            params.topMargin = getStatusBarHeight() + DpUtil.dp2px(8)
            requestLayout()
        }
        // Both sides are lowercased, so "GIF" or "Gif" also picks the animated loader; any other
        // type uses the plain loader.
        if ("gif".lowercase(Locale.CHINA) == splashAd.pType.lowercase(Locale.CHINA))
            ImgLoader.displayGif(splashAd.adUrl, 1, findViewById<RatioImageView>(R.id.iv_ad_content))
        else
            ImgLoader.display(splashAd.adUrl, findViewById<RatioImageView>(R.id.iv_ad_content))
    }

    /**
     * Called by AdTimeHandler on every tick; for example, time 3 shows "3 跳过".
     */
    fun setTimeShow(time: Int) {
        val str = "$time 跳过"
        findViewById<TextView>(R.id.tv_ad_skip).text = str
    }

    override fun onBackPressed() {
        // The main screen is started before finishing, so backing out of the ad still lands on it.
        MainActivityNew.starter(mContext)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the queue stops ticks and a queued STOP from running after the activity is
        // gone.
        timeHandler.removeCallbacksAndMessages(null)
    }
}
