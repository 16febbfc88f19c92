/*
 * Shows a paged list of followed users or followers of one user, picking the server call from the
 * type argument, and lets the viewer act on each row. Row taps either open a full profile or fetch
 * visitor details and show a summary dialog. From that dialog the viewer can open a chat, start a
 * one-to-one video call or toggle a block. The page counter is shared by refresh and load-more,
 * and every failed load-more step undoes its increment. The lazily created chat presenter is
 * shared between the call flow and the event handler that closes its call dialog.
 */
package com.tm.live.ui.fragment

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.model.Response
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.tm.live.AppConfig
import com.tm.live.AppContext
import com.tm.live.R
import com.tm.live.activity.EMChatRoomActivity
import com.tm.live.activity.UserInfoActivityNew2
import com.tm.live.bean.AttentionBean
import com.tm.live.bean.UserBean
import com.tm.live.domain.VisitorUserBean
import com.tm.live.event.OtooTalkEvent
import com.tm.live.glide.CircleImageTransformation
import com.tm.live.glide.ImgLoader
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.http.JsonBean
import com.tm.live.presenter.OtoOChatPresenter
import com.tm.live.ui.adapter.AttentionOrFanAdapter
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.interfaces.CommonCallback
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.DpUtil
import com.tm.live.utils.ItemDecoration
import com.tm.live.utils.L
import com.tm.live.utils.LoginUtil
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.WordUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.tm.live.utils.ext.json
import com.tm.live.utils.ext.toast

