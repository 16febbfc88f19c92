/*
 * Shows the account screen: a profile header above a list of function entries, all filled from one
 * base-info request. The request runs on every resume and every pull-to-refresh. A successful
 * reply is stored in AppConfig, parsed as AccountBean for the list and flags and as UserBean for
 * the header, and kept in accountBean for later clicks. Its finish callback then fetches up to
 * three recent visitors for unverified users and ends the refresh. Clicking an entry routes by its
 * numeric id to a screen, a web page, a dialog, or a further request whose reply opens the next
 * screen.
 */
package com.tm.live.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.AccountSaveActivity
import com.tm.live.activity.AppointListActivity
import com.tm.live.activity.BeautySettingActivity
import com.tm.live.activity.HarvestActivity
import com.tm.live.activity.LikeActivity
import com.tm.live.activity.MyVideoActivity
import com.tm.live.activity.SettingActivity
import com.tm.live.activity.VideoRecordActivity
import com.tm.live.activity.WebActivity
import com.tm.live.activity.WebAuthActivity
import com.tm.live.bean.UserBean
import com.tm.live.bean.UserFunctionBean
import com.tm.live.domain.AccountBean
import com.tm.live.domain.AnchorPrice
import com.tm.live.domain.AnchorShareInfo
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.net.OnHttpRequestCallback
import com.tm.live.server.ShareServer
import com.tm.live.server.UserServer
import com.tm.live.ui.activity.ChargeActivity
import com.tm.live.ui.activity.CustomerActivity
import com.tm.live.ui.activity.FeedbackActivity
import com.tm.live.ui.activity.InviteFriendsActivity
import com.tm.live.ui.activity.LifeCircleListActivity
import com.tm.live.ui.activity.LookedMeActivity
import com.tm.live.ui.activity.MyPhotosActivity
import com.tm.live.ui.activity.PricingActivity
import com.tm.live.ui.activity.TaskActivity
import com.tm.live.ui.activity.UserLookedActivity
import com.tm.live.ui.activity.VIPActivity
import com.tm.live.ui.activity.WelfareActivity
import com.tm.live.ui.adapter.AccountAdapter
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.ui.header.AccountHeaderController
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.DpUtil
import com.tm.live.utils.L
import com.tm.live.utils.SharedPreferencesUtil
import com.tm.live.utils.ToastUtil

import com.tm.live.utils.ext.log
import com.tm.live.utils.ext.parseJson
import com.tm.live.utils.ext.toast

/**
 * Reuses the simple list fragment with load-more turned off. The adapter is expected to be an
 * AccountAdapter, and every adapter-specific call checks that first.
 */
class AccountFragment : SimpleRecyclerViewFragment<UserFunctionBean>() {
    companion object {
        fun newInstance() = AccountFragment()
    }

    /**
     * Built in onInitData. onSetViewData and requestRemote both read it, so it must be assigned
     * before either runs or the lateinit access throws.
     */
    private lateinit var headerController: AccountHeaderController

