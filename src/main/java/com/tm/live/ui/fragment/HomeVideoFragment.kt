/*
 * Hosts a swipeable pager of video pages with a tab strip bound to it, and opens on page 1. Its
 * page listeners recolour the host activity's bottom RadioGroup and, on page 0, send
 * attentionVideoIsNew(2) and hide the dot view_circle1. A right-edge swipe opens
 * AuthorInfoActivity for the video that RecommendFragment currently holds. setUserVisibleHint
 * either resumes or pauses that fragment's player and restores its red-packet progress bar from
 * shared preferences, and it needs the pager adapter set in onSetViewData first.
 */
package com.tm.live.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioGroup

import cn.jmessage.support.google.gson.Gson

import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.MainActivityNew
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.ui.adapter.HomeVideoPageAdapter
import com.tm.live.ui.author.AuthorInfoActivity
import com.tm.live.ui.fragment.base.BaseFragment
import com.tm.live.ui.recommend.RecommendFragment
import com.tm.live.ui.search.SearchActivity
import com.tm.live.ui.view.LeftRightViewPager
import com.tm.live.utils.SharedPreferencesUtils

import kotlinx.android.synthetic.main.fragment_main_video.*

class HomeVideoFragment : BaseFragment() {

    private var viewPagerIndex :Int = 0

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        isLazy = true
    }

    override fun onCreateView(): View {
        return inflate(R.layout.fragment_main_video)
    }

    public override fun onSetViewListener() {
        super.onSetViewListener()
        // Only the right edge does anything; the left callback just prints.
        vp_video_content.setOnSideListener(object : LeftRightViewPager.OnSideListener {
            override fun onLeftSide() {
                println("左边滑动了")
            }

            override fun onRightSide() {
                println("右边滑动了")
                // The right swipe is ignored when uid is empty or "-1". The extras come from
                // RecommendFragment's static accessors: title is the nickname, then uid, the video
                // as a Parcelable, and its position.
                if (AppConfig.getInstance().uid.length != 0 && AppConfig.getInstance().uid != "-1") {
                    val item = RecommendFragment.getVideoData()
                    val intent = Intent(activity, AuthorInfoActivity::class.java)
                    intent.putExtra("title", item.userinfo.user_nicename)
                    intent.putExtra("uid", item.userinfo.id)
                    intent.putExtra("video", item as Parcelable)
                    intent.putExtra("position", RecommendFragment.getVideoPosition())
                    // Because this is the activity's startActivityForResult, the result with
                    // request code 2020 reaches the activity's onActivityResult, not this
                    // fragment's.
                    activity!!.startActivityForResult(intent, 2020)
                }
            }
        })

        vp_video_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // The cast runs once, when onSetViewListener builds this listener, so the host must be
            // a MainActivityNew or this throws ClassCastException.
            internal var mAvctivity = activity as MainActivityNew
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                viewPagerIndex = position
                val startColor = Color.parseColor("#000000")
                val endColor = Color.parseColor("#909090")
                if (position == 0) {//设置滚动时下方导航条颜色
                    // onPageScrolled fires many times during one swipe, so while position is 0
                    // each call sets the opaque colour and sends another request. Every other
                    // position sets #00000000, whose alpha is 0.
                    mAvctivity.findViewById<RadioGroup>(R.id.rg_main_bottom).setBackgroundColor(Color.parseColor("#121720"))
                    HttpUtil.attentionVideoIsNew(2, object : HttpCallback() {
                        override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                            // The ?. call skips the update if the view is no longer there when the
                            // response arrives.
                            view_circle1?.visibility = View.GONE
                        }
                    })
                } else
                    mAvctivity.findViewById<RadioGroup>(R.id.rg_main_bottom).setBackgroundColor(Color.parseColor("#00000000"))

            }

            override fun onPageSelected(position: Int) {

                // Repeats the page-0 handling when a page is settled by selection rather than by
                // scrolling.
                if (position == 0) {
                    mAvctivity.findViewById<RadioGroup>(R.id.rg_main_bottom).setBackgroundColor(Color.parseColor("#121720"))
                    HttpUtil.attentionVideoIsNew(2, object : HttpCallback() {
                        override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                            view_circle1?.visibility = View.GONE
                        }
                    })
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

                // Records the page that was showing when a drag begins.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    viewPagerIndex = vp_video_content.currentItem //获取viewpager所在位置
                }
            }
        })

    }

    public override fun onSetViewData() {
        super.onSetViewData()
        iv_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                SearchActivity.start(context)
                // The transition animation is applied only while the fragment is still attached.
                if (activity != null) {
                    activity!!.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out)
                }
            }
        })
        setHasOptionsMenu(true)
        // The adapter uses this fragment's fragmentManager, so the page fragments share the
        // manager that setUserVisibleHint inspects.
        vp_video_content.adapter = HomeVideoPageAdapter(fragmentManager)
        tl_center_title1.setViewPager(vp_video_content)
        // setUserVisibleHint treats currentItem 1 as the recommend page.
        vp_video_content.currentItem = 1//默认推荐页

        //设置全屏*********************************
        val window = activity!!.window
        // On API 21 and above, content is laid out under a transparent status bar instead of a
        // translucent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }

        //添加阴影
        for (i in 0 until tl_center_title1.tabCount) {
            val textView = tl_center_title1.getTitleView(i)
            // Shadow radius 3, offset 0 by 2, in black at alpha 0x21.
            textView.setShadowLayer(3f, 0f, 2f, Color.parseColor("#21000000"))
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        val manager = fragmentManager
        if (manager!=null){
            if (manager.fragments.size>2){
                Log.e("dbg",  manager.fragments.toString())
                // The size > 2 check guarantees index 2 exists. That entry is cast to
                // RecommendFragment.
                var recommendFragment=manager.fragments.get(2) as RecommendFragment
                // Until both player objects exist, neither the resume path nor the pause path
                // runs.
                if (recommendFragment.mTXCloudVideoView==null||recommendFragment.mTXVodPlayer==null){
                    return
                }
                // Resuming needs this fragment to be visible to the user, the recommend fragment
                // to be visible and the pager to be on page 1. The branch ends with return, so the
                // pause path below is skipped.
                if (userVisibleHint&&recommendFragment.isVisible ) {
                    if (vp_video_content.getCurrentItem()==1){//判断是推荐页
                        Log.e("dbg HomeVideo", "继续")
                        //隐藏暂停图片
                        recommendFragment.view!!.findViewById<ImageView>(R.id.iv_stop).visibility = View.GONE
                        if (recommendFragment.mTXCloudVideoView != null) {
                            recommendFragment.mTXCloudVideoView.onResume()
                        }
                        if (recommendFragment.mTXVodPlayer != null) {
                            recommendFragment.mTXVodPlayer.resume()
                        }
                        // Type 1 asks whether there is a new followed video; the dot shows only
                        // when status is 1.
                        HttpUtil.attentionVideoIsNew(1, object : HttpCallback() {
                            override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                                var map: Map<String, Double> = HashMap()
                                var gson = Gson()
                                // Gson reads untyped JSON numbers as Double, so a status of 1
                                // prints as "1.0". That is why both strings are accepted. info
                                // must hold at least one element.
                                map = gson.fromJson(info[0], Map::class.java) as Map<String, Double>
                                Log.e("dbg", map["status"].toString())
                                if (map["status"].toString() == "1" || map["status"].toString() == "1.0")
                                    view_circle1?.visibility = View.VISIBLE
                                else
                                    view_circle1?.visibility = View.GONE
                            }

                        })
                        // watchingSeconds is converted to milliseconds, so "30" gives max 30000.
                        // With no bean, "0" gives 0, and a non-numeric value makes toInt throw.
                        recommendFragment.mProgressBar.max =  ((if (recommendFragment.mRedPackageBean != null) recommendFragment.mRedPackageBean.watchingSeconds else "0").toInt() * 1000 )
                        // Progress comes back from the "redPackage" preference, which defaults to
                        // 0.
                        recommendFragment.mProgressBar.progress = SharedPreferencesUtils.getFromSpfs(context, "redPackage", 0).toString().toInt()//保存红包
                        recommendFragment.setTime(false)
                        return
                    }
                }
                // Reached when the resume conditions fail: this fragment is hidden, the recommend
                // fragment is not visible, or another page is showing.
                Log.e("dbg 推荐","  暂停  "+recommendFragment.mTXCloudVideoView+recommendFragment.mTXVodPlayer)
                if (recommendFragment.mTXCloudVideoView != null) {
                    recommendFragment.mTXCloudVideoView.onPause()
                }//设置推荐暂停
                if (recommendFragment.mTXVodPlayer != null) {
                    recommendFragment.mTXVodPlayer.pause()
                }
                if (recommendFragment.isVisible){
                    // On page 0 the bar's max is recomputed, but the progress is restored only
                    // when the stored value is nonzero.
                    if (vp_video_content.getCurrentItem()==0){
                        Log.e("dbg","不能save")
                        recommendFragment.mProgressBar.max = ((if (recommendFragment.mRedPackageBean != null) recommendFragment.mRedPackageBean.watchingSeconds else "0").toInt() * 1000 )
                        if (SharedPreferencesUtils.getFromSpfs(context, "redPackage", 0).toString().toInt()!=0)
                            recommendFragment.mProgressBar.progress = SharedPreferencesUtils.getFromSpfs(context, "redPackage", 0).toString().toInt()//保存红包
                    }
                }
                // clearTime runs on every pause path, once playback has been paused.
                recommendFragment.clearTime()
            }
        }
    }
}
