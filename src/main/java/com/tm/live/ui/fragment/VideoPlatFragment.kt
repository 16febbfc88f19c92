/*
 * Plays a single short video from a VideoBean passed in the arguments, and builds the overlay
 * around it: author info, follow, like, gift, share and a paid one-on-one call. onSetViewData
 * creates one TXVodPlayer bound to the layout's video view. startPlay then fetches the video
 * details over HTTP, parses the first info string into VideoInfoBean and hands it to setListener
 * and then setData, which restarts the player on the fetched URL and fills the views. Visibility
 * changes, lifecycle callbacks and the call callbacks pause and resume that shared player and
 * view, and a play-end event calls startPlay again so the clip loops.
 */
package com.tm.live.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.UserInfoActivityNew2
import com.tm.live.bean.GiftBean
import com.tm.live.bean.ReceiveGiftBean
import com.tm.live.bean.UserBean
import com.tm.live.bean.VideoBean
import com.tm.live.bean.VideoInfoBean
import com.tm.live.event.OtooTalkEvent
import com.tm.live.fragment.LiveGiftFragment
import com.tm.live.fragment.VideoShareFragment
import com.tm.live.glide.ImgLoader
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.interfaces.CommonCallback
import com.tm.live.presenter.OtoOChatPresenter
import com.tm.live.ui.fragment.base.BaseFragment
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.L
import com.tm.live.utils.LiveAnimHelper
import com.tm.live.utils.LoginUtil
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.WordUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also acts as the gift dialog's OnSendGiftCall, so a gift picked in giftFragment comes back
 * through onSendGift below.
 */
