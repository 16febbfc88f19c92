/*
 * Shows the signed-in user's task list with a promotional banner on top and a row of group titles
 * that jump to and highlight the matching part of the list. onSetViewData sizes the banner and
 * wires the RecyclerView while a progress bar hides the content. Each onResume calls
 * requestRemote, which rebuilds the banner, the title row and the adapter data from the server
 * response, then reveals the content. Tapping a task's button routes on the task's status: it
 * either opens the screen for that task id through distributeTask, or claims the reward through
 * receiveAward and marks the row as claimed.
 */
package com.tm.live.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.lxj.xpopup.core.BasePopupView
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.EditProfileActivity
import com.tm.live.activity.MainActivityNew
import com.tm.live.activity.WebActivity
import com.tm.live.domain.AnchorItemBean
import com.tm.live.domain.AnchorShareInfo
import com.tm.live.domain.CustomerTask
import com.tm.live.domain.Task
import com.tm.live.domain.TaskResponseBean
import com.tm.live.glide.ImgLoader
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.server.ShareServer
import com.tm.live.ui.activity.BrowserDispatchActivity
import com.tm.live.ui.activity.ChargeActivity
import com.tm.live.ui.activity.InviteFriendsActivity
import com.tm.live.ui.activity.MyPhotosActivity
import com.tm.live.ui.adapter.TaskAdapter
import com.tm.live.ui.dialog.OnMessageClickCallback
import com.tm.live.ui.fragment.base.BaseFragment
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.DpUtil
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.UMengEvent
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

import com.tm.live.utils.ext.parseJson

/**
 * 任务界面
 */
class TaskFragment  : BaseFragment() {

    /**
     * Holds a flat list of group header rows and task rows; the scroll listener, title clicks and
     * button clicks all index into this same data.
     */
    private lateinit var mAdapter: TaskAdapter

