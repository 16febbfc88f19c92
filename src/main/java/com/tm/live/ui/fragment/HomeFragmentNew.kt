/*
 * Drives the home screen: a ViewPager of anchor pages tied to a sliding tab strip whose titles
 * grow and darken as their page scrolls into view, a search action in the toolbar, and a countdown
 * bar. Event-bus messages handled in handleMessage open or close the countdown or switch the page.
 * Opening sets time in seconds and schedules a fresh TimerTask every 10 ms on the shared Timer.
 * Each tick runs its work through runOnUiThread, counts hundredths down in count and seconds in
 * time, and redraws the bar through timeFormat. Tapping the bar shows a TimeActivateDialog seeded
 * with the current values, and the bar shakes when opened and when the dialog closes.
 */
package com.tm.live.ui.fragment

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback
import com.tm.live.R
import com.tm.live.activity.SearchActivity
import com.tm.live.activity.base.EventBusMessage
import com.tm.live.activity.base.MessageType
import com.tm.live.ui.adapter.HomeAnchorPageAdapter
import com.tm.live.ui.dialog.TimeActivateDialog
import com.tm.live.ui.fragment.base.BaseFragment
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.colorEvaluate
import com.tm.live.utils.floatEvaluate
import kotlinx.android.synthetic.main.fragment_home_new.*
import kotlinx.android.synthetic.main.view_toolbar_tab.*

import java.util.Timer
import java.util.TimerTask

class HomeFragmentNew : BaseFragment() {

    /**
     * Set by an OPEN message and cleared by CLOSE or when the task reaches zero; ticks already
     * passed to runOnUiThread check it, so none of them updates the bar after a close.
     */
    private var isTimerRunning = false
    /**
     * Whole seconds left; count holds the hundredths, wrapping from below 0 to 99 and taking one
     * second from time each time it wraps.
     */
    var time = 1800
    var count = 0
    /**
     * One Timer for the fragment's whole life; it is cancelled in onDestroy, after which
     * java.util.Timer refuses new schedules.
     */
    val timer = Timer()
    /**
     * The task currently scheduled, kept so a CLOSE message can cancel it.
     */
    private var runningTask: TimerTask? = null
    /**
     * Builds a new TimerTask on every read, which OPEN relies on because a cancelled TimerTask
     * cannot be scheduled again.
     */
    private val timerTask: TimerTask get() = object : TimerTask() {
        override fun run() {
            runOnUiThread {
                if (!isTimerRunning) return@runOnUiThread
                // When time reaches 0 this task is cancelled and the bar is hidden; a cancelled
                // task is never scheduled again.
                if (time <= 0) {
                    cancel()
                    isTimerRunning = false
                    view?.findViewById<RelativeLayout>(R.id.ll_main_time_root)?.visibility = View.GONE
                    return@runOnUiThread
                }
                view?.findViewById<RelativeLayout>(R.id.ll_main_time_root)?.visibility = View.VISIBLE
                // Example: with time 90 and count 0, this tick makes count 99 and time 89, shown
                // as 01:29.99.
                count--
                if(count < 0) {
                    count = 99
                    time--
                }
                view?.findViewById<TextView>(R.id.tv_home_activate)?.text =
                    timeFormat(time, count)
            }
        }
    }

    @SuppressLint("Recycle")
    fun shakeActivate() {
        // Swings the bar 30 px to either side of its rest position several times and ends at 0, so
        // it comes back to where it started.
        val shake = ObjectAnimator.ofFloat(ll_main_time_root, "translationX", 0f, 30f, -30f, 30f, -30f, 30f, -30f, 30f, -30f, 30f, -30f, 0f)
        shake.duration = 800
        shake.start()
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        // The adapter is lateinit and is first read in onSetViewData, so this has to run before it
        // or that read throws.
        adapter = HomeAnchorPageAdapter(mContext, fragmentManager!!)
    }
    private lateinit var adapter: HomeAnchorPageAdapter

    override fun onCreateView(): View = inflate(R.layout.fragment_home_new)

    @SuppressLint("RestrictedApi")

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // The same menu is also inflated straight into mToolbar in onSetViewData.
        inflater?.inflate(R.menu.menu_home, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_search -> {
                startActivity(Intent(mContext, SearchActivity::class.java))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        vp_home_content.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            // Page that was showing when the user's drag began.
            private var viewPagerIndex = 0
            override fun onPageScrollStateChanged(state: Int) {
                //state的状态有三个，0表示什么都没做，1进行滑动中，2滑动结束
                when(state){
                    1 ->{
                        viewPagerIndex = vp_home_content.currentItem
                    }
                }

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                //position为当前的页面，positionOffset为页面偏移的百分比
                val startColor = Color.parseColor("#000000")
                val endColor = Color.parseColor("#909090")
                val startSize = 22
                val endSize = 17
                // Both branches do the same thing: the title at position shrinks from 22 to 17 sp
                // and fades from black to gray while the next title does the reverse, with
                // positionOffset as the fraction passed to floatEvaluate and colorEvaluate.
                if(viewPagerIndex == position){
                    // On the last page there is no next title to change.
                    if (position + 1 == vp_home_content?.adapter?.count)return
                    tl_center_title.getTitleView(position).setTextSize(TypedValue.COMPLEX_UNIT_SP, floatEvaluate(positionOffset, startSize, endSize))
                    tl_center_title.getTitleView(position).setTextColor(colorEvaluate(positionOffset, startColor, endColor))
                    tl_center_title.getTitleView(position + 1).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        floatEvaluate(positionOffset, endSize, startSize)
                    )
                    tl_center_title.getTitleView(position + 1).setTextColor(
                        colorEvaluate(
                            positionOffset,
                            endColor,
                            startColor
                        )
                    )
                }else{
                    if (position + 1 == vp_home_content?.adapter?.count)return
                    tl_center_title.getTitleView(position).setTextSize(TypedValue.COMPLEX_UNIT_SP, floatEvaluate(positionOffset, startSize, endSize))
                    tl_center_title.getTitleView(position).setTextColor(colorEvaluate(positionOffset, startColor, endColor))
                    tl_center_title.getTitleView(position + 1).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        floatEvaluate(positionOffset, endSize, startSize)
                    )
                    tl_center_title.getTitleView(position + 1).setTextColor(
                        colorEvaluate(
                            positionOffset,
                            endColor,
                            startColor
                        )
                    )
                }
            }