    /**
     * Holds the last successful base-info reply and is null until one arrives. Click handlers
     * treat null as neither verified nor VIP.
     */
    private var accountBean: AccountBean? = null

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        headerController = AccountHeaderController(mContext)
    }

    override fun createAdapter(): BaseQuickAdapter<UserFunctionBean, BaseViewHolder> {
        // The cast is unchecked and relies on AccountAdapter being built for UserFunctionBean
        // rows.
        return AccountAdapter() as BaseQuickAdapter<UserFunctionBean, BaseViewHolder>
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        // Clicks resolve the row by its data index and skip a null item before dispatching.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val item = mAdapter.getItem(i)
            item?.run {
                dispatchItemClick(item)
            }
        }
    }

    override fun onSetViewData() {
        setToolbarVisibility()

        val tvTitle = view!!.findViewById<TextView>(R.id.tv_title_title)
        tvTitle.text = getString(R.string.user_center)

        setRecyclerViewOverScrollMode(View.OVER_SCROLL_NEVER)
        val swipeRefresh = view!!.findViewById<SwipeRefreshLayout>(R.id.srl_simple_refresh)
        // Adds 60dp of bottom padding so the last rows stay clear of the bottom edge.
        swipeRefresh.setPadding(0, 0, 0, DpUtil.dp2px(60))

        // Adds a 10dp grey spacer as the footer below the last row.
        val view = View(mContext)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (DpUtil.dp2px(10)))
        view.setBackgroundColor(Color.parseColor("#F5F6FA"))
        mAdapter.addFooterView(view)
        // Once the header is added, adapter position 0 is the header and data index i sits at
        // position i + 1 (see id 21).
        addHeaderView(headerController.header)
        //不加载更多
        mAdapter.setOnLoadMoreListener(null, this.view!!.findViewById<RecyclerView>(R.id.rv_simple_content))
        mAdapter.setEnableLoadMore(false)
        super.onSetViewData()
    }

    override fun onRefreshing() {
        super.onRefreshing()
        requestRemote()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so data edited in screens opened from here shows on return.
        requestRemote()
    }

    private fun requestRemote() {
        //个人信息 和 功能列表
        val uid = AppConfig.getInstance().uid
        val token = AppConfig.getInstance().token
        val userServer = UserServer(this)
        userServer.getBaseInfo(uid, token, object : OnHttpRequestCallback {
            override fun onSuccess(code: Int, msg: String, json: String) {
                // A non-zero code shows the server message, if there is one, and leaves the
                // current list and header as they were.
                if (code != 0) {
                    if (!TextUtils.isEmpty(msg)) {
                        toast(msg)
                    }
                    return
                }
                log("用户信息：@@@@@@@@@@@============= $json")
                // The raw JSON is stored before parsing, so it is saved even if parsing then
                // yields null.
                AppConfig.getInstance().saveUserInfo(json)
                val data = parseJson(json, AccountBean::class.java)
                if (data != null) {
                    accountBean = data
                    // This stored customer id is the same value that id 14 compares with the uid.
                    SharedPreferencesUtil.getInstance().saveCustomerId(accountBean?.customer)

                    val list = accountBean?.list ?: listOf()
                    // An empty or missing list returns early, so the header and the do-not-disturb
                    // state are not refreshed either.
                    if (list.isEmpty()) return

                    // A wurao_online value of "1" turns the do-not-disturb switch on; any other
                    // value, or null, turns it off.
                    if (mAdapter is AccountAdapter){
                        (mAdapter as AccountAdapter).setWuRaoStatus("1" == accountBean?.wurao_online)
                    }
                    setNewData(list)
                    //头部UI
                    val user = parseJson(json, UserBean::class.java)
                    headerController.render(accountBean, user)

                    // 显示/隐藏 每日任务 menu
                    if (mAdapter is AccountAdapter) {
                        (mAdapter as AccountAdapter).showTodoTask(accountBean == null || accountBean?.task_state != 0)
                    }
                }
            }

            override fun onFinish() {
                // Runs after the base-info reply is handled: it fetches visitors and then stops
                // the refresh spinner.
                userGetLooked()
                stopRefresh()
            }
        })
    }

    private fun dispatchItemClick(bean: UserFunctionBean) {
        // Ids are menu codes from the server list. Ids with no branch, such as 11 or 12, do
        // nothing.
        when (bean.id) {
            1 -> {// 我的视频
                MyVideoActivity.start(mContext)
            }
            2 -> {// 我的照片
                MyPhotosActivity.start(mContext)
            }
            3 -> {// 我的收益
                // Ids 3 and 20 both open ChargeActivity.
                ChargeActivity.start(mContext)
            }
            4 -> {// 提现申请
                HarvestActivity.start(mContext)
            }
            5 -> {// 我喜欢的
                LikeActivity.start(mContext)
            }
            6 -> {// 实名认证
                val intent = Intent(mContext, WebAuthActivity::class.java)
                val uid =  AppConfig.getInstance().uid
                // The verification page gets the current uid and token as query parameters.
                intent.putExtra("url", "http://api.live.example//index.php?g=Appapi&m=Auth&a=index&uid=$uid&token=${AppConfig.getInstance().token}")
                mContext.startActivity(intent)
            }
            7 -> {// 制作短视频
                VideoRecordActivity.starter(mContext)
            }
            8 -> {// 我的美颜
                BeautySettingActivity.starter(mContext)
            }
            9 -> {// 谁看过我
                // Verified users (isauth 1) see the full visitor list, and VIPs see
                // UserLookedActivity. Everyone else, including anyone whose reply has not arrived
                // yet, gets a dialog whose button opens the VIP screen.
                if (accountBean != null && accountBean!!.isauth == 1) {
                    LookedMeActivity.start(mContext)
                } else if (accountBean != null && accountBean!!.vip_state == 1) {
                    UserLookedActivity.start(mContext)
                } else {
                    DialogUitl.showNoVipWindow(mContext, true, "想知道谁看过你？成为VIP会员可查看更多访客记录",
                            Runnable {
                                VIPActivity.start(mContext)
                            })
                }
            }
            10 -> {// 我的预约：主播看预约自己的用户（可回拨），用户看自己预约的主播
                // Passes 1 for verified accounts and 0 otherwise, including when accountBean is
                // null.
                AppointListActivity.start(mContext, if (accountBean?.isauth == 1) 1 else 0)
            }
            13 -> {// 设置与保存
                AccountSaveActivity.start(mContext)
            }
            14 -> {// 联系客服
                val uid = AppConfig.getInstance().uid
                val customer = accountBean?.customer ?: ""
                // If the signed-in uid equals the customer id, the user is the service account
                // itself and is pointed to the messages screen instead.
                if (uid == customer) {
                    ToastUtil.show("您是客服，请查看'消息界面'聊天信息")
                    return
                }
                // Opening the chat clears the unread badge and redraws the list.
                if (mAdapter is AccountAdapter){
                    (mAdapter as AccountAdapter).unReadCount = 0
                    mAdapter.notifyDataSetChanged()
                }
                CustomerActivity.start(mContext, customer)
            }
            15 -> {// 帮助中心
                val intent = Intent(mContext, WebActivity::class.java)
                val href = bean.href
                val uid = AppConfig.getInstance().uid
                // href must already carry a query string, since uid and token are appended with
                // '&'.
                intent.putExtra("url", "$href&uid=$uid&token=${AppConfig.getInstance().token}")
                startActivity(intent)
            }
            18 -> {// 设置
                startActivity(Intent(mContext, SettingActivity::class.java))
            }
            20 -> { //钻石充值
                ChargeActivity.start(mContext)
            }
            21 -> { // 修改勿扰状态
                // indexOf gives the row's data index, and the header shifts it by one, so data
                // index 3 is adapter position 4. Flipping that row's checkbox toggles the
                // do-not-disturb switch.
                val position = mAdapter.data.indexOf(bean)
                log("修改勿扰 position = ${position}")
                val viewByPosition = mAdapter.getViewByPosition(position + 1, R.id.cb_func_online)
                val checkBox = viewByPosition as CheckBox
                checkBox.isChecked = !checkBox.isChecked
            }
            22 -> { //分享
                val uid = AppConfig.getInstance().uid
                val token = AppConfig.getInstance().token
                val shareServer = ShareServer(this)
                // A loading dialog is shown during the request because showLoadingDialog returns
                // true.
                shareServer.anchorGetInvitationInfo(uid, token, object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String, info: Array<out String>?) {
                        if (code != 0) {
                            ToastUtil.show(msg)
                            return
                        }
                        if (info != null && info.isNotEmpty()) {
                            // Only the first info element is parsed; any further elements are
                            // ignored.
                            val anchorShareInfo = JSON.parseObject(info[0], AnchorShareInfo::class.java)
                            InviteFriendsActivity.start(mContext, anchorShareInfo)
                        } else {
                            ToastUtil.show("应用程序出现内部错误，请稍后再试")
                        }
                    }

                    override fun createLoadingDialog(): Dialog? {
                        return DialogUitl.loadingDialog(mContext)
                    }

                    override fun showLoadingDialog(): Boolean {
                        return true
                    }
                })
            }
            23 -> { // 生活圈
                LifeCircleListActivity.start(mContext, bean.name)
            }
            24 -> { //我的定价
                // Follows the same pattern as id 22: a loading dialog is shown, a non-zero code
                // toasts msg, and an empty reply or a null parse gives an internal-error toast.
                HttpUtil.getAnchorPrice(object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String, info: Array<out String>?) {
                        if (code != 0) {
                            toast(msg)
                            return
                        }
                        if (info != null && info.isNotEmpty()) {
                            val anchorPrice = JSON.parseObject(info[0], AnchorPrice::class.java)
                            if (anchorPrice == null) {
                                toast("应用程序内部错误")
                                return
                            }
                            PricingActivity.start(mContext, anchorPrice, bean.name)
                        } else {
                            toast("应用程序内部错误")
                        }
                    }

                    override fun createLoadingDialog(): Dialog? {
                        return DialogUitl.loadingDialog(mContext)
                    }

                    override fun showLoadingDialog(): Boolean {
                        return true
                    }
                })
            }
            25 -> { // vip中心
                VIPActivity.start(mContext)
            }
            26 -> { //意见反馈
                FeedbackActivity.start(mContext)
            }
            27 -> { // 每日任务
                TaskActivity.start(mContext)
            }
            28 -> { // 嗨币任务赚
                WelfareActivity.start(mContext)
            }
        }
    }

    /**
     * 获取谁看过我
     */
    private fun userGetLooked() {
        L.e("是否认证---》" + AppConfig.getInstance().userBean.isauth)
        // Visitors are fetched only when userBean.isauth is false.
        if (!AppConfig.getInstance().userBean.isauth){
            HttpUtil.lookedMeList(object : HttpCallback(){
                override fun onSuccess(code: Int, msg: String, info: Array<out String>?) {
                    if (code != 0) {
                        return
                    }
                    // A null info array ends the callback here without touching the adapter.
                    info?: return
                    val list = mutableListOf<UserBean>()
                    for (i in info.indices) {
                        val s = info[i]
                        // Only indices 0, 1 and 2 are used, so at most three visitors are added; a
                        // reply with five entries yields three.
                        if (i > 2)break
                        val user = JSON.parseObject(s, UserBean::class.java)
                        list.add(user)
                    }
                    // The list is handed to the adapter even when it is empty.
                    if (mAdapter is AccountAdapter){
                        (mAdapter as AccountAdapter).addLookedMe(list)
                    }
                }
            })
        }
    }
}