class AttentionOrFanFragment : SimpleRecyclerViewFragment<AttentionBean>() {
    /**
     * Number of the last page requested. Refresh resets it to 1 and load-more raises it before the
     * request is sent, so on failure it must be lowered again.
     */
    private var page = 1
    override fun createAdapter(): BaseQuickAdapter<AttentionBean, BaseViewHolder> {
        // The same type argument that picks the follows or fans endpoint is passed to the adapter;
        // a missing argument falls back to 0.
        return AttentionOrFanAdapter(arguments?.getInt(KEY_TYPE, 0) ?: 0)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = getData(position)
            // Users with isauth 1 open the full profile page. Others get their details fetched and
            // shown in a dialog over this list.
            if (bean.isauth == 1) {
                UserInfoActivityNew2.start(mContext, bean.id)
            } else {
                val uid = AppConfig.getInstance().uid
                val token = AppConfig.getInstance().token
                // The row's id is read from the adapter data at the clicked position, which is the
                // same row that getData returned above.
                HttpUtil.visitorUserDetails(uid, token, mAdapter.data[position].id,
                    object : HttpCallback() {
                        override fun onSuccess(code: Int, msg: String, info: Array<String>?) {
                            if (code != 0) {
                                ToastUtil.show(msg)
                                return
                            }
                            if (info == null || info.isEmpty()) {
                                ToastUtil.show("数据响应失败,请稍后重试")
                                return
                            }
                            // The parsed details are used as they are. The row itself becomes a
                            // UserBean by a JSON round trip, so only fields whose names match
                            // carry over. The current user's isauth decides whether the dialog
                            // shows its bottom section.
                            JSON.parseObject(info[0], VisitorUserBean::class.java).also { userBean ->
                                if (userBean == null) {
                                    ToastUtil.show("数据解析失败,请稍后重试")
                                    return
                                }
                                val appUserDetail = AppConfig.getInstance().userBean
                                showUserInfoDialog(
                                    JSON.parseObject(
                                        JSON.toJSONString(bean),
                                        UserBean::class.java
                                    ), userBean, appUserDetail.isauth
                                )
                            }
                        }

                        // A loading dialog is shown while the details request runs.
                        override fun showLoadingDialog(): Boolean = true

                        override fun createLoadingDialog(): Dialog? {
                            return DialogUitl.loadingDialog(mContext)
                        }
                    })

            }
        }
        // Only the follow button among the row's child views is handled.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_attention_attention) {
                // A uid of "-1" is treated as not logged in, so the user is sent to log in instead
                // of following.
                if (AppConfig.getInstance().uid == "-1") {
                    LoginUtil.forwardLogin(mContext)
                    return@setOnItemChildClickListener
                }
                HttpUtil.setAttention(getData(position).id, object : CommonCallback<Int?>() {
                    override fun callback(isAttention: Int?) {
                        // The callback's value becomes the row's follow state, with null stored as
                        // 0. The row is then re-bound so its button shows the new state.
                        getData(position).isattention = isAttention ?: 0
                        mAdapter.setData(position, getData(position))
                    }
                })
            }
        }
    }

    override fun onSetViewData() {
        // A 4 dp shadow strip is added as a header above the list. This is done before the base
        // setup runs.
        val emptyView = View(mContext)
        emptyView.layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DpUtil.dp2px(4))
        emptyView.setBackgroundResource(R.drawable.shape_title_shadow)
        addHeaderView(emptyView)

        super.onSetViewData()
        // Load-more is switched off once the base setup has run.
        enableLoadMore(false)
        addItemDecoration(
            ItemDecoration.createVertical(
                Color.parseColor("#EEEEEE"),
                1, DpUtil.dp2px(13)
            )
        )
    }


    override fun onRefreshing() {
        super.onRefreshing()
        requestRemote(false)
    }

    override fun onLoadMoreing() {
        super.onLoadMoreing()
        requestRemote(true)
    }

    /**
     * The callback is built first, and the page is adjusted just before the call, so its handlers
     * run against the page already sent. For example, at page 3 a load-more sends page 4, and an
     * error brings it back to 3.
     */
    private fun requestRemote(isLoadMore: Boolean = false) {
        val type1 = arguments?.getInt(KEY_TYPE, 0)
        val toUserId1 = arguments?.getString(KEY_TO_USER_ID, "")
        object : HttpCallback() {
            // Becomes false when a load-more page is empty or cannot be parsed. onFinish then ends
            // paging instead of allowing another load.
            private var hasMore = true
            // Each request ends the right UI state. A load-more either completes or marks the end,
            // and a refresh stops the refresh indicator.
            override fun onFinish() {
                if (isLoadMore) {
                    if (hasMore) {
                        loadMoreComplete()
                    } else {
                        loadMoreEnd()
                    }
                } else {
                    stopRefresh()
                }
            }

            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                if (code != 0) {
                    toast(msg)
                    if (isLoadMore) {
                        // A failed load-more gives back its page number, so the next attempt asks
                        // for the same page again.
                        page -= 1
                    }
                    return
                }
                if (info == null) {
                    if (isLoadMore) {
                        page -= 1
                    }
                    return
                }
                // contentToString joins the array elements as "[a, b]". When each element is a
                // JSON object string, such as ["{...}", "{...}"], the result is the JSON array
                // "[{...}, {...}]" and parses as a list.
                json(info.contentToString())
                val bean =
                    JSON.parseArray(info.contentToString(), AttentionBean::class.java) ?: run {
                        hasMore = false
                        return
                    }
                if (isLoadMore) {
                    if (bean.isEmpty()) {
                        hasMore = false
                    }
                    addData(bean)
                } else {
                    // A refresh empties the adapter data and then installs the new page in its
                    // place. A load-more appends its page to the end.
                    mAdapter.data.clear()
                    setNewData(bean)
                }
            }

            override fun onError(response: Response<JsonBean?>?) {
                if (isLoadMore) {
                    page -= 1
                }
            }
        }.also {
            if (isLoadMore) {
                page++
            } else {
                page = 1
            }
            // Type 0, or a missing type, loads the users this user follows. Any other value loads
            // the fans. The user id comes from the arguments and can be null when none were set.
            if ((type1 ?: 0) == 0) HttpUtil.getFollowsList(toUserId1, page, it) else HttpUtil.getFansList(toUserId1, page, it)
        }
    }

    /**
     * Created on the first video call and reused after that, with the new user set on each call.
     * The event handler below also uses it.
     */
    private var mOtoOChatPresenter: OtoOChatPresenter? = null
    private fun showUserInfoDialog(
        bean: UserBean,
        visitorUser: VisitorUserBean,
        showBottom: Boolean
    ) {

        // Builds and shows a centered dialog with the user's summary. Its buttons open a chat,
        // start a video call or toggle a block.
        Dialog(mContext).also { dialog ->
            val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_looked_me, null, false)
            val mHead = view.findViewById<ImageView>(R.id.iv_head)
            ImgLoader.displayCircle(
                bean.avatar, mHead,
                CircleImageTransformation(AppContext.sInstance, 0xf2f2f2, DpUtil.dp2px(1))
            )
            val mName = view.findViewById<TextView>(R.id.tv_info_name)
            mName.text = bean.user_nicename
            val mSign = view.findViewById<TextView>(R.id.tv_info_sign)
            // The signature line is hidden when the text is null or empty, so no blank row is
            // left.
            if (TextUtils.isEmpty(visitorUser.signature)) {
                mSign.visibility = View.GONE
            } else {
                mSign.visibility = View.VISIBLE
                mSign.text = visitorUser.signature
            }
            val mConsumption = view.findViewById<TextView>(R.id.tv_info_consumption)
            mConsumption.text = visitorUser.total_votes
            val mConsumptionMe = view.findViewById<TextView>(R.id.tv_info_consumption_me)
            mConsumptionMe.text = visitorUser.total_votes_abountme
            val mConsumptionTotal = view.findViewById<TextView>(R.id.tv_info_consumption_total)
            mConsumptionTotal.text = visitorUser.coin
            // The bottom section and the "about me" block are shown or hidden together, depending
            // on the flag passed in.
            if (showBottom) {
                view.findViewById<View>(R.id.dialog_bottom).visibility = View.VISIBLE
                view.findViewById<View>(R.id.ll_about_me_root).visibility = View.VISIBLE
            } else {
                view.findViewById<View>(R.id.dialog_bottom).visibility = View.GONE
                view.findViewById<View>(R.id.ll_about_me_root).visibility = View.GONE
            }
            view.findViewById<View>(R.id.ll_info_msg).setOnClickListener {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                val bundle = Bundle()
                val intent = Intent(mContext, EMChatRoomActivity::class.java)
                // The chat screen gets "from" = 0 and the user under "touser" twice: once as
                // intent extras and once in a Bundle merged into the same intent.
                bundle.putInt("from", 0)
                bundle.putParcelable("touser", bean)
                intent.putExtra("from", 0)
                intent.putExtra("touser", bean as Parcelable)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            view.findViewById<View>(R.id.ll_info_video).setOnClickListener {
                dialog.dismiss()
                itemCall(bean)
            }
            val mBlack = view.findViewById<TextView>(R.id.tv_pull_black)
            // A black_state of 1 means this user is already blocked, so the button offers to undo
            // it. Any other value offers to block.
            if (visitorUser.black_state == 1) {
                mBlack.text = "取消拉黑"
            } else {
                mBlack.text = "拉黑"
            }
            mBlack.setOnClickListener {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                pullBlack(bean)
            }
            view.findViewById<View>(R.id.iv_info_close).setOnClickListener {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            dialog.setContentView(view)
            // The window is assumed to exist once content is set; the non-null assertion throws if
            // it does not.
            val window = dialog.window!!
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val manager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.CENTER
            val d = manager.defaultDisplay // 获取屏幕宽、高用
            // The dialog's width is the screen width minus 80 dp. For example, a 1080 px screen at
            // density 3 gives 1080 − 240 = 840 px.
            layoutParams.width = d.width - DpUtil.dp2px(80)
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            // Touching outside the dialog or pressing back does not close it, so its close button
            // and the action buttons are the ways out.
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /**
     * Sends a block toggle for the user with a loading dialog. On success it shows the server's
     * message, and on an error code or an empty info array it shows a toast.
     */
    private fun pullBlack(bean: UserBean) {
        HttpUtil.setBlack(bean.id, object : HttpCallback() {
            override fun createLoadingDialog(): Dialog? {
                return DialogUitl.loadingDialog(mContext)
            }

            override fun onSuccess(code: Int, msg: String, info: Array<String>?) {
                if (code != 0) {
                    ToastUtil.show(msg)
                    return
                }
                if (info == null || info.isEmpty()) {
                    ToastUtil.show("数据响应失败，请稍后重试")
                    return
                }
                ToastUtil.show(msg)
            }

            override fun showLoadingDialog(): Boolean = true

        })
    }

    /**
     * A call starts only if all five permissions are granted; if any is refused, only a toast is
     * shown.
     */
    private fun itemCall(bean: UserBean) {
        SoulPermission.getInstance().checkAndRequestPermissions(
            Permissions.build(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.RECORD_AUDIO,

                Manifest.permission.CAMERA
            ), object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<out Permission>) {
                    if (mOtoOChatPresenter == null) {
                        mOtoOChatPresenter =
                            OtoOChatPresenter(mContext, bean, OtoOChatPresenter.ANCHOR)
                    } else {
                        mOtoOChatPresenter!!.setUserBean(bean)
                    }
                    L.e("主播回拨")
                    // A new callback is set on every call, so each hangup sends its cancel notice
                    // for the user of the latest call.
                    mOtoOChatPresenter!!.setCallBack(object : OtoOChatPresenter.CallBack {
                        override fun delayed() {

                        }

                        // Only when isSendMsg is true is a cancel notice sent, carrying the
                        // current user's nickname and the code 8. The invite below carries the
                        // current user's nickname too, and the code 9.
                        override fun hangup(isSendMsg: Boolean) {
                            if (isSendMsg) {
                                val appUserDetail = AppConfig.getInstance().userBean
                                mOtoOChatPresenter!!.checkIm(
                                    "${appUserDetail.user_nicename}${WordUtil.getString(
                                        R.string.invite1v_video_cancel
                                    )}",
                                    bean.id, 8
                                )
                            }
                        }

                    })
                    // The invite is sent only after the presenter has its user and callback set.
                    mOtoOChatPresenter!!.checkIm(
                        "${AppConfig.getInstance().userBean.user_nicename}${WordUtil.getString(R.string.invite1v_video)}",
                        bean.id, 9
                    )

                }

                override fun onPermissionDenied(refusedPermissions: Array<out Permission>) {
                    ToastUtil.show("无法访问相机、麦克风等权限，不能进行视频通话")
                }
            })
    }

    /**
     * Runs on the main thread. It marks the pending call as handled and closes its call dialog.
     * Nothing happens if no call was started from this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsg(e: OtooTalkEvent) {
        mOtoOChatPresenter?.also {
            it.setHandled(true)
            it.dismissCallDialog()
        }
    }

    companion object {

        /**
         * @param toUserId 主页用户详情
         */
        fun newInstances(type: Int, toUserId: String): AttentionOrFanFragment {
            return AttentionOrFanFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_TYPE, type)
                    putString(KEY_TO_USER_ID, toUserId)
                }
            }
        }

        private const val KEY_TYPE = "KEY_TYPE"
        private const val KEY_TO_USER_ID = "KEY_TO_USER_ID"
    }
}