            override fun onPageSelected(p0: Int) {
            }
        })
        ll_main_time_root.setOnClickListener {
            // activity is null when the fragment is detached; then no dialog is made and a toast
            // is shown instead.
            val dialog = activity?.let { localTm -> TimeActivateDialog(localTm) }
            if(dialog != null){
                XPopup.Builder(context)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .setPopupCallback(object : SimpleCallback() {
                        override fun beforeShow() {
                            super.beforeShow()
                            // Seeds the dialog with the countdown's values at the moment it opens,
                            // not when it was built.
                            dialog.setTime((time), count)
                        }
                        override fun onDismiss() {
                            super.onDismiss()
                            shakeActivate()
                        }
                    })
                    .enableDrag(true)
                    .autoDismiss(true)
                    .hasStatusBarShadow(true) // 是否开启状态栏阴影
                    .asCustom(dialog)
                    .show()
            }else{
                ToastUtil.show("程序出现内部错误，请稍后重试")
            }
        }
    }

    override fun onSetViewData() {
        super.onSetViewData()
        setToolbar(inflateToolbar(R.layout.view_toolbar_tab))
        mToolbar?.inflateMenu(R.menu.menu_home)
        setHasOptionsMenu(true)
        vp_home_content.adapter = adapter
        tl_center_title.setViewPager(vp_home_content) // 给 SlidingTabLayout 绑定 ViewPager
        // Starts on page 1, which is why the loop below gives title 1 the large 22 sp size and
        // every other title 17 sp, matching startSize and endSize in the scroll listener.
        vp_home_content.setCurrentItem(1, true)

        var size = 17
        for (i in 0 until tl_center_title.tabCount) {
            val textView = tl_center_title.getTitleView(i)
            if (i == 1) {
                size = 22
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
            } else {
                size = 17
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
            }
        }
    }


    /**
     * Pads minutes, seconds and hundredths to two digits, so timeFormat(90, 5) gives 01:30.05.
     * Minutes above 99 print with three digits, so 6000 seconds gives 100:00.00.
     */
    fun timeFormat(time: Int, millisecond: Int): String {
        val m = time / 60
        val s = time % 60
        var mm = "$m"
        var ss = "$s"
        var msl = "$millisecond"
        if( m < 10) {
            mm = "0$m"
        }
        if (s < 10) {
            ss = "0$s"
        }
        if(millisecond < 10){
            msl = "0$millisecond"
        }
        return "$mm:$ss.$msl"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the shared Timer's thread and every task still scheduled on it.
        timer.cancel()
    }

    override fun handleMessage(msg: EventBusMessage) {
        super.handleMessage(msg)
        when (msg.messageType) {
            MessageType.OPEN_TIME_ACTIVATE -> {
                // An OPEN while a countdown runs is ignored, so only one task ticks at a time.
                if(isTimerRunning){ // 如果已经处于开启计时状态则不做处理
                    return
                }
                isTimerRunning = true
                view?.findViewById<RelativeLayout>(R.id.ll_main_time_root)?.visibility = View.VISIBLE
                // arg1 is the number of seconds to count down, and arg2 only feeds the first text
                // shown.
                time = msg.arg1
                view?.findViewById<TextView>(R.id.tv_home_activate)?.text =
                    timeFormat(time, msg.arg2)
                val task = timerTask
                runningTask = task
                // No delay and a 10 ms period, so 100 ticks use up one second of time.
                timer.scheduleAtFixedRate(task, 0, 10)
                shakeActivate()
            }
            MessageType.CLOSE_TIME_ACTIVATE -> {
                // Cancels only the task; the Timer stays usable for the next OPEN.
                runningTask?.cancel()
                isTimerRunning = false
                view?.findViewById<RelativeLayout>(R.id.ll_main_time_root)?.visibility = View.GONE
            }
            MessageType.SWITCH_HOME_FRAGMENT -> {
                // arg1 is the index of the page to show.
                vp_home_content.currentItem = msg.arg1
            }
            else -> {
                L.e("Do not need to listener other messages at HomeFragmentNew")
            }
        }
    }


}
