/*
 * Lists the users returned by HttpUtil.lookedMeList in a recycler view with pull-to-refresh and
 * load-more. Tapping a row fires a visitorUserDetails request and opens a centred dialog with that
 * user's avatar, name, signature and consumption, plus rows to open a chat or start a call through
 * OtoOChatPresenter. The adapter must exist before onSetViewListener and onSetViewData touch it.
 * The EventBus registration in onSetViewListener pairs with the unregister in onDestroy, and while
 * registered, OtooTalkEvent closes the presenter's call dialog.
 */
package com.tm.live.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.tm.live.AppConfig
import com.tm.live.AppContext
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.bean.UserBean
import com.tm.live.custom.RefreshLayout
import com.tm.live.event.OtooTalkEvent
import com.tm.live.glide.CircleImageTransformation
import com.tm.live.glide.ImgLoader
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.presenter.OtoOChatPresenter
import com.tm.live.ui.adapter.LookedMeAdapter
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.DpUtil
import com.tm.live.utils.DrawableUtil
import com.tm.live.utils.ItemDecoration
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.WordUtil

import kotlinx.android.synthetic.main.activity_simple_recyclerview.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LookedListActivity : BaseEmptyActivity() {
    /**
     * Set in onInitData. Reading it before then throws, because it is lateinit.
     */
    private lateinit var adapter: LookedMeAdapter

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        adapter = LookedMeAdapter(mContext)
    }

    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View {
        return inflate(R.layout.activity_simple_recyclerview)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        // Without this registration onMsg never receives OtooTalkEvent. It must stay matched by
        // the unregister in onDestroy.
        EventBus.getDefault().register(this)
        refreshLayout.setOnRefreshListener(object : RefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The isLoadMore flag travels into the callback so onFinish ends the matching
                // gesture.
                requestRemote(false)
            }

            override fun onLoadMore() {
                requestRemote(true)
            }
        })
        adapter.setOnItemClickListener(object : LookedMeAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, item: UserBean) {
                HttpUtil.visitorUserDetails(
                    AppConfig.getInstance().uid,
                    AppConfig.getInstance().token,
                    item.id,
                    object : HttpCallback() {
                        override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                        }

                        override fun showLoadingDialog(): Boolean {
                            return true
                        }

                        override fun createLoadingDialog(): Dialog? {
                            return DialogUitl.loadingDialog(mContext)
                        }
                    })
                showUserInfoDialog(item)
            }
        })
    }

    override fun onSetViewData() {
        super.onSetViewData()
        // The back image and the title are set only when a toolbar was inflated. Clearing the
        // built-in title leaves tv_title_title as the only visible text.
        if(mToolbar!=null){
            mToolbar?.setTitle("")
            mToolbar?.findViewById<TextView>(com.ying.miniVideo.R.id.tv_title_title)?.setText(getString(R.string.title_looked_me))
            setToolbarLeftImg(R.mipmap.image_back_gray) {
                onBackPressed()
            }
        }

        // Tells the refresh layout which scrolling view it drives.
        refreshLayout.setScorllView(rv_simple_content)
        rv_simple_content.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rv_simple_content.addItemDecoration(ItemDecoration.createVertical(Color.parseColor("#EEEEEE"), DpUtil.dp2px(1), DpUtil.dp2px(14)))
        rv_simple_content.adapter = adapter
        // The first load goes through the refresh path, so onFinish calls completeRefresh.
        requestRemote(false)
    }

    private fun requestRemote(isLoadMore: Boolean) {
        HttpUtil.lookedMeList(object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                // A non-zero code only toasts the server message and leaves the list and the empty
                // view unchanged.
                if (code != 0) {
                    ToastUtil.show(msg)
                } else {
                    if (info == null || info.isEmpty()) {
                        // An empty result shows the empty view only on a refresh. On load-more the
                        // rows already shown stay visible.
                        if (!isLoadMore) {
                            findViewById<View>(R.id.empty).visibility = View.VISIBLE
                        }

                    } else {
                        findViewById<View>(R.id.empty).visibility = View.GONE
                        for (i in info.indices) {
                            // Each element of info is a JSON string that fastjson parses into a
                            // UserBean before it reaches the adapter.
                            val userBean = JSONObject.parseObject(info[i], UserBean::class.java)
                            adapter.insert(userBean)
                        }
                    }
                }

            }

            override fun onFinish() {
                super.onFinish()
                // Hides the progress view and ends whichever gesture started this request, using
                // the same isLoadMore flag.
                progress.visibility = View.GONE
                if (isLoadMore) {
                    refreshLayout.completeLoadMore()
                } else {
                    refreshLayout.completeRefresh()
                }
            }
        })
    }

    fun showUserInfoDialog(userBean: UserBean) {
        // Builds a new dialog and inflates a new layout on every call. Nothing is cached between
        // taps.
        val mDialog = Dialog(mContext)
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_looked_me, null, false)
        val ivHead = contentView.findViewById<ImageView>(R.id.iv_head)
        ImgLoader.displayCircle(userBean.avatar, ivHead, CircleImageTransformation(AppContext.sInstance, 0x00f2f2f2, DpUtil.dp2px(1)))
        val tvName = contentView.findViewById<TextView>(R.id.tv_info_name)
        tvName.text = userBean.user_nicename
        val tvSign = contentView.findViewById<TextView>(R.id.tv_info_sign)
        tvSign.text = userBean.signature
        val tvCon = contentView.findViewById<TextView>(R.id.tv_info_consumption)
        tvCon.text = userBean.consumption
        val tvCoM = contentView.findViewById<TextView>(R.id.tv_info_consumption_me)
        tvCoM.text = userBean.consumption
        val llMsg = contentView.findViewById<View>(R.id.ll_info_msg)
        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the row's natural height
        // before layout. Half of it is used for every corner radius, which rounds the ends fully:
        // a 40px row gets 20px radii.
        llMsg.measure(0, 0)
        val height = llMsg.measuredHeight
        val bgDrawable = DrawableUtil.createRectangleDrawable(Color.parseColor("#E666E9"), Color.WHITE, height * 1F / 2, height * 1F / 2, height * 1F / 2, height * 1F / 2)
        llMsg.setBackgroundDrawable(bgDrawable)
        // Opens the chat screen for this user, then closes the dialog.
        llMsg.setOnClickListener {
            ChatRoomActivity.start(mContext, userBean.id, userBean.user_nicename, userBean.avatar, userBean.isIsauth)
            if (mDialog.isShowing) {
                mDialog.dismiss()
            }
        }
        val llVideo = contentView.findViewById<View>(R.id.ll_info_video)
        // Starts a call while the dialog stays open.
        llVideo.setOnClickListener(View.OnClickListener {
            itemCall(userBean)
        })
        contentView.findViewById<View>(R.id.iv_info_close).setOnClickListener(View.OnClickListener {
            if (mDialog.isShowing) {
                mDialog.dismiss()
            }
        })
        mDialog.setContentView(contentView)
        val window = mDialog.window
        // The !! throws if the dialog has no window. The transparent background lets the layout's
        // own shape show through.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        val display = wm.defaultDisplay
        // Width is the screen width minus 80dp on each call. For example, on a 1080px screen where
        // dp2px(80) is 240, the dialog is 840px wide.
        lp.width = display.width - DpUtil.dp2px(80)
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
        // Back presses and outside touches do nothing. Only iv_info_close or the message row close
        // it.
        mDialog.setCancelable(false)
        mDialog.show()
    }

    /**
     * Created on the first itemCall and kept for the rest of the activity's life. onMsg does
     * nothing until it exists.
     */
    var mOtoOChatPresenter: OtoOChatPresenter? = null

    private fun itemCall(userBean: UserBean) {
        if (mOtoOChatPresenter == null) {
            mOtoOChatPresenter = OtoOChatPresenter(mContext, userBean, OtoOChatPresenter.ANCHOR)
        }
        L.e("主播回拨")
        // Sends the logged-in user's nickname plus the invite1v14 text to the tapped user's id,
        // with type 9.
        mOtoOChatPresenter?.checkIm(AppConfig.getInstance().userBean.user_nicename + WordUtil.getString(R.string.invite1v14), userBean.id, 9)
        // The callback is replaced on every call. A hangup with isSendMsg true sends a second
        // message with the invite1v15 text and type 8.
        mOtoOChatPresenter?.setCallBack(object : OtoOChatPresenter.CallBack {
            override fun delayed() {
            }

            override fun hangup(isSendMsg: Boolean) {
                if (isSendMsg) {
                    val loginUser = AppConfig.getInstance().userBean
                    mOtoOChatPresenter?.checkIm(loginUser.user_nicename + WordUtil.getString(R.string.invite1v15), userBean.id, 8)
                }
            }

        })
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsg(e: OtooTalkEvent) {
        // Events that arrive before any call has been started are ignored.
        if (mOtoOChatPresenter != null) {
            mOtoOChatPresenter?.setHandled(true)
            mOtoOChatPresenter?.dismissCallDialog()
        }
    }


    companion object {
        fun start(context: Context) {
            // The bundle is empty, so this screen receives no extras.
            val bundle = Bundle()
            val intent = Intent(context, LookedListActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
