package com.tm.live.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.alibaba.fastjson.JSONObject
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.bean.LiveDataBean
import com.tm.live.bean.UserBean
import com.tm.live.event.MsgEvent
import com.tm.live.event.SoundEvent
import com.tm.live.glide.CircleImageTransformation
import com.tm.live.glide.ImgLoader
import com.tm.live.http.HttpCallback
import com.tm.live.presenter.DirectStartLivePresenter
import com.tm.live.presenter.OtoOChatPresenter
import com.tm.live.ui.activity.AnchorLiveActivity
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.WordUtil
import com.tm.live.utils.ext.log
import kotlinx.android.synthetic.main.view_answer_otoo.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import qiu.niorgai.StatusBarCompat

class AnswerActivity : BaseEmptyActivity() {

    private var toUser: UserBean? = null
    private var role = 0
    val ANCHOR = 1
    val AUDIENCE = 2
    private lateinit var handler: AnswerHandler


    companion object {

        private const val KEY_ROLE = "KEY_ROLE"
        private const val KEY_TO_USER = "KEY_TO_USER"
        private const val KEY_CALL_STATUS = "KEY_CALL_STATUS"


        fun starter(context: Context, role: Int, toUser: UserBean) {
            val bundle = Bundle()
            bundle.putInt(KEY_ROLE, role)
            bundle.putParcelable(KEY_TO_USER, toUser)
            context.startActivity(Intent(context, AnswerActivity::class.java).putExtras(bundle))
        }

        fun starter(context: Context, role: Int, toUser: UserBean,callStatus:Int) {
            val bundle = Bundle()
            bundle.putInt(KEY_ROLE, role)
            bundle.putInt(KEY_CALL_STATUS, callStatus)
            bundle.putParcelable(KEY_TO_USER, toUser)
            context.startActivity(Intent(context, AnswerActivity::class.java).putExtras(bundle))
        }
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        // Keep the screen on and show this activity over the lock screen so an incoming call can
        // be answered without unlocking first. From API 27 the window flag is replaced by
        // setShowWhenLocked.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
    }

    override fun onCreateView(): View {
        return inflate(R.layout.view_answer_otoo)
    }