class VideoPlatFragment: BaseFragment(), LiveGiftFragment.OnSendGiftCall {
    //视频播放器
    private var player: TXVodPlayer? = null
    //数据
    private var bean: VideoBean? = null
    /**
     * Created on the first gift whose response carries a ReceiveGiftBean, bound to ll_video_normal
     * and svg_video_luxury, and reused for later gifts.
     */
    private var liveAnimHelper: LiveAnimHelper? = null
    //礼物弹窗
    private val giftFragment= LiveGiftFragment()
    //连麦
    private var otoOChatPresenter: OtoOChatPresenter? = null
    companion object{
        /**
         * Stores the bean under the key "bean", the same key that startPlay, onSetViewData and the
         * share dialog read it back from.
         */
        fun starter(bean: VideoBean): VideoPlatFragment{
            val bundle = Bundle()
            bundle.putParcelable("bean",bean)
            return VideoPlatFragment().apply { arguments=bundle }
        }
    }
    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        isLazy = true
    }
    override fun onCreateView(): View {
        return inflate(R.layout.item_video_play)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
    }
    fun startPlay(){
        // The bean is read again from the arguments on every call, so startPlay works the same
        // from onVisible, from onSetViewData and from the play-end loop. With no arguments the id
        // passed is null.
        bean = arguments?.getParcelable("bean")
        HttpUtil.getVideoInfo(bean?.id, object : HttpCallback(){
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                // The response can arrive after the fragment's view is gone; returning here keeps
                // the requireView calls in setListener and setData from throwing.
                if(view == null) return
                if(code != 0){
                    ToastUtil.show(msg)
                    return
                }
                // Only info[0] is used below, so a null or empty array is reported as a generic
                // error.
                if(info.isNullOrEmpty()){
                    ToastUtil.show(getString(R.string.txt_error))
                    return
                }
                var video: VideoInfoBean? = null
                // A parse exception is swallowed and leaves video null, so a malformed response
                // ends in the same error toast as an empty parse result.
                try {
                    video = JSON.parseObject(info[0],VideoInfoBean::class.java)
                }catch (e: Exception){
                }
                if(video == null){
                    ToastUtil.show(getString(R.string.txt_error))
                    return
                }
                // Listeners are set before the data, and every successful fetch sets them again,
                // replacing the previous click listeners because a view keeps only one
                // OnClickListener.
                setListener(video)
                setData(video)
            }
        })
    }
    override fun onVisible() {
        super.onVisible()
        // requireView throws if the view is gone; the null check only covers a layout that has no
        // preview image.
        if(requireView().findViewById<ImageView>(R.id.iv_video_preview) == null) return
        // Puts the thumbnail up before the network round trip so the video area is not blank while
        // startPlay waits for details.
        ImgLoader.display(bean?.thumb,requireView().findViewById(R.id.iv_video_preview))
        startPlay()
    }

    override fun onInVisible() {
        super.onInVisible()
        // Only a player that is actually playing is stopped here. One already paused by onPause is
        // left as it is.
        if(player?.isPlaying==true){
            //停止此处的播放
            requireView().findViewById<TXCloudVideoView>(R.id.vv_video_play)?.stop(true)
            // stopPlay(true) also clears the last rendered frame, so the preview image is shown
            // again and reloaded to cover the empty video area.
            player?.stopPlay(true)
            requireView().findViewById<ImageView>(R.id.iv_video_preview)?.visibility=View.VISIBLE
            if(requireView().findViewById<ImageView>(R.id.iv_video_preview) != null) {
                ImgLoader.display(bean?.thumb, requireView().findViewById(R.id.iv_video_preview))
            }
        }
    }

    override fun onPause() {
        L.e("--------------------------------onPause")
        // Both the video view and the player are paused before super.onPause, mirroring onResume.
        requireView().findViewById<TXCloudVideoView>(R.id.vv_video_play).onPause()
        player?.pause()
        super.onPause()
    }

    override fun onResume() {
        // While AppConfig reports an open one-on-one dialog, playback stays paused on resume; the
        // call callbacks in oto2 and onMsg resume it themselves once the call flow ends.
        if(!AppConfig.getInstance().isAlHave1v1Dialog) {
            requireView().findViewById<TXCloudVideoView>(R.id.vv_video_play).onResume()
            player?.resume()
        }
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Goes through mRootView instead of requireView, because by onDestroy the fragment's view
        // has already been destroyed and requireView would throw.
        mRootView.findViewById<TXCloudVideoView>(R.id.vv_video_play)?.onDestroy()
        player?.stopPlay(true)
    }

    override fun onSetViewData() {
        super.onSetViewData()
        // The single player for this fragment; every other method reaches it with ?., so calls
        // made before this point do nothing.
        player = TXVodPlayer(mContext)
        player?.setPlayerView(requireView().findViewById(R.id.vv_video_play))
        //设置播放监听
        player?.setPlayListener(object : ITXLivePlayListener{
            override fun onPlayEvent(event: Int, param: Bundle?) {
                // Network loss, missing file and resolution changes are matched only so that they
                // fall into an empty branch.
                when(event){
                    // 监听播放状态 ---
                    TXLiveConstants.PLAY_ERR_NET_DISCONNECT,
                    TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND,
                    TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION -> {
                        //不处理
                    }
                    // Looping is done by fetching the details again: startPlay issues a new
                    // request, and setData stops the player and starts the returned URL from the
                    // start.
                    TXLiveConstants.PLAY_EVT_PLAY_END -> {//视频播放完毕
                        //循环播放
                        startPlay()
                    }
                    // While buffering, the spinner and the thumbnail are shown together so the
                    // user sees a still frame rather than black.
                    TXLiveConstants.PLAY_EVT_PLAY_LOADING ->{//视频播放loading
                        requireView().findViewById<ProgressBar>(R.id.loading)?.visibility = View.VISIBLE
                        if(requireView().findViewById<ImageView>(R.id.iv_video_preview) != null) {
                            ImgLoader.display(bean?.thumb, requireView().findViewById(R.id.iv_video_preview))
                        }
                    }

                    // On the first played frame the spinner and preview are hidden so the video
                    // itself is visible.
                    TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {//视频播放开始
                        L.e("player?------>播放开始")
                        requireView().findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_video_preview)?.visibility = View.GONE
                        param?:return
                    }
                    TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {//视频播放进度
                        // Progress events without a bundle are ignored.
                        param?:return
                        val duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION)
                        val progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS)
                        // max is set before progress so that the new value is not clamped by an
                        // older, smaller max. For example, duration 30 and progress 12 give max 30
                        // and a bar 12 of 30, or 40 percent, full.
                        requireView().findViewById<ProgressBar>(R.id.pb_video_progress)?.max=duration
                        requireView().findViewById<ProgressBar>(R.id.pb_video_progress)?.progress=progress
                    }
                    // The first key frame is only logged.
                    TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME -> {
                        //收到首帧
                        L.e("player?------bundle>${param.toString()}")
                    }
                }
            }

            override fun onNetStatus(status: Bundle?) {
            }

        })
        // Hardware decoding is turned off and the render rotation is fixed to portrait before any
        // URL is started.
        player?.enableHardwareDecode(false)
        player?.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
        // Autoplay lets startPlay(video.href) in setData begin playback without a separate resume
        // call.
        player?.setAutoPlay(true)
        val config = TXVodPlayConfig()
        // Downloaded video is cached in the app's cache directory, keeping at most 10 cached
        // items.
        config.setCacheFolderPath(mContext.cacheDir.absolutePath)
        config.setMaxCacheItems(10)
        player?.setConfig(config)
        // Without a bean there is nothing to play, so the host activity is closed instead of
        // showing an empty page.
        bean = arguments?.getParcelable("bean")
        if(bean == null){
            ToastUtil.show(getString(R.string.txt_error))
            activity?.finish()
            return
        }else{
            // The thumbnail goes up first; startPlay then replaces it with video once the details
            // arrive and playback begins.
            ImgLoader.display(bean?.thumb,requireView().findViewById<ImageView>(R.id.iv_video_preview))
            startPlay()
        }
    }
    /**
     * 设置监听
     */
    private fun setListener(video: VideoInfoBean) {
        //头像
        requireView().findViewById<ImageView>(R.id.iv_video_head).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                //进入用户个人主页
                if (AppConfig.getInstance().getUid()=="-1"){
                    LoginUtil.forwardLogin(mContext)
                }else{
                    // The profile opened uses the uid from the argument bean, not from the fetched
                    // details, and falls back to an empty string.
                    UserInfoActivityNew2.start(mContext,bean?.uid?:"")
                }
            }
        } )
        //礼物
        requireView().findViewById<ImageView>(R.id.iv_video_gift).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Showing a DialogFragment that is already added throws, so a second tap while the
                // dialog is open is ignored.
                if (!giftFragment.isAdded) {
                    // The callback is set before each show so that the chosen gift is delivered to
                    // this fragment's onSendGift.
                    giftFragment.onSendGiftCall = this@VideoPlatFragment
                    fragmentManager?.let {
                        giftFragment.show(it, "GiftFragment")
                    }
                }
            }
        })
        //关注
        requireView().findViewById<ImageView>(R.id.iv_video_attention).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppConfig.getInstance().getUid()=="-1"){
                    LoginUtil.forwardLogin(mContext)
                }else {
                    // The callback result decides the icon: 1 means now followed, any other value
                    // means not followed.
                    HttpUtil.setAttention(
                        bean?.uid,
                        object : CommonCallback<Int>() {
                        override fun callback(isAttention: Int?) {
                            // The result is stored as text; a null result becomes "null", which
                            // setData's check treats the same as not followed.
                            bean?.isattent = isAttention.toString()
                            if (isAttention == 1) {
                                ToastUtil.show("关注成功")
                                // view?. is used because the reply can come after the view is
                                // destroyed.
                                view?.findViewById<ImageView>(R.id.iv_video_attention)?.setImageResource(R.mipmap.icon_video_follow)
                            } else {
                                ToastUtil.show("取消关注成功")
                                view?.findViewById<ImageView>(R.id.iv_video_attention)?.setImageResource(R.mipmap.icon_video_unfollow)
                            }
                        }
                        }
                    )
                }

            }
        })
        //分享
        requireView().findViewById<TextView>(R.id.tv_video_share).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The share dialog gets the same argument bean under the key "bean".
                val share = VideoShareFragment().apply {
                    val bundle = Bundle()
                    bundle.putParcelable("bean",this@VideoPlatFragment.bean)
                    arguments = bundle
                }
                share.show(fragmentManager,"VideoShareFragment")
            }
        })
        //连麦oneonone
        requireView().findViewById<TextView>(R.id.tv_video_oto).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The call button goes through oto2, which requests permissions before showing the
                // price dialog.
                oto2(video)
            }
        })
    }


    /**
     * 设置数据
     */
    private fun setData(video: VideoInfoBean) {
        // Stops the current playback and destroys the video view, then binds the view again before
        // starting the new URL. Because of this, each loop from PLAY_EVT_PLAY_END restarts the
        // stream from the beginning.
        player?.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
        player?.stopPlay(true)
        requireView().findViewById<TXCloudVideoView>(R.id.vv_video_play)?.onDestroy()
        player?.setPlayerView(requireView().findViewById(R.id.vv_video_play))
        player?.startPlay(video.href)
        //用户名
        if(TextUtils.isEmpty(video.userinfo.user_nicename)){
            requireView().findViewById<TextView>(R.id.tv_video_name)?.visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.tv_video_name)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_video_name)?.text = video.userinfo.user_nicename
        }
        //个签
        if(TextUtils.isEmpty(video.userinfo?.signature)){
            requireView().findViewById<TextView>(R.id.tv_video_sign)?.visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.tv_video_sign)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_video_sign)?.text = video.userinfo?.signature
        }
        //头像
        ImgLoader.displayCircle(video.userinfo?.avatar,requireView().findViewById(R.id.iv_video_head))
        //关注
        if(("1"==bean?.isattent?:"0")){
            requireView().findViewById<ImageView>(R.id.iv_video_attention)
                .setImageResource(R.mipmap.icon_video_follow)
        }else{
            requireView().findViewById<ImageView>(R.id.iv_video_attention)
                .setImageResource(R.mipmap.icon_video_unfollow)
        }
        //点赞
        requireView().findViewById<CheckBox>(R.id.cb_video_like).isChecked = ("1"==video.islike)
        requireView().findViewById<CheckBox>(R.id.cb_video_like).text = (video.likes?:"0")
        requireView().findViewById<CheckBox>(R.id.cb_video_like)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                // Each change of the box sends setLike. Only the count text and bean.islike are
                // then taken from the response, and the box keeps the state the user gave it.
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    if (AppConfig.getInstance().getUid()=="-1"){
                        LoginUtil.forwardLogin(mContext)
                    }else{
                        HttpUtil.setLike(bean?.id,object : HttpCallback(){
                            override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                                if(view == null) return
                                if(code == 0 && info.isNotEmpty()) {
                                    // info[0] is a JSON object whose "likes" and "islike" fields
                                    // are read as strings.
                                    val jsonObject = JSON.parseObject(info[0])
                                    requireView().findViewById<CheckBox>(R.id.cb_video_like).text=jsonObject.getString("likes")
                                    val isLike=jsonObject.getString("islike")
                                    bean?.islike = isLike
                                    // A toast appears only when the server reports the video as
                                    // liked.
                                    if("1"==isLike) ToastUtil.show(msg)
                                }
                            }
                        })
                    }
                }
            })
        //分享
        requireView().findViewById<TextView>(R.id.tv_video_share).text = (video.shares?:"0")
        //按分钟收费
        if(TextUtils.isEmpty(video.userinfo.cost)){
            requireView().findViewById<TextView>(R.id.tv_video_money)?.visibility = View.GONE
        }else{
            var str = AppConfig.getInstance().config!!.name_coin
            requireView().findViewById<TextView>(R.id.tv_video_money)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_video_money)?.text = video.userinfo.cost+str+getString(R.string.permin)
        }
        //自己的视频时隐藏连麦和价格
        if(video.uid == AppConfig.getInstance().uid){
            requireView().findViewById<TextView>(R.id.tv_video_oto).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_video_money)?.visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.tv_video_oto).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_video_money)?.visibility = if(TextUtils.isEmpty(video.userinfo.cost)) View.GONE else View.VISIBLE
        }

        // The bottom and right panels are made visible here, after the details have loaded and
        // been filled in.
        requireView().findViewById<LinearLayout>(R.id.ll_video_bottom)?.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_video_right)?.visibility = View.VISIBLE
    }
    //点击连麦的逻辑
    private fun oto(video: VideoInfoBean) {
        // Same login check as the other actions, then a price confirmation before any invite is
        // sent.
        if (AppConfig.getInstance().getUid()=="-1"){
            LoginUtil.forwardLogin(mContext)
        }else{
            val userBean = AppConfig.getInstance().userBean
            // The presenter is built here with only the AUDIENCE role, without the callee's
            // UserBean.
            otoOChatPresenter =OtoOChatPresenter(mContext,OtoOChatPresenter.AUDIENCE)
            val avatar = video.userinfo.avatar
            val str = "每分钟需支付" + video.userinfo.cost + AppConfig.getInstance().config!!.name_coin
            L.e("----------------------------->>>>>>>>>>>>$str")
            val confirmDialog = DialogUitl.confirmDialog_noTit(mContext, str, "", "", false, object : DialogUitl.Callback {
                override fun confirm(dialog: Dialog?) {
                    dialog?.dismiss()
                    otoOChatPresenter?.setCallBack(object :OtoOChatPresenter.CallBack{
                        //对方未接通
                        override fun delayed() {
                            // When the callee does not answer, an appointment dialog is offered
                            // with the author's avatar and msg_yuyue.
                            otoOChatPresenter?.showAppointmentDialog(avatar,video.userinfo.msg_yuyue)
                        }

                        //挂断
                        override fun hangup(isSendMsg: Boolean) {
                            if (isSendMsg){
                                // After a hang-up that asks for a message, an invite text with
                                // type 7 is sent to the author's uid.
                                otoOChatPresenter?.checkIm(userBean.user_nicename+WordUtil.getString(R.string.invite1v13),video.getUid(),7)
                            }
                        }
                    })
                    // The invite itself is sent with type 1; the Runnable runs when the presenter
                    // finds the call unavailable and falls back to the appointment dialog.
                    otoOChatPresenter?.checkIm(userBean.user_nicename+WordUtil.getString(R.string.invite1v1),video.getUid(),1,Runnable
                    {
                        //处理不可用的状况
                        otoOChatPresenter?.showAppointmentDialog(avatar,video.userinfo.msg_yuyue)
                    })
                }

                override fun cancel(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            })
            confirmDialog.show()
        }
    }
    /**
     * Requests storage, Wi-Fi state, microphone and camera permissions. Only when all are granted
     * does it show the price dialog and start the call.
     */
    private fun oto2(video: VideoInfoBean) {
        //创建对象
        val permissions = Permissions.build(
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_WIFI_STATE,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.CAMERA
        )
        // The author's uid is captured once and used for both the invite and the hang-up message.
        val uid = video.uid
        //链式调用
        SoulPermission.getInstance().checkAndRequestPermissions(permissions, object : CheckRequestPermissionsListener{
            override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                //所有权限已通过
                val avatar = video.userinfo.avatar
                val userBean = AppConfig.getInstance().userBean
                // The price text is built the same way as in oto; config!! throws if the app
                // config is missing.
                val str = "每分钟需支付" + video.userinfo.cost + AppConfig.getInstance().config!!.name_coin
                val confirmDialog = DialogUitl.confirmDialog_noTit(
                    mContext,
                    str,
                    "",
                    "",
                    false,
                    object : DialogUitl.Callback {
                        override fun confirm(dialog: Dialog) {
                            dialog.dismiss()
                            // The author's userinfo is turned into a UserBean by serialising it to
                            // JSON and parsing it back, which carries over the fields whose names
                            // match.
                            otoOChatPresenter = OtoOChatPresenter(mContext, JSON.parseObject(JSON.toJSONString(video.userinfo), UserBean::class.java), OtoOChatPresenter.AUDIENCE)
                            if (otoOChatPresenter != null) {
                                otoOChatPresenter?.setCallBack(object :
                                    OtoOChatPresenter.CallBack {
                                    //对方未接通
                                    override fun delayed() {
                                        // Every way out of the call flow (no answer, hang-up,
                                        // callee unavailable) resumes the video view and player,
                                        // undoing the pause made before the invite.
                                        requireView().findViewById<TXCloudVideoView>(R.id.vv_video_play).onResume()
                                        player?.resume()
                                        otoOChatPresenter?.showAppointmentDialog(avatar,video.userinfo.msg_yuyue)
                                    }

                                    //挂断后恢复播放
                                    override fun hangup(isSendMsg: Boolean) {
                                        requireView().findViewById<TXCloudVideoView>(R.id.vv_video_play).onResume()
                                        player?.resume()
                                        if (isSendMsg) {
                                            otoOChatPresenter?.checkIm(userBean.user_nicename + WordUtil.getString(R.string.invite1v13), uid, 7)
                                        }
                                    }
                                })
                                // Playback is paused before the invite is sent so the video does
                                // not keep playing under the call dialog.
                                requireView().findViewById<TXCloudVideoView>(R.id.vv_video_play).onPause()
                                player?.pause()
                                // Type 1 sends the invite. The Runnable handles the unavailable
                                // case by resuming playback and offering an appointment.
                                otoOChatPresenter?.checkIm(
                                    userBean.user_nicename + WordUtil.getString(R.string.invite1v1),
                                    uid,1,
                                    Runnable
                                    {
                                        requireView().findViewById<TXCloudVideoView>(R.id.vv_video_play).onResume()
                                        player?.resume()
                                        //处理不可用的状况
                                        otoOChatPresenter?.showAppointmentDialog(avatar,video.userinfo.msg_yuyue)
                                    }
                                )
                            }
                        }

                        override fun cancel(dialog: Dialog) {
                            dialog.dismiss()
                        }
                    })
                confirmDialog.show()
            }

            override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                // If any permission is refused, only a toast is shown and no call dialog opens.
                ToastUtil.show("无法访问相机、麦克风等权限，不能进行视频通话")
            }
        })
    }

    //接受连麦关闭视频通话的信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsg(e: OtooTalkEvent) {
        // Runs on the main thread via EventBus, and only while this fragment is registered. It
        // marks the current presenter as handled and closes its call dialog, then resumes
        // playback.
        if (otoOChatPresenter!=null){
            otoOChatPresenter?.setHandled(true)
            otoOChatPresenter?.dismissCallDialog()
        }
        requireView().findViewById<TXCloudVideoView>(R.id.vv_video_play).onResume()
        player?.resume()
    }
    /**
     * 送礼物
     */
    override fun onSendGift(giftBean: GiftBean?) {
        // Missing ids become empty strings. The anchor id comes from the argument bean's userinfo,
        // and the count sent is "1".
        val anchorID = bean?.userinfo?.id?:""
        val gid = giftBean?.id?:""
        val videoId = bean?.id?:""
        HttpUtil.sendGift(
            2,anchorID,gid,"1",videoId,
            object : HttpCallback() {
                override fun onSuccess(code: Int, msg: String, info: Array<String>?) {
                    if (code != 0) {
                        ToastUtil.show(msg)
                        return
                    }
                    // A success code with no info cannot be animated, so the user is told the
                    // server response failed.
                    if (info==null|| info.isEmpty()) {
                        ToastUtil.show("服务器响应数据失败，请稍后再试")
                        return
                    }

                    // info[0] holds a JSON object whose "same_socket_list" field is itself parsed
                    // into a ReceiveGiftBean. This local bean shadows the fragment's bean field
                    // inside the callback.
                    val obj = JSONObject.parseObject(info[0])
                    val bean = JSON.parseObject(obj.getString("same_socket_list"), ReceiveGiftBean::class.java)
                    if (bean!=null){
                            // The sender's avatar and nickname are overwritten with the current
                            // user's before animating, since the local user is the one who sent
                            // the gift.
                            val userBean = AppConfig.getInstance().userBean
                            bean.uhead = (userBean.avatar)
                            bean.uname = (userBean.user_nicename)
                        if (liveAnimHelper==null){
                            liveAnimHelper = LiveAnimHelper(
                                mContext,
                                mRootView.findViewById(R.id.ll_video_normal),
                                mRootView.findViewById(R.id.svg_video_luxury)
                            )
                        }
                        // Both animation containers are looked up through mRootView once, when the
                        // helper is first created, and the helper is reused for every later gift.
                        liveAnimHelper?.playGiftAnim(bean)
                    }
                }

            }
        )
    }

}
