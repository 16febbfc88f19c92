/*
 * Shows another user's profile page: it reads a user id from the launching intent, fetches that
 * user's home data over HTTP and fills a collapsing header, a photo banner, a row of stars, the
 * follow controls, a call button and a four-tab pager. Control runs from main through
 * setViewListener, which installs the scroll, tab-colour and retry listeners, into
 * requestRemoteData. Its success callback parses the first info string into both UserBeanNew and
 * UserBean and passes them, with the raw JSONObject, to setViewData. The OtoOChatPresenter built
 * on each successful load is shared by the call button handlers and by onMsg, which reacts to
 * OtooTalkEvent bus events. onNewIntent reuses the open screen for another id by replacing toId
 * and fetching again.
 */
package com.tm.live.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.bean.AlbumBean
import com.tm.live.bean.LiveCommentBean
import com.tm.live.bean.UserBean
import com.tm.live.bean.UserBeanNew
import com.tm.live.event.OtooTalkEvent
import com.tm.live.fragment.MyVideoFragment
import com.tm.live.glide.ImgLoader
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.http.JsonBean
import com.tm.live.interfaces.CommonCallback
import com.tm.live.presenter.OtoOChatPresenter
import com.tm.live.ui.activity.ChatRoomActivity
import com.tm.live.ui.fragment.LifeCircleFragment
import com.tm.live.ui.fragment.PhoneListFragment
import com.tm.live.ui.fragment.UserInfoMainFragment
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.DpUtil
import com.tm.live.utils.DrawableUtil
import com.tm.live.utils.LoginUtil
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.UMengEvent
import com.tm.live.utils.WordUtil
import com.tm.live.utils.colorEvaluate
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader
import com.youth.banner.transformer.StackTransformer

import kotlinx.android.synthetic.main.activity_userinfo_new3.*

import kotlin.math.abs

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import qiu.niorgai.StatusBarCompat

class UserInfoActivityNew2 : AbsActivity() {