    /**
     * Every way out of this screen (hang up, answer, permission denied, timeout) sets
     * alHave1v1Dialog back to false, undoing the true set in onSetViewData.
     */
    override fun onSetViewListener() {
        super.onSetViewListener()
        register()
        iv_hungup.setOnClickListener {
            // finish() only schedules the close, so the decline message and sound event below
            // still run.
            finish()
            val userBean = AppConfig.getInstance().userBean
            AppConfig.getInstance().alHave1v1Dialog = false
            val presenter = OtoOChatPresenter(this, OtoOChatPresenter.ANCHOR)
            // If the role extra is missing, role stays 0 and neither branch sends a message. The
            // flag and sound are still reset.
            if (role == ANCHOR) {
                presenter.checkIm(
                        userBean.user_nicename + WordUtil.getString(R.string.refuse) + WordUtil.getString(R.string.invite1v12),
                        toUser?.id,
                        3
                )
            } else if (role == AUDIENCE) {
                // The first starter overload never stores KEY_CALL_STATUS, so it reads as the
                // default 0 and takes the else branch.
                if (getBundleInt(KEY_CALL_STATUS,0)==9){
                    presenter.checkIm(
                            userBean.user_nicename + WordUtil.getString(R.string.refuse) + WordUtil.getString(R.string.invite1v12),
                            toUser?.id,
                            11
                    )
                }else{
                    presenter.checkIm(
                            userBean.user_nicename + WordUtil.getString(R.string.refuse) + WordUtil.getString(R.string.invite1v12),
                            toUser?.id,
                            6
                    )
                }

            }
            SoundEvent().sendSoundEvent(1)
        }
        iv_callanswer.setOnClickListener {
            SoulPermission.getInstance().checkAndRequestPermissions(
                    Permissions.build(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA
                    ),
                    object : CheckRequestPermissionsListener {
                        override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                            val userBean = AppConfig.getInstance().userBean
                            AppConfig.getInstance().alHave1v1Dialog = false
                            SoundEvent().sendSoundEvent(1)
                            if (role == ANCHOR) {
                                // On success this screen finishes only when code is 0. Any other
                                // code shows msg and leaves the call screen open.
                                DirectStartLivePresenter(mContext, 9, toUser?.id)
                                        .forwardLiveActivity(object : HttpCallback() {
                                            override fun onSuccess(code: Int, msg: String, info: Array<out String>) {
                                                if (code == 0) {
                                                    L.e(">>>>>>>>>>创建房建成功，主播进入直播间  " + info[0])
                                                    // info[0] must hold the room JSON. A missing id is
                                                    // passed on as an empty string rather than null.
                                                    val bean = JSONObject.parseObject(info[0], LiveDataBean::class.java)
                                                    AnchorLiveActivity.start(mContext, bean, toUser?.id?: "")
                                                    finish()

                                                } else {
                                                    ToastUtil.show(msg)
                                                }
                                            }

                                            override fun createLoadingDialog(): Dialog? {
                                                return DialogUitl.loadingDialog(mContext)
                                            }

                                            override fun showLoadingDialog(): Boolean {
                                                return true
                                            }

                                        })
                            } else if (role == AUDIENCE) {
                                val presenter = OtoOChatPresenter(mContext, OtoOChatPresenter.ANCHOR)
                                if (getBundleInt(KEY_CALL_STATUS,0)==9){
                                    presenter.checkIm(
                                            userBean.user_nicename + WordUtil.getString(R.string.agree) + WordUtil.getString(R.string.invite1v12),
                                            toUser?.id,
                                            10
                                    )
                                }else{
                                    presenter.checkIm(
                                            userBean.user_nicename + WordUtil.getString(R.string.agree) + WordUtil.getString(R.string.invite1v12),
                                            toUser?.id,
                                            5
                                    )
                                }
                            }
                        }

                        // This sends the same decline messages as hang-up, except the audience
                        // always sends 6 whatever KEY_CALL_STATUS holds.
                        override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                            ToastUtil.show("无法访问相机、麦克风等权限，不能进行视频通话")
                            finish()
                            val userBean = AppConfig.getInstance().userBean
                            AppConfig.getInstance().alHave1v1Dialog = false
                            val presenter = OtoOChatPresenter(mContext, OtoOChatPresenter.ANCHOR)
                            if (role == ANCHOR) {
                                presenter.checkIm(
                                        userBean.user_nicename + WordUtil.getString(R.string.refuse) + WordUtil.getString(R.string.invite1v12),
                                        toUser?.id,
                                        3
                                )
                            } else if (role == AUDIENCE) {
                                presenter.checkIm(
                                        userBean.user_nicename + WordUtil.getString(R.string.refuse) + WordUtil.getString(R.string.invite1v12),
                                        toUser?.id,
                                        6
                                )

                            }
                            SoundEvent().sendSoundEvent(1)
                        }

                    }
            )
        }
    }

    override fun onSetViewData() {
        super.onSetViewData()
        AppConfig.getInstance().alHave1v1Dialog = true
        hideBottomNavigation()

        // The handler must exist before the timeout message is posted below and before finish() or
        // onDestroy clear it.
        handler = AnswerHandler(this)
        StatusBarCompat.translucentStatusBar(this)
        role = getBundleInt(KEY_ROLE, 0)

        toUser = getBundleParcelable(KEY_TO_USER) as UserBean?
        L.e("@@@@@@@@@@@@@@@@@@@@@@ " + toUser.toString())

        val icon: String? = toUser?.avatar
        val toUser_name: String? = toUser?.user_nicename

        ImgLoader.displayCircle(icon, head, CircleImageTransformation(mContext, 0, 0))
        tv_name.text = toUser_name


        tv_call_sign.text = toUser?.signature

        // Auto-dismiss the call screen if nobody answers within 30 seconds
        val message = Message.obtain()
        // This must equal AnswerHandler.MSG_DELAYED, or the handler ignores the message and the
        // timeout never fires.
        message.what = 0
        handler.sendMessageDelayed(message, 30000)

        if (getBundleInt(KEY_CALL_STATUS,0)==9){
            ll_money_root.visibility= View.VISIBLE
            // This throws if the app config has not been loaded. With cost "30" and name_coin
            // "coins" the label reads "30coins" with no space, and a null cost prints "null".
            val name_coin: String? = AppConfig.getInstance().config!!.name_coin
            tv_call_cost.setText("${toUser?.cost}${name_coin}")

        }else{
            ll_money_root.visibility= View.GONE
        }


        val wait_tips: CharSequence? = AppConfig.getInstance().config!!.wait_tips
        // A null or empty wait_tips hides the reminder instead of showing a blank line.
        if (TextUtils.isEmpty(wait_tips)) {
            tv_civilization_reminder.visibility = View.GONE
        } else {
            tv_civilization_reminder.visibility = View.VISIBLE
            tv_civilization_reminder.text = wait_tips
        }
    }

    override fun onDestroy() {
        unregister()
        // Removes the pending timeout so it cannot fire after this screen is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun finish() {
        // Clearing here stops a pending timeout from finishing again and sending a second sound
        // event after another path has already closed the screen.
        handler.removeCallbacksAndMessages(null)
        super.finish()
    }

    /**
     * Back is swallowed so the call can only be left through the buttons, which send a reply and
     * reset alHave1v1Dialog.
     */
    override fun onBackPressed() {

    }

    /**
     * Closes the call screen when the other side hangs up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsg(e: MsgEvent) {
        // Events with type 1 are ignored. Status 7 or 8 closes the screen without sending any
        // reply of its own.
        if (e.type == 1) {
            return
        }
        if (e.status==7||e.status==8){
            log("用户挂断视频请求---》$e")
            finish()
        }
    }
}
