/*
 * Plays one video or a list of videos in a swipeable pager, opened with a shared-element
 * transition from a preview view on the calling screen. One of the two starter overloads packs the
 * video data into the intent, and main reads it back, shows the thumbnail and builds one
 * VideoPlatFragment page per VideoBean. The bean field holds the launching video and is read by
 * the click handlers in setListener and by the share dialog. An EventBus String event moves the
 * pager forward one page, and leaving the screen plays the reverse transition.
 */
package com.tm.live.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.bean.VideoBean
import com.tm.live.bean.VideoInfoBean
import com.tm.live.fragment.CommentFragment
import com.tm.live.fragment.VideoShareFragment
import com.tm.live.glide.ImgLoader
import com.tm.live.http.HttpUtil
import com.tm.live.interfaces.CommonCallback
import com.tm.live.presenter.OtoOChatPresenter
import com.tm.live.ui.fragment.VideoPlatFragment
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.L
import com.tm.live.utils.LoginUtil
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.UMengEvent
import com.tm.live.utils.WordUtil

import kotlinx.android.synthetic.main.activity_video_play.*

import org.greenrobot.eventbus.Subscribe

import qiu.niorgai.StatusBarCompat

/**
 * The screen setup runs in main; getLayoutId supplies activity_video_play, whose views are reached
 * through the Kotlin synthetic imports.
 */
class VideoActivityNew : AbsActivity() {

    companion object {
        /**
         * Opens the screen for a single video; the transition name "video_preview" must match the
         * one main gives iv_video_preview, or no shared-element animation runs.
         */
        fun starter(activity: Activity, bean: VideoBean, shareView: View) {
            val intent = Intent(activity, VideoActivityNew::class.java)
            val bundle = Bundle()
            bundle.putParcelable("bean", bean)
            intent.putExtras(bundle)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, shareView, "video_preview")
            ActivityCompat.startActivity(activity, intent, options.toBundle())
        }

