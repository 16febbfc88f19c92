/*
 * Lists users in one of two modes chosen by the integer stored under KEY_TYPE: mode 0 loads the
 * users who looked at the current user, mode 1 loads online users, and the same mode is passed to
 * the adapter. Each refresh goes through the shared callback field, which rebuilds the rows and
 * ends the refresh. Tapping a row requests that user's details and, on success, opens a profile
 * dialog with chat, a permission-checked video call through mOtoOChatPresenter, and a block
 * action. An event-bus event closes that presenter's call dialog.
 */
package com.tm.live.ui.fragment

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.tm.live.AppConfig
import com.tm.live.AppContext
import com.tm.live.R
import com.tm.live.bean.UserBean
import com.tm.live.domain.VisitorUserBean
import com.tm.live.event.OtooTalkEvent
import com.tm.live.glide.CircleImageTransformation
import com.tm.live.glide.ImgLoader
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.presenter.OtoOChatPresenter
import com.tm.live.ui.activity.ChatRoomActivity
import com.tm.live.ui.adapter.LookMeUserAdapter
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.DpUtil
import com.tm.live.utils.ItemDecoration
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.WordUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LookMeListFragment : SimpleRecyclerViewFragment<UserBean>() {

    /**
     * Stays null until the first video call whose permissions are all granted, then is reused with
     * the newly tapped user set, so its callbacks and onMsg act on whichever user was called last;
     * while null, onMsg does nothing.
     */
    var mOtoOChatPresenter: OtoOChatPresenter? = null

    companion object {
        private val KEY_TYPE = "KEY_TYPE"

        /**
         * The mode goes into the arguments bundle; it is read back with a default of 0, so a
         * fragment built without this factory behaves as mode 0.
         */
        fun newInstances(type: Int): LookMeListFragment {
            val loadingFragment = LookMeListFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_TYPE, type)
            loadingFragment.arguments = bundle
            return loadingFragment
        }
    }

    override fun createAdapter(): BaseQuickAdapter<UserBean, BaseViewHolder> {
        // Null arguments and a missing key both yield mode 0.
        val type = arguments?.getInt(KEY_TYPE, 0) ?: 0

        return LookMeUserAdapter(type)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()

        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Any exception thrown while reading the row or starting the request is printed
                // and the click is ignored; problems in the reply are handled by the callback's
                // own checks.
                try {
                    val clickedBean = getData(position)
                    // Sends the signed-in user's uid and token plus the clicked row's id, with a
                    // loading dialog shown while the request is pending.
                    HttpUtil.visitorUserDetails(AppConfig.getInstance().uid, AppConfig.getInstance().token,
                        clickedBean.id, object : HttpCallback() {
                            override fun createLoadingDialog(): Dialog {
                                return DialogUitl.loadingDialog(mContext)
                            }

                            override fun showLoadingDialog(): Boolean {
                                return true
                            }

                            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                                // A non-zero code shows the server message and opens no dialog.
                                if (code != 0) {
                                    ToastUtil.show(msg)
                                    return
                                }

                                if (info == null || info.isEmpty()) {
                                    ToastUtil.show("数据响应失败,请稍后重试")

                                    return
                                }

                                // Only the first element of info is parsed; any further elements
                                // are ignored.
                                val visitorUserBean = JSON.parseObject(info[0],VisitorUserBean::class.java)
                                if (visitorUserBean == null) {
                                    ToastUtil.show("数据解析失败,请稍后重试")

                                    return
                                }

                                // The row is captured at click time, not read again from the adapter
                                // when the reply arrives.
                                showUserInfoDialog(clickedBean, visitorUserBean)
                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onSetViewData() {
        super.onSetViewData()

        // The listener passed is null, so reaching the end of the list starts no fetch of its own;
        // data arrives only through onRefreshing.
        mAdapter.setOnLoadMoreListener(null, view!!.findViewById<RecyclerView>(R.id.rv_simple_content))
        addItemDecoration(ItemDecoration.createVertical(Color.parseColor("#FAFAFA"), DpUtil.dp2px(1), DpUtil.dp2px(14)))
    }

    override fun onRefreshing() {
        // Mode 0 requests lookedMeList and mode 1 onlineUserList; any other value sends no
        // request. Both requests share the callback field.
        when (arguments?.getInt(KEY_TYPE, 0) ?: 0) {
            0 -> HttpUtil.lookedMeList(callback)
            1 -> HttpUtil.onlineUserList(callback)
        }
    }

    /**
     * Holds no per-request state, so a reply is handled the same way whichever mode sent it.
     */
    private val callback = object : HttpCallback() {
        override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
            // On a non-zero code the current rows are kept and only the message is shown.
            if (code != 0) {
                ToastUtil.show(msg)

                return
            }

            // A successful reply replaces the rows already shown, so a null or empty reply leaves
            // the list empty.
            clean()
            mAdapter.notifyDataSetChanged()
            if (info != null && info.isNotEmpty()) {
                for (item in info) {
                    // Each element of info is a separate JSON string for one user, e.g. three
                    // strings give three rows in reply order.
                    val bean = JSONObject.parseObject(item, UserBean::class.java)

                    addData(bean)
                }

            }
        }

        // Stopping the refresh lives here rather than in onSuccess, whose early returns would
        // otherwise skip it.
        override fun onFinish() {
            super.onFinish()

            stopRefresh()
        }
    }

    /**
     * Shows the visitor's profile with chat, video call and block actions.
     */
    fun showUserInfoDialog(bean: UserBean, visitorUserBean: VisitorUserBean) {
        val dialog = Dialog(mContext)
        val dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_looked_me, null, false)
        val ivHead = dialogView.findViewById<ImageView>(R.id.iv_head)
        // Avatar and nickname come from the list row, while signature and totals come from the
        // details reply.
        ImgLoader.displayCircle(
            bean.avatar, ivHead, CircleImageTransformation(
                AppContext.sInstance, 0xF2F2F2, DpUtil.dp2px(1)
            )
        )

        dialogView.findViewById<TextView>(R.id.tv_info_name).text = bean.user_nicename

        val tvSign = dialogView.findViewById<TextView>(R.id.tv_info_sign)

        // A null or empty signature sets the line to GONE, so it takes no space in the layout.
        if (TextUtils.isEmpty(visitorUserBean.signature)) {
            tvSign.visibility = View.GONE
        } else {
            tvSign.visibility = View.VISIBLE
            tvSign.text = visitorUserBean.signature
        }

        dialogView.findViewById<TextView>(R.id.tv_info_consumption).text = visitorUserBean.total_votes
        dialogView.findViewById<TextView>(R.id.tv_info_consumption_me).text = visitorUserBean.total_votes_abountme
        dialogView.findViewById<TextView>(R.id.tv_info_consumption_total).text = visitorUserBean.coin

        // Opens chat with the row's id, nickname, avatar and isIsauth flag, then closes the
        // dialog.
        dialogView.findViewById<View>(R.id.ll_info_msg).setOnClickListener {
            ChatRoomActivity.start(
                mContext, bean.id, bean.user_nicename,
                bean.avatar, bean.isIsauth
            )

            if (dialog.isShowing) dialog.dismiss()
        }

        // Closes the dialog, then starts the permission check and call for this row's user.
        dialogView.findViewById<View>(R.id.ll_info_video).setOnClickListener {
            dialog.dismiss()

            itemCall(bean)
        }


        val tvPullBlack = dialogView.findViewById<TextView>(R.id.tv_pull_black)
        // The label reflects black_state as of the details request: 1 picks one label, every other
        // value the other, and both lead to the same setBlack request.
        if (visitorUserBean.black_state == 1) {
            tvPullBlack.text = "取消拉黑"
        } else {
            tvPullBlack.text = "拉黑"
        }

        tvPullBlack.setOnClickListener {
            if (dialog.isShowing) dialog.dismiss()

            pullBlack(bean)
        }

        dialogView.findViewById<View>(R.id.iv_info_close).setOnClickListener {
            if (dialog.isShowing) dialog.dismiss()
        }

        dialog.setContentView(dialogView)
        // Window attributes are set after setContentView; the width is the screen width minus 80
        // dp, e.g. a 1080 px screen at density 3 gives 1080 - 240 = 840 px.
        val window: Window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val p = window.attributes
        p.gravity = Gravity.CENTER
        val d = wm.defaultDisplay // 获取屏幕宽、高用

        p.width = d.width - DpUtil.dp2px(80)
        p.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = p
        // Not cancelable, so the back key and outside touches do not close it; only the close icon
        // and the action buttons dismiss it.
        dialog.setCancelable(false)

        dialog.show()
    }

    private fun itemCall(userBean: UserBean) {
        // All five permissions must be granted; any refusal shows a toast and no call is made.
        val builder =
            Permissions.build(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
            )
        SoulPermission.getInstance().checkAndRequestPermissions(builder, object :
            CheckRequestPermissionsListener {
            override fun onAllPermissionOk(allPermissions: Array<Permission?>) {
                if (mOtoOChatPresenter == null) {
                    mOtoOChatPresenter = OtoOChatPresenter(mContext, userBean, OtoOChatPresenter.ANCHOR)
                } else {
                    mOtoOChatPresenter?.setUserBean(userBean)
                }
                L.e("主播回拨")
                val tuid = AppConfig.getInstance().userBean
                val content = tuid.user_nicename + WordUtil.getString(R.string.invite1v_video)
                // Sends an invitation text, built from the signed-in user's nickname and a string
                // resource, to the tapped user with type 9.
                mOtoOChatPresenter?.checkIm(content, userBean.id, 9)
                // The callback is replaced on every granted call; hangup with isSendMsg true sends
                // a cancel text to the same user with type 8.
                mOtoOChatPresenter?.setCallBack(object : OtoOChatPresenter.CallBack {
                    override fun delayed() {

                    }

                    override fun hangup(isSendMsg: Boolean) {
                        if (isSendMsg) {
                            val tuid = AppConfig.getInstance().userBean
                            val content = tuid.user_nicename + WordUtil.getString(R.string.invite1v_video_cancel)
                            mOtoOChatPresenter?.checkIm(content, userBean.id, 8)
                        }
                    }
                })
            }

            override fun onPermissionDenied(refusedPermissions: Array<Permission?>) {
                ToastUtil.show("无法访问相机、麦克风等权限，不能进行视频通话")
            }
        })

    }

    private fun pullBlack(userBean: UserBean) {
        // The dialog is already closed when this runs, so the outcome is reported only through
        // toasts.
        HttpUtil.setBlack(userBean.id, object : HttpCallback() {
            override fun createLoadingDialog(): Dialog {
                return DialogUitl.loadingDialog(mContext)
            }

            override fun showLoadingDialog(): Boolean {
                return true
            }

            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                if (code != 0) {
                    ToastUtil.show(msg)

                    return
                }

                // A zero code with null or empty info is still treated as failure, although info's
                // content is otherwise unused.
                if (info == null || info.isEmpty()) {
                    ToastUtil.show("数据响应失败，请稍后重试")
                    return
                }

                ToastUtil.show(msg)
            }
        })
    }

    /**
     * Runs on the main thread; marks the current presenter as handled and closes its call dialog,
     * and does nothing if no call has been started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsg(e: OtooTalkEvent) {
        mOtoOChatPresenter?.setHandled(true)
        mOtoOChatPresenter?.dismissCallDialog()
    }
}