    /**
     * mAdapter is lateinit, so it must be assigned here before onSetViewData or onSetViewListener
     * use it.
     */
    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)


        mAdapter = TaskAdapter()
    }

    override fun onCreateView(): View {
        return inflate(R.layout.fragment_task)
    }

    /**
     * The content root stays hidden and the progress bar visible until requestRemote gets its
     * first good response; a failed request leaves the screen in this loading state.
     */
    override fun onSetViewData() {

        val pbLoading = view!!.findViewById<ProgressBar>(R.id.pb_task_loading)
        pbLoading.visibility = View.VISIBLE
        val vTaskRoot = view!!.findViewById<LinearLayout>(R.id.ll_task_root)
        vTaskRoot.visibility = View.GONE

        super.onSetViewData()

        val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay

        /**
         * 布局根布局的一级边距
         */
        val paddingStart = DpUtil.dp2px(5 + 4 + 4)
        // The banner spans the display width less 13 dp of padding, and its height is 0.3381089 of
        // that width, so a content width of 1000 px gives a banner 338 px tall.
        val newWidth = (display.width - paddingStart)

        // 根据设计稿的宽高比例来调整大小

        val newHeight = (newWidth * 0.3381089f).toInt()

        val cvBannerRoot = view!!.findViewById<CardView>(R.id.cv_banner_root)
        // Changing layoutParams.height in place has no effect until requestLayout triggers a new
        // layout pass.
        cvBannerRoot.layoutParams.height = newHeight
        view!!.findViewById<CardView>(R.id.cv_banner_root).requestLayout()

        // Banner images come from the slide list passed to setImages in requestRemote, so each
        // path is cast to SlideBean; any other element type would throw ClassCastException here.
        view!!.findViewById<Banner>(R.id.bv_task_banner).setImageLoader(object : ImageLoader() {
            override fun displayImage(
                context: Context,
                path: Any,
                imageView: ImageView
            ) {
                ImgLoader.display(
                    (path as AnchorItemBean.SlideBean).slide_pic,
                    imageView,
                    R.mipmap.bg_holder_banner
                )
            }
        })

        view!!.findViewById<RecyclerView>(R.id.rv_task_content).apply {
            adapter = mAdapter
        }
        // A RecyclerView shows nothing without a layout manager; the scroll listener and the
        // smooth scroller both assume it is a LinearLayoutManager.
        view!!.findViewById<RecyclerView>(R.id.rv_task_content).apply {
            layoutManager = LinearLayoutManager(mContext)
        }

        // Shown by the adapter whenever its data list is empty, for example when every group in
        // the response has no tasks.
        val emptyView = inflate(R.layout.layout_global_empty)
        mAdapter.setEmptyView(emptyView)
    }


    override fun onSetViewListener() {
        super.onSetViewListener()

        // Keeps the title row in step with the list: the title whose child index equals the group
        // of the first visible row is enlarged to 21sp and the rest are set to 14sp.
        view!!.findViewById<RecyclerView>(R.id.rv_task_content).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (recyclerView.layoutManager is LinearLayoutManager) {
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    // 获取第一个可见的ItemPosition
                    val findFirstVisibleItemPosition = lm.findFirstVisibleItemPosition()
                    // getItem can return null for an out-of-range position such as NO_POSITION,
                    // and header rows have no group; both fall back to -1 and leave the titles
                    // unchanged.
                    val customerTask = mAdapter.getItem(findFirstVisibleItemPosition)
                    val group = customerTask?.group ?: -1
                    if (group != -1) {
                        // 说明是有分组的，我们应进行样式上的更新了
                        val titleLayout = view!!.findViewById<LinearLayout>(R.id.ll_task_titles)
                        // With one title or none, nothing is restyled on scroll.
                        if (titleLayout.childCount > 1) {
                            for (i in 0 until view!!.findViewById<LinearLayout>(R.id.ll_task_titles).childCount) {
                                val titleChild = view!!.findViewById<LinearLayout>(R.id.ll_task_titles).getChildAt(i)
                                if (titleChild is TextView) {
                                    if (i == group) {
                                        titleChild.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
                                    } else {
                                        titleChild.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
        // Only clicks on the go button are handled; header rows carry no Task and are ignored.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view?.id) {
                R.id.tv_task_go -> {
                    val customerTask = mAdapter.data[position] as CustomerTask
                    if (customerTask.isHeader) {
                        // 是title
                        return@setOnItemChildClickListener
                    }
                    val task = customerTask.t
                    if (task != null) {
                        // Status 0 or 1 opens the task's target screen, status 2 claims the
                        // reward, and any other status, including 3 set after a claim, does
                        // nothing.
                        when (task.bStatus) {
                            0,1 -> {
                                distributeTask(task)
                            }
                            2 -> {
                                receiveAward(task, position)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The list is fetched again on every resume, so progress made in the screens opened by
     * distributeTask shows up when the user returns.
     */
    override fun onResume() {
        super.onResume()
        requestRemote()
    }

    private fun requestRemote() {
        val uid = AppConfig.getInstance().uid
        HttpUtil.getTaskList(uid, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                // Success needs code 0 and at least one info string; anything else shows the
                // server message as a toast.
                if (code == 0 && info?.isNotEmpty() == true) {
                    // 成功
                    val infoString = info[0]
                    if (TextUtils.isEmpty(infoString)) {
                        ToastUtil.show("应用程序出现内部错误，请稍后重试")
                        return
                    }
                    // An unparseable first info string gives null and the same error toast,
                    // leaving the loading state as it was.
                    val taskResponseBean = parseJson(infoString, TaskResponseBean::class.java)
                    if (taskResponseBean == null) {
                        ToastUtil.show("应用程序出现内部错误，请稍后重试")
                        return
                    }
                    val slide = taskResponseBean.slide
                    // With no slides the whole banner card is hidden rather than left empty.
                    if (slide == null || slide.isEmpty()) {
                        view!!.findViewById<CardView>(R.id.cv_banner_root).visibility = View.GONE
                    } else {
                        view!!.findViewById<CardView>(R.id.cv_banner_root).visibility = View.VISIBLE
                        view!!.findViewById<Banner>(R.id.bv_task_banner).setOnBannerListener(object : OnBannerListener {
                            override fun OnBannerClick(position: Int) {
                                // The click handler reads the slide list of this response, so
                                // banner positions match the images passed to setImages below.
                                val slide_url = taskResponseBean.slide[position].slide_url
                                if (TextUtils.isEmpty(slide_url)) {
                                    return
                                }
                                val userNicename = AppConfig.getInstance().userBean.user_nicename
                                UMengEvent.taskBannerClick(mContext, uid, userNicename, slide_url)
                                // Only http, https or ftp URLs open in WebActivity; any other
                                // string, such as a custom scheme, is turned into a Uri and handed
                                // to BrowserDispatchActivity.
                                if (!slide_url.matches(Regex("^(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?\$"))) {
                                    val id = Uri.parse(slide_url)
                                    // 非网页链接，交给分发页处理
                                    BrowserDispatchActivity.start(mContext, id, false)
                                } else {
                                    // 网页
                                    val intent = Intent(context, WebActivity::class.java)
                                    intent.putExtra("url", slide_url)
                                    mContext.startActivity(intent)
                                }

                            }
                        })
                        view!!.findViewById<Banner>(R.id.bv_task_banner).setImages(taskResponseBean.slide)
                        view!!.findViewById<Banner>(R.id.bv_task_banner).start()
                    }

                    val task = taskResponseBean.task
                    // Titles are rebuilt from scratch on every refresh, so repeated onResume calls
                    // do not add duplicate titles.
                    view!!.findViewById<LinearLayout>(R.id.ll_task_titles).removeAllViews()
                    val list = arrayListOf<CustomerTask>()
                    // Only groups with tasks add a title and rows; each task row keeps its group's
                    // index in the response array, so groups A (2 tasks), B (empty) and C (1 task)
                    // give rows [header A, a1, a2, header C, c1], titles A and C, and c1 tagged
                    // with group 2.
                    for ((index, titleTask) in task.withIndex()) {
                        val taskList = titleTask.list
                        if (taskList != null && taskList.isNotEmpty()) {
                            val tvTask = TextView(mContext)
                            tvTask.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                            tvTask.setTextColor(Color.parseColor("#333333"))
                            tvTask.text = titleTask.title
                            tvTask.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // 点击的时候 0.所有的都设置Normal
                                    val ivtTitleContent =
                                        view!!.findViewById<LinearLayout>(R.id.ll_task_titles)
                                    // All titles go back to 14sp first, so only the tapped one
                                    // ends up enlarged.
                                    for (j in 0 until ivtTitleContent.childCount) {
                                        val itemTitle = view!!.findViewById<LinearLayout>(R.id.ll_task_titles).getChildAt(j)
                                        if (itemTitle is TextView) {
                                            itemTitle.setTextSize(
                                                TypedValue.COMPLEX_UNIT_SP,
                                                14f
                                            )
                                        }
                                    }
                                    // 1.找到对应的view设置selected
                                    tvTask.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
                                    // SNAP_TO_START makes the scroll stop with the target header
                                    // aligned to the top of the list instead of just scrolled into
                                    // view.
                                    val moveToPositionTaskList = object : LinearSmoothScroller(mContext) {
                                            override fun getVerticalSnapPreference(): Int {
                                                return SNAP_TO_START
                                            }

                                            override fun getHorizontalSnapPreference(): Int {
                                                return SNAP_TO_START
                                            }
                                        }
                                    // Finds the first header row whose text equals the tapped
                                    // title; if none matches, the list scrolls to position 0.
                                    var jumpPosition = 0
                                    for (customerTask in mAdapter.data) {
                                        if (customerTask.isHeader) {
                                            if (customerTask.header == tvTask.text.toString()) {
                                                jumpPosition = mAdapter.data.indexOf(customerTask)
                                                break
                                            }
                                        }
                                    }
                                    moveToPositionTaskList.targetPosition = jumpPosition
                                    view!!.findViewById<RecyclerView>(R.id.rv_task_content).apply {
                                        layoutManager?.startSmoothScroll(moveToPositionTaskList)
                                    }
                                }
                            })
                            // -2 is WRAP_CONTENT for both width and height; every title but the
                            // first gets a 14 dp left gap.
                            val layoutParams = LinearLayout.LayoutParams(-2, -2)
                            if (index != 0) {
                                layoutParams.leftMargin = DpUtil.dp2px(14)
                            }
                            view!!.findViewById<LinearLayout>(R.id.ll_task_titles).addView(tvTask, layoutParams)
                            val headerTask = CustomerTask(true, titleTask.title)
                            if (taskList != null && taskList.isNotEmpty()) {
                                list.add(headerTask)
                                for (taskItem in taskList) {
                                    list.add(CustomerTask(taskItem, index))
                                }
                            }
                        }
                    }
                    // Replaces the adapter's whole data set, so rows from a previous load are
                    // discarded.
                    mAdapter.setNewData(list)

                    val findViewById = view!!.findViewById<LinearLayout>(R.id.ll_task_titles)
                    // After a rebuild only the first title is enlarged, matching the list's
                    // starting scroll position at the top.
                    if (findViewById.childCount > 1) {
                        for (i in 0 ..0) {
                            val titleChild = view!!.findViewById<LinearLayout>(R.id.ll_task_titles).getChildAt(i)
                            if (titleChild is TextView) {
                               titleChild.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
                            }
                        }
                    }

                    // The content is revealed only at the end of a fully handled successful
                    // response.
                    val pbLoading = view!!.findViewById<ProgressBar>(R.id.pb_task_loading)
                    pbLoading.visibility = View.GONE
                    val vTaskRoot = view!!.findViewById<LinearLayout>(R.id.ll_task_root)
                    vTaskRoot.visibility = View.VISIBLE
                } else {
                    ToastUtil.show(msg)
                }
            }
        })
    }

    /**
     * Logs the tap, then opens the screen tied to the task id; ids without a branch here, such as
     * 4 or 11, only log the event.
     */
    private fun distributeTask(task: Task) {
        val uid = AppConfig.getInstance().uid
        val userNicename = AppConfig.getInstance().userBean.user_nicename
        UMengEvent.taskClick(mContext, uid, userNicename, task.id, task.taskName)

        // 根据任务id跳转到对应页面
        when(task.id) {
            1 -> {
               EditProfileActivity.start(mContext, AppConfig.getInstance().userBean)
            }
            2 -> {
                EditProfileActivity.start(mContext, AppConfig.getInstance().userBean)
            }
            3 -> {
                MyPhotosActivity.start(mContext)
            }
            5 -> {
                MainActivityNew.starter(mContext, 0)
            }
            6 -> {
                MainActivityNew.starter(mContext, 2)
            }
            7 -> {
                ChargeActivity.start(mContext)
            }
            8 -> {
                MainActivityNew.starter(mContext, 0)
            }
            9 -> {
                MainActivityNew.starter(mContext, 0)
            }
            10 -> {
                // 邀请好友
                val uid = AppConfig.getInstance().uid
                val token = AppConfig.getInstance().token
                val shareServer = ShareServer(this)
                // Invitation info is fetched first; the callback shows a loading dialog while the
                // request runs and opens InviteFriendsActivity only when code is 0 and info is not
                // empty.
                shareServer.anchorGetInvitationInfo(uid, token, object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                        if (code != 0) {
                            ToastUtil.show(msg)
                            return
                        }
                        if (info?.isNotEmpty() == true) {
                            // Only the first info string is parsed into AnchorShareInfo.
                            val anchorShareInfo = JSON.parseObject(info[0], AnchorShareInfo::class.java)
                            InviteFriendsActivity.start(mContext, anchorShareInfo)
                        } else {
                            ToastUtil.show("应用程序出现内部错误，请稍后再试")
                            return
                        }
                    }

                    override fun createLoadingDialog(): Dialog {
                        return DialogUitl.loadingDialog(mContext)
                    }

                    override fun showLoadingDialog(): Boolean {
                        return true
                    }
                })
            }
            12 -> {
                MainActivityNew.starter(mContext, 0)
            }
            13 -> {
                MainActivityNew.starter(mContext, 2)
            }
            14 -> {
                MainActivityNew.starter(mContext, 0)
            }
            15 -> {
                MainActivityNew.starter(mContext, 0)
            }
            16 -> {
                ChargeActivity.start(mContext)
            }
            // Runs the same invitation request and opens the same screen as task id 10.
            17 -> {
                // 邀请主播代理
                val uid = AppConfig.getInstance().uid
                val token = AppConfig.getInstance().token
                val shareServer = ShareServer(this)
                shareServer.anchorGetInvitationInfo(uid, token, object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                        if (code != 0) {
                            ToastUtil.show(msg)
                            return
                        }
                        if (info?.isNotEmpty() == true) {
                            val anchorShareInfo = JSON.parseObject(info[0], AnchorShareInfo::class.java)
                            InviteFriendsActivity.start(mContext, anchorShareInfo)
                        } else {
                            ToastUtil.show("应用程序出现内部错误，请稍后再试")
                            return
                        }
                    }

                    override fun createLoadingDialog(): Dialog {
                        return DialogUitl.loadingDialog(mContext)
                    }

                    override fun showLoadingDialog(): Boolean {
                        return true
                    }
                })
            }
            18 -> {
                MainActivityNew.starter(mContext, 0)
            }
        }
    }
    /**
     * Claims the reward for task.id on the server with the current uid and token; the row is
     * updated only after the user confirms the success dialog.
     */
    private fun receiveAward(task: Task, position: Int) {
        HttpUtil.receiveAward(
            AppConfig.getInstance().uid,
            AppConfig.getInstance().token,
            task.id.toString(),
            object : HttpCallback() {

            override fun createLoadingDialog(): Dialog {
                return DialogUitl.loadingDialog(mContext)
            }

            override fun showLoadingDialog(): Boolean {
                return true
            }

            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                // On a non-zero code the server message is shown and the row keeps status 2, so
                // the claim can be tried again.
                if (code != 0) {
                    ToastUtil.show(msg)
                    return
                }
                // The row is read again at the captured position when the response arrives, so it
                // assumes the list has not been reloaded since the tap.
                val customerTask = mAdapter.data[position] as CustomerTask
                // 领取成功提示
                DialogUitl.showReceiveAwardDialog(mContext, task, object : OnMessageClickCallback {
                    override fun onPositiveClick(dialog: BasePopupView) {
                        // dismissWith runs the block after the dismiss finishes; setting bStatus
                        // to 3 and calling setData redraws just that row, and later taps on it do
                        // nothing.
                        dialog.dismissWith {
                            // 领取成功，我们得在列表项重置position的数据，就是当前的表项，更新为奖励已领取
                            customerTask.t?.bStatus = 3
                            mAdapter.setData(position, customerTask)
                        }
                    }
                    // Declining only closes the dialog; the row keeps its previous status until
                    // the next refresh reloads it from the server.
                    override fun onNegativeClick(dialog: BasePopupView) {
                        dialog.dismiss()
                    }
                })
            }
        })
    }

    companion object {

        /**
         * Returns a new fragment with no arguments; all its data comes from requestRemote.
         */
        fun newInstances(): TaskFragment {
            return TaskFragment()
        }
    }
}
