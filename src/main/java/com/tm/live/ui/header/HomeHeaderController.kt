/*
 * Builds the home page header: a banner card whose height is fixed from the screen width when the
 * controller is created, and which renderBanner later fills and starts. Each slide's picture is
 * loaded from its bean. A tap on a slide logs an analytics event, then routes its link either to
 * an in-app web page or to a dispatcher screen, depending on whether the link is a plain web URL.
 */
package com.tm.live.ui.header

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.WebActivity
import com.tm.live.domain.AnchorItemBean
import com.tm.live.glide.ImgLoader
import com.tm.live.ui.activity.BrowserDispatchActivity
import com.tm.live.utils.DpUtil
import com.tm.live.utils.UMengEvent
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

/**
 * 首页headerView
 */
class HomeHeaderController constructor(private val context: Context) {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    val header: View = inflater.inflate(R.layout.header_home, null, false)
    private val bannerView: Banner = header.findViewById(R.id.bv_header_home_banner)

    init {
        val cardView = header.findViewById<CardView>(R.id.cv_home_header)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Card width is the display width less 18dp; for example, w = 1026px gives h = (1026 ×
        // 0.30812326).toInt() = 316px.
        val w = wm.defaultDisplay.width - DpUtil.dp2px(18)
        // banner 高度按宽度比例计算
        val h = (w * 0.30812326f).toInt()
        // Changing the height on the existing params does not lay the view out again by itself, so
        // requestLayout follows.
        cardView.layoutParams.height = h
        cardView.requestLayout()
    }

    fun renderBanner(data: List<AnchorItemBean.SlideBean>) {
        // setImages passes the SlideBean objects themselves to the loader, so path is cast back to
        // read slide_pic; bg_holder_banner shows until the image loads.
        bannerView.setImageLoader(object : ImageLoader(){
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                ImgLoader.display((path as AnchorItemBean.SlideBean).slide_pic, imageView, R.mipmap.bg_holder_banner)
            }
        })
        bannerView.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                // position indexes the data list that was captured when renderBanner was called.
                val url = data[position].slide_url
                // A null or empty URL makes the tap do nothing, and nothing is logged for it.
                if (TextUtils.isEmpty(url)) return

                // 统计
                val uid = AppConfig.getInstance().uid
                UMengEvent.bannerClick(context, uid, url)

                // 非网页链接交给 BrowserDispatchActivity 处理
                val pattern = "^(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?$"

                // A string that matches the http, https or ftp pattern with a dotted host opens
                // WebActivity; any other string is passed to the dispatcher with false as its
                // third argument.
                if (!pattern.toRegex().matches(url)) {
                    val content = Uri.parse(url)
                    BrowserDispatchActivity.start(context, content, false)
                } else {
                    val intent = Intent(context, WebActivity::class.java)
                    intent.putExtra("url", url)
                    context.startActivity(intent)
                }
            }
        })
        bannerView.setImages(data)
        bannerView.start()
    }

}