    /**
     * Stays null until the first successful load and is replaced on every later one, so the call
     * handlers and onMsg check it before use.
     */
    var mOtoOChatPresenter: OtoOChatPresenter? = null
    /**
     * Target user id, read in main and onNewIntent; every request uses it, and it is compared with
     * the logged-in uid to hide the bottom bar.
     */
    var toId = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_userinfo_new3
    }

    override fun main() {
        // An empty id ends the screen with an error toast before any view is set up or any request
        // is sent.
        toId = intent.getStringExtra(KEY_TO_ID)
        if (TextUtils.isEmpty(toId)) {
            ToastUtil.show(getString(R.string.txt_error))
            finish()
            return
        }
        tl_detail_toolbar.title = ""
        setSupportActionBar(tl_detail_toolbar)
        tl_detail_toolbar.setNavigationOnClickListener { onBackPressed() }

        val layoutParams = abl_detail_top.layoutParams as CoordinatorLayout.LayoutParams
        // A negative top margin equal to the status bar height pulls the app bar up behind the
        // status bar, which onFinish later makes translucent.
        layoutParams.topMargin = -getStatusBarHeight(mContext)
        abl_detail_top.requestLayout()

        val layoutParamsToolBar =
            tl_detail_toolbar.layoutParams as CollapsingToolbarLayout.LayoutParams
        // The toolbar is pushed back down by the same height plus 1 dp, so its navigation button
        // sits below the status bar while the header image runs under it.
        layoutParamsToolBar.topMargin = getStatusBarHeight(mContext) + DpUtil.dp2px(1)
        tl_detail_toolbar.requestLayout()
        // Listeners go in before the request, so the retry button and scroll effects already work
        // while the first load is running.
        setViewListener()
        requestRemoteData()
    }

    private fun setViewListener() {
        abl_detail_top.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset is 0 when fully expanded and grows negative as the bar collapses,
                // so its absolute value over totalScrollRange gives a 0 to 1 ratio; for example
                // -300 over 400 gives 0.75, which sets the title alpha to 0.75 and calls
                // changeStatusBarTextColor(false).
                var offset = abs(verticalOffset * 1.0f)
                offset /= appBarLayout?.totalScrollRange!!
                if (offset < 0) {
                    offset = 0f
                } else if (offset > 1) {
                    offset = 1f
                }
                tv_detail_title.alpha = offset
                // Past 80 percent collapse the status bar text colour is switched by calling with
                // true; at 0.8 or below it is called with false.
                if (offset > 0.8) {
                    changeStatusBarTextColor(true)
                } else {
                    changeStatusBarTextColor(false)

                }
            }
        })
        ll_detail_contributes_root.setOnClickListener {
            // Opens OrderActivity for this user with "touid" and type 2.
            val intent = Intent(mContext, OrderActivity::class.java)
            intent.putExtra("touid", toId)
            intent.putExtra("type", 2)
            mContext.startActivity(intent)
        }
        vp_detail_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Holds the page that was current when a drag began; state 1 is the dragging state.
            var viewPagerIndex = 0
            override fun onPageScrollStateChanged(state: Int) {
                if (state == 1) {
                    viewPagerIndex = vp_detail_content.currentItem
                }
            }

            // Cross-fades the tab titles of the page at position and its right-hand neighbour: at
            // offset 0 the left title is #000000 and the right #999999, at 0.5 both are midway, at
            // 1 they are swapped. Both branches apply the same fade, whichever page the drag
            // started from.
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                val startColor = Color.parseColor("#000000")
                val endColor = Color.parseColor("#999999")
                if (viewPagerIndex == position) {
                    // The last page has no right-hand neighbour, so this returns before asking for
                    // a title past the end; with 4 tabs, position 3 returns here.
                    if (vp_detail_content.adapter != null && position + 1 == vp_detail_content.adapter!!.count)
                        return
                    tl_detail_tabs.getTitleView(position)
                        .setTextColor(colorEvaluate(positionOffset, startColor, endColor))
                    tl_detail_tabs.getTitleView(position + 1)
                        .setTextColor(colorEvaluate(positionOffset, endColor, startColor))
                } else {
                    if (vp_detail_content.adapter != null && position + 1 == vp_detail_content.adapter!!.count)
                        return
                    tl_detail_tabs.getTitleView(position)
                        .setTextColor(colorEvaluate(positionOffset, startColor, endColor))
                    tl_detail_tabs.getTitleView(position + 1)
                        .setTextColor(colorEvaluate(positionOffset, endColor, startColor))
                }
            }

            override fun onPageSelected(position: Int) {

            }
        })
        // Retry shows a loading dialog and fetches again; onFinish dismisses the dialog when that
        // request ends.
        tv_empty_try.setOnClickListener {
            loadingDialog = DialogUitl.loadingDialog(mContext);
            if (null != loadingDialog)
                loadingDialog?.show()
            requestRemoteData()
        }
    }

    /**
     * 获取远程数据
     */
    private fun requestRemoteData() {
        // onStart hides the content and shows the progress bar; onFinish hides it, makes the
        // status bar translucent and closes the retry dialog; onError shows the empty view, whose
        // retry button starts another request.
        HttpUtil.getUserHome(toId, object : HttpCallback() {
            override fun onStart() {
                ll_detail_root.visibility = View.GONE
                pb_detail_progress.visibility = View.VISIBLE
                super.onStart()
            }

            override fun onFinish() {
                super.onFinish()
                pb_detail_progress.visibility = View.GONE
                StatusBarCompat.translucentStatusBar(this@UserInfoActivityNew2)
                changeStatusBarTextColor(true)
                if (null != loadingDialog && loadingDialog!!.isShowing)
                    loadingDialog?.dismiss()
            }

            override fun onError(response: Response<JsonBean>?) {
                super.onError(response)
                view_empty.visibility = View.VISIBLE
                pb_detail_progress.visibility = View.GONE
                ll_detail_root.visibility = View.GONE
            }

            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                // A success with no payload is treated as an error and closes the screen.
                if (info == null || info.isEmpty()) {
                    ToastUtil.show(getString(R.string.txt_error))
                    finish()
                    return
                }
                view_empty.visibility = View.GONE
                pb_detail_progress.visibility = View.GONE
                ll_detail_root.visibility = View.VISIBLE
                // The first info string is parsed once and mapped into two bean types from the
                // same object; the raw JSONObject is also kept for fields read later by key, such
                // as avatar, msg_yuyue, xianmian, cost, msg_xianmian and pingjia.
                val jsonObject = JSON.parseObject(info[0])
                val bean = JSON.toJavaObject(jsonObject, UserBeanNew::class.java)
                val userBean = JSON.toJavaObject(jsonObject, UserBean::class.java)
                // The presenter is created from UserBean before the UserBeanNew null check, so it
                // exists even when the screen then closes.
                mOtoOChatPresenter = OtoOChatPresenter(mContext, userBean, OtoOChatPresenter.AUDIENCE)
                if (bean == null) {
                    ToastUtil.show(getString(R.string.txt_error))
                    finish()
                    return
                }
                setViewData(bean, userBean, jsonObject)
            }
        })
    }

    /**
     * Set by the bottom follow button just before it changes the checkbox from code, so the
     * checkbox listener skips that one change and does not send a second setAttention request.
     */
    var isFromUser = false

    /**
     * 绑定首页数据
     */
    private fun setViewData(bean: UserBeanNew, toUser: UserBean, obj: JSONObject) {
        // Fills every view from the loaded beans and rebuilds the banner, stars, listeners and
        // pager; it runs again on each retry or new intent.
        UMengEvent.lookAnchorEvent(mContext, toId, bean.user_nicename)

        //设置底部菜单
        if (toId == AppConfig.getInstance().uid) {
            // The bottom bar is hidden when the profile shown is the logged-in user's own.
            ll_detail_bottom.visibility = View.GONE
        } else {
            ll_detail_bottom.visibility = View.VISIBLE
        }
        //开通一对一才可以显示
        if (toUser.isauth) {
            tv_detail_oto.visibility = View.VISIBLE
        } else {
            tv_detail_oto.visibility = View.GONE
        }
        //职业
        if (TextUtils.isEmpty(bean.jobs)) {
            tv_detail_job.visibility = View.GONE
        } else {
            tv_detail_job.visibility = View.VISIBLE
            tv_detail_job.text = bean.jobs
        }
        // Distance is shown only when the server allows it and the text is not empty.
        if (bean.isShowDistance) {
            if (TextUtils.isEmpty(bean.autoDistance)) {
                tv_detail_distance.visibility = View.GONE
            } else {
                tv_detail_distance.visibility = View.VISIBLE
                tv_detail_distance.text = bean.autoDistance
            }
        } else {
            tv_detail_distance.visibility = View.GONE
        }
        tv_detail_title.text = bean.user_nicename

        //设置banner大小与图片
        val display = windowManager.defaultDisplay
        val displayWidth = display.width
        // Makes the banner square: height equals the screen width, so a 1080 px wide screen gives
        // a 1080 px tall banner.
        banner_detail_banner.layoutParams.height = (displayWidth * 1.0f).toInt()
        banner_detail_banner.requestLayout()
        // Measuring with unspecified size gives the label's natural height before layout, so its
        // top margin puts it 25 dp above the banner's bottom edge, for example 1080 - 40 - 25 dp.
        tv_banner_page.measure(0, 0)
        val measuredHeight = tv_banner_page.measuredHeight
        val layoutParams = tv_banner_page.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin =
            (displayWidth - measuredHeight - DpUtil.dp2px(25))
        tv_banner_page.requestLayout()
        banner_detail_banner.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                // Banner items are the PhotosBean objects passed to setImages, so the path is cast
                // back to read its img.
                ImgLoader.display(
                    (path as UserBeanNew.PhotosBean).img,
                    imageView,
                    R.mipmap.bg_holder_1
                )
            }
        })
        banner_detail_banner.setImages(bean.photos)
        banner_detail_banner.setPageTransformer(true, StackTransformer())
        banner_detail_banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(p0: Int) {
                val size = bean.photos.size
                // p0 is shown as it is unless it exceeds the photo count, in which case 1 is
                // shown; with 3 photos, 2 gives "2/3" and 4 gives "1/3".
                val index = (if (p0 > size) 1 else p0).toString() + "/" + size
                tv_banner_page.text = index
            }

        })
        banner_detail_banner.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(p0: Int) {
                // Copies id, uid and img of every photo into AlbumBean and opens the viewer at the
                // clicked index.
                val albumBeanList: MutableList<AlbumBean> = mutableListOf()
                for (photosBean in bean.photos) {
                    val bean = AlbumBean()
                    bean.id = photosBean.id
                    bean.uid = photosBean.uid
                    bean.img = photosBean.img
                    albumBeanList.add(bean)
                }
                ShowImageActivity.starter(mContext, albumBeanList, p0, false)
            }
        })
        banner_detail_banner.start()
        // Old stars are cleared so reloads do not stack them; one 16 dp star is added per
        // star_anchor, with 5 dp gaps after the first, and a count of 0 leaves the row empty.
        ll_detail_star_root.removeAllViews()
        for (i in 0 until bean.star_anchor) {
            val imageView = ImageView(mContext)
            imageView.setImageResource(R.mipmap.ic_star)
            val dp2px = DpUtil.dp2px(16)
            val layoutParams = LinearLayout.LayoutParams(dp2px, dp2px)
            if (i != 0) {
                layoutParams.leftMargin = DpUtil.dp2px(5)
            }
            ll_detail_star_root.addView(imageView, layoutParams)
        }
        tv_detail_name.text = bean.user_nicename
        tv_detail_signature.text = bean.signature
        tv_detail_fans.text = bean.fans
        val config = AppConfig.getInstance().config
        // Builds the price suffix from the configured coin name when config is loaded, otherwise
        // uses the plain string.
        val ticketName =
            if (config != null) String.format(
                getString(R.string.txt_use_money2),
                config.name_coin
            ) else getString(R.string.txt_use_money)
        val costStr = bean.cost.toString() + ticketName
        tv_detail_cost.text = costStr
        tv_detail_cost.measure(0, 0)
        val measuredHeightCost = tv_detail_cost.measuredHeight
        // A radius of half the measured height gives a pill shape; a 60 px tall label gets 30 px
        // corners.
        val radius = (measuredHeightCost * 1.0f) / 2
        tv_detail_cost.background = DrawableUtil.createRectangleDrawable(
            Color.parseColor("#FCF6F8"),
            radius,
            radius,
            radius,
            radius
        )
        // 点击关注按钮
        cb_detail_attention.isChecked = "1" == bean.isattention
        if ("1" == bean.isattention) {
            cb_detail_bottom_attention.setImageResource(R.mipmap.icon_guanzhu_s)
        } else {
            cb_detail_bottom_attention.setImageResource(R.mipmap.icon_guanzhu)
        }
        // A uid of "-1" means not logged in and sends the user to login; otherwise one
        // setAttention call toggles the follow state on the server.
        cb_detail_attention.setOnCheckedChangeListener { _, isChecked ->
            if (AppConfig.getInstance().uid == "-1") {
                LoginUtil.forwardLogin(mContext)
                return@setOnCheckedChangeListener
            }
            if (isFromUser) {
                isFromUser = false
                return@setOnCheckedChangeListener
            }
            isFromUser = false
            HttpUtil.setAttention(toId, object : CommonCallback<Int>() {
                override fun callback(bean: Int?) {
                    // A result of 1 means the user is now followed; any other value, null
                    // included, is shown as unfollowed.
                    if (bean != null && bean == 1) {
                        ToastUtil.show("关注成功")
                        cb_detail_attention.text = "已关注"
                        cb_detail_bottom_attention.setImageResource(R.mipmap.icon_guanzhu_s)
                    } else {
                        cb_detail_attention.text = "关注"
                        ToastUtil.show("取消关注成功")
                        cb_detail_bottom_attention.setImageResource(R.mipmap.icon_guanzhu)
                    }
                }
            })
        }
        // Sends the same toggle request as the checkbox, then sets the checkbox to the result with
        // isFromUser raised so that listener returns early.
        cb_detail_bottom_attention.setOnClickListener {
            if (AppConfig.getInstance().uid == "-1") {
                LoginUtil.forwardLogin(mContext)
                return@setOnClickListener
            }
            HttpUtil.setAttention(toId, object : CommonCallback<Int>() {
                override fun callback(bean: Int?) {
                    if (bean != null && bean == 1) {
                        ToastUtil.show("关注成功")
                        cb_detail_attention.text = "已关注"
                        cb_detail_bottom_attention.setImageResource(R.mipmap.icon_guanzhu_s)
                    } else {
                        cb_detail_attention.text = "关注"
                        ToastUtil.show("取消关注成功")
                        cb_detail_bottom_attention.setImageResource(R.mipmap.icon_guanzhu)
                    }
                    isFromUser = true
                    cb_detail_attention.isChecked = (bean != null && bean == 1)
                }
            })
        }
        ll_detail_message.setOnClickListener {
            // Opens the chat room with the target's id, nickname, avatar and auth flag.
            ChatRoomActivity.start(
                mContext,
                toUser.id,
                toUser.user_nicename,
                toUser.avatar,
                toUser.isIsauth
            )
        }
        // Online values 0 to 5 show "预约Ta"; any other value shows "与ta视频".
        tv_info_status.text = if (bean.online != 0 && bean.online != 1 && bean.online != 2
            && bean.online != 3
            && bean.online != 4
            && bean.online != 5
        ) "与ta视频" else "预约Ta"
        tv_detail_oto.setOnClickListener {
            // The call needs storage, Wi-Fi state, microphone and camera; it starts only when all
            // of them are granted, and a refusal shows a toast.
            val permissions = Permissions.build(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
            )
            SoulPermission.getInstance().checkAndRequestPermissions(permissions,
                object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                        val avatar = obj.getString("avatar")
                        val msgYuyue = obj.getString("msg_yuyue")
                        val selfBean = AppConfig.getInstance().userBean
                        // With xianmian 0 the tip is built as a per-minute price from cost and the
                        // coin name; otherwise the server's msg_xianmian text is used.
                        val msgLook = if (obj.getIntValue("xianmian") == 0)
                            "每分钟需支付" + obj.getString("cost") + AppConfig.getInstance().config?.name_coin.orEmpty()
                        else obj.getString("msg_xianmian")
                        // Online 0, 1 or 2 starts the invite right away with checkIm type 1; on
                        // hangup with isSendMsg a second checkIm of type 7 is sent.
                        if (bean.online == 0 || bean.online == 1 || bean.online == 2) {
                            if (mOtoOChatPresenter != null) {
                                mOtoOChatPresenter?.setCallBack(object :
                                    OtoOChatPresenter.CallBack {
                                    override fun delayed() {
                                    }

                                    override fun hangup(isSendMsg: Boolean) {
                                        if (isSendMsg)
                                            mOtoOChatPresenter!!.checkIm(
                                                selfBean.user_nicename + WordUtil.getString(R.string.invite1v13),
                                                toId,
                                                7
                                            )
                                    }
                                })
                                mOtoOChatPresenter?.checkIm(
                                    selfBean.user_nicename + WordUtil.getString(R.string.invite1v1),
                                    toId,
                                    1,
                                    Runnable { }
                                )
                            }
                        } else {
                            // Any other online value first shows a tip dialog with msgLook; on
                            // confirm the same invite is sent, and both the delayed callback and
                            // the checkIm runnable open the appointment dialog with the avatar and
                            // msg_yuyue.
                            DialogUitl.otoCallTipDialog(
                                mContext,
                                true,
                                msgLook
                            ) {
                                if (mOtoOChatPresenter != null) {
                                    mOtoOChatPresenter?.setCallBack(object :
                                        OtoOChatPresenter.CallBack {
                                        override fun delayed() {
                                            mOtoOChatPresenter?.showAppointmentDialog(
                                                avatar,
                                                msgYuyue
                                            )
                                        }

                                        override fun hangup(isSendMsg: Boolean) {
                                            if (isSendMsg)
                                                mOtoOChatPresenter!!.checkIm(
                                                    selfBean.user_nicename + WordUtil.getString(R.string.invite1v13),
                                                    toId,
                                                    7
                                                )
                                        }
                                    })
                                    mOtoOChatPresenter?.checkIm(
                                        selfBean.user_nicename + WordUtil.getString(R.string.invite1v1),
                                        toId, 1, Runnable {
                                            mOtoOChatPresenter?.showAppointmentDialog(
                                                avatar,
                                                msgYuyue
                                            )
                                        })
                                }
                            }
                        }
                    }

                    override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                        ToastUtil.show("无法访问相机、麦克风等权限，不能进行视频通话")
                    }
                })
        }
        // A limit of 4 keeps every one of the four pages alive once created.
        vp_detail_content.offscreenPageLimit = 4
        vp_detail_content.adapter =
            object : FragmentStatePagerAdapter(supportFragmentManager) {
                // getCount returns 4, so the pager asks only for positions 0 to 3; page 0 parses
                // the pingjia array into comments each time it is created.
                override fun getItem(position: Int): Fragment {
                    return when (position) {
                        0 -> {
                            val pingjia = obj.getString("pingjia")
                            val userList = JSON.parseArray(pingjia, LiveCommentBean::class.java)
                            UserInfoMainFragment.newInstance(bean, toUser, userList)
                        }
                        1 -> {
                            val videoFragment = MyVideoFragment()
                            val bundle = Bundle()
                            bundle.putString("touid", bean.id)
                            videoFragment.arguments = bundle
                            videoFragment
                        }
                        2 -> {
                            PhoneListFragment.newInstance(bean.id, false)
                        }
                        3 -> {
                            LifeCircleFragment.newInstance(toUser, true)
                        }
                        else -> {
                            val videoFragment = MyVideoFragment()
                            val bundle = Bundle()
                            bundle.putString("touid", bean.id)
                            videoFragment.arguments = bundle
                            videoFragment
                        }
                    }
                }

                override fun getCount(): Int {
                    return titles.size
                }

                // Title order must match the positions in getItem, and its length sets the page
                // count.
                val titles = arrayOf("Ta的资料", "视频", "相册", "生活圈")
                override fun getPageTitle(position: Int): CharSequence? {
                    return titles[position]
                }
            }
        // The tabs are bound after the adapter is set so they can read its page titles.
        tl_detail_tabs.setViewPager(vp_detail_content)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent keeps the current profile; otherwise the new id replaces toId and the
        // whole page reloads through requestRemoteData.
        if (intent == null) {
            return
        }
        toId = intent.getStringExtra(KEY_TO_ID)
        requestRemoteData()
    }

    /**
     * Created only by the retry button, then shown and closed around the request it starts.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Runs on the main thread; it marks the current call as handled and closes its dialog, and
     * does nothing before the first successful load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsg(e: OtooTalkEvent) {
        if (mOtoOChatPresenter != null) {
            mOtoOChatPresenter?.setHandled(true)
            mOtoOChatPresenter?.dismissCallDialog()
        }
    }

    companion object {

        private const val KEY_TO_ID = "KEY_TO_ID"

        /**
         * Launches the profile for toId under KEY_TO_ID, the key main and onNewIntent read back.
         */
        fun start(context: Context, toId: String) {
            val intent = Intent(context, UserInfoActivityNew2::class.java)
            intent.putExtra(KEY_TO_ID, toId)
            context.startActivity(intent)
        }
    }

}