        /**
         * Opens the screen on a list; main shows the page at position and, since no "bean" extra
         * is put here, bean stays null.
         */
        fun starter(activity: Activity, list: List<VideoBean>, position: Int, shareView: View) {
            val intent = Intent(activity, VideoActivityNew::class.java)
            val bundle = Bundle()
            bundle.putParcelableArrayList("list", ArrayList(list))
            bundle.putInt("position", position)
            intent.putExtras(bundle)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, shareView, "video_preview")
            ActivityCompat.startActivity(activity, intent, options.toBundle())
        }
    }

    /**
     * Read from the "bean" extra in main; the handlers here send its uid and the share dialog
     * sends the whole bean.
     */
    private var bean: VideoBean? = null
    private var isClickVideo = false
    /**
     * Cleared in onDestroy, so no queued callback can run after the activity is destroyed.
     */
    private val handler: Handler = Handler()

    override fun main() {
        ViewCompat.setTransitionName(iv_video_preview, "video_preview")
        StatusBarCompat.translucentStatusBar(this)
        tl_video_title.run {
            (layoutParams as RelativeLayout.LayoutParams).topMargin = getStatusBarHeight(mContext)
            requestLayout()
        }
        tl_video_title.title = ""
        setSupportActionBar(tl_video_title)
        tl_video_title.setNavigationOnClickListener { onBackPressed() }

        // The run block ends in an assignment and so yields Unit, which is never null; the elvis
        // branch runs only when the intent has no extras at all, not when "bean" is missing.
        intent.extras?.run {
           bean = getParcelable<VideoBean>("bean")
        } ?: run {
            finish()
            ToastUtil.show(getString(R.string.txt_error))
            return
        }
        Log.e("wjcError:", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa")
        // Missing fields are sent to the analytics event as empty strings, so a list launch with a
        // null bean still logs.
        UMengEvent.videoClick(mContext, bean?.id ?: "", bean?.title ?: "", bean?.userinfo?.id ?: "", bean?.userinfo?.user_nicename ?: "")

        // The decoded thumbnail is used only to log its width and height; a null bitmap logs 0 for
        // both.
        Glide.with(this).load(bean?.thumb).asBitmap().into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                val width = resource?.width ?: 0
                val height = resource?.height ?: 0
                L.e("width $width")
                L.e("height $height")
            }
        })

        ImgLoader.display(bean?.thumb, iv_video_preview)
        // Without a "list" extra the pager gets the one bean's page.
        val list = intent.extras?.getParcelableArrayList<VideoBean>("list") ?: listOfNotNull(bean)

        rv_video_list.run {
            // Each page is built from the list item at its index, so getCount and getItem share
            // the same list; an empty list gives a pager with no pages.
            adapter = object: FragmentPagerAdapter(supportFragmentManager) {
                override fun getItem(p0: Int): VideoPlatFragment {
                    return VideoPlatFragment.starter(list[p0])
                }

                override fun getCount(): Int {
                    return list.size
                }

            }.apply {
                this@run.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                    }

                    override fun onPageSelected(p0: Int) {
                        // getItem builds the page through VideoPlatFragment.starter, and startPlay
                        // runs only if that fragment is already attached.
                        val fragment = getItem(p0)
                        if (fragment.isAdded) {
                            fragment.startPlay()
                        }
                    }

                    override fun onPageScrollStateChanged(p0: Int) {

                    }

                })
            }
        }
        // Without a "position" extra, or with no extras, the pager opens on page 0; passing false
        // skips the scroll animation.
        rv_video_list.setCurrentItem(intent.extras?.getInt("position", 0) ?: 0, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_play
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Finishes through the shared-element exit transition, so the video view animates back into
     * the caller's preview.
     */
    override fun onBackPressed() {
        supportFinishAfterTransition()
    }

    private fun setData(video: VideoInfoBean) {

    }

    /**
     * The avatar, follow and one-to-one buttons first check the uid from AppConfig, and a value of
     * "-1" sends the user to login. The share button opens its dialog without that check.
     */
    private fun setListener(video: VideoInfoBean) {
        iv_video_head.setOnClickListener {
            if (AppConfig.getInstance().uid == "-1") {
                LoginUtil.forwardLogin(mContext)
                return@setOnClickListener
            }
            UserInfoActivityNew2.start(mContext, bean?.uid ?: "")
        }

        iv_video_attention.setOnClickListener {
            if (AppConfig.getInstance().uid == "-1") {
                LoginUtil.forwardLogin(mContext)
                return@setOnClickListener
            }
            // The button hides only when the callback returns 1; bean then records "1" as its
            // follow state, and any other result or null changes nothing.
            HttpUtil.setAttention(bean?.uid, object : CommonCallback<Int>() {
                override fun callback(isAttention: Int?) {
                    if (isAttention != null) {
                        if (isAttention == 1) {
                            bean?.setIsattent(isAttention.toString())
                            if (iv_video_attention.isShown) {
                                iv_video_attention.visibility = View.GONE
                            }
                        }
                    }
                }
            })
        }
        tv_video_share.setOnClickListener {
            val fragment = VideoShareFragment()
            val bundle = Bundle()
            bundle.putParcelable("bean", bean)
            fragment.arguments = bundle
            fragment.show(supportFragmentManager, "VideoShareFragment")
        }
        tv_video_oto.setOnClickListener {
            oto(video)
        }
    }

    private fun replay() {
    }

    private fun showCommentDialog(bean: VideoBean) {
        val fragment = CommentFragment()
        val bundle = Bundle()
        bundle.putParcelable("bean", bean)
        fragment.arguments = bundle
        fragment.show(supportFragmentManager, "CommentFragment")
    }

    /**
     * A confirm dialog shows the per-minute cost and the coin name from the app config. On confirm
     * it starts a call invite through OtoOChatPresenter as the audience side.
     */
    private fun oto(video: VideoInfoBean) {
        if (AppConfig.getInstance().uid == "-1") {
            LoginUtil.forwardLogin(mContext)
            return
        }
        val u = AppConfig.getInstance().userBean
        val chat = OtoOChatPresenter(mContext, OtoOChatPresenter.AUDIENCE)
        val avatar = video.userinfo.avatar
        DialogUitl.confirmDialog_noTit(mContext,"每分钟需支付${video.userinfo.cost}${AppConfig.getInstance().config!!.name_coin}","","",false,object : DialogUitl.Callback{
            override fun confirm(dialog: Dialog?) {
                dialog?.dismiss()
                // The callback must be set before checkIm runs. A hangup that asks to send a
                // message sends a second invite with code 7, and delayed shows the appointment
                // dialog with the host's avatar and msg_yuyue.
                chat.setCallBack(object : OtoOChatPresenter.CallBack{
                    override fun hangup(isSendMsg: Boolean) {
                        if (isSendMsg) {
                            chat.checkIm(u!!.user_nicename + WordUtil.getString(R.string.invite1v13),
                                    video.uid,
                                    7)
                        }
                    }

                    override fun delayed() {
                        chat.showAppointmentDialog(avatar,
                                video.userinfo.msg_yuyue)
                    }
                })

                // The first invite uses code 1, and the Runnable opens the same appointment dialog
                // as delayed.
                chat.checkIm(u!!.user_nicename + WordUtil.getString(R.string.invite1v1), video.uid, 1, Runnable {
                    chat.showAppointmentDialog(avatar,
                            video.userinfo.msg_yuyue)
                })

            }

            override fun cancel(dialog: Dialog?) {
                dialog?.dismiss()
            }
        }).show()

    }

    fun setCommentNum(num: String) {
        if (TextUtils.isEmpty(num)) return
    }

    // Moves the pager on to the next video when an event arrives
    @Subscribe
    fun msg(text: String) {
        L.e("------------->$text + ${rv_video_list.adapter?.count}")
        // The next index is compared with the adapter count, which is 0 when there is no adapter.
        // For example, with 5 pages on page 1 it scrolls with animation to page 2, and any index
        // above the count returns without moving.
        var nextPosition = rv_video_list.currentItem + 1
        nextPosition = if (nextPosition > (rv_video_list.adapter?.count ?: 0)) {
            return
        } else nextPosition
        rv_video_list.setCurrentItem(nextPosition, true)
    }
}
