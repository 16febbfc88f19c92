/*
 * Shows the screen a viewer sees after leaving a live stream: watch time, the anchor's avatar and
 * nickname, coins spent, and rating tags that can be picked and submitted. It also offers report
 * and block actions for the anchor. start() packs the anchor id, stream name, play time and an
 * optional admin-close message into the intent extras. onSetViewData formats the play time, may
 * show the admin-close dialog, and fires checkBlack and requestRemoteData. The server reply fills
 * the views through setDataShow. The isblack field is written by the block-status callbacks and
 * read when the report dialog opens.
 */
package com.tm.live.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.ReportActivity
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.bean.AudienceEndBean
import com.tm.live.bean.OtooComment
import com.tm.live.glide.ImgLoader
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.http.JsonBean
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.DpUtil
import com.tm.live.utils.DrawableUtil
import com.tm.live.utils.SelectorUtil
import com.tm.live.utils.ToastUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Random

import org.json.JSONArray

/**
 * 观众结束直播时的页面
 */
class AudienceLiveEndActivity : BaseEmptyActivity() {
    /**
     * Block status passed to the report dialog. It stays 0 until checkBlack stores the "u2t"
     * value, and setBlack's reply overwrites it with the "isblack" value.
     */
    private var isblack = 0
    private val selectComment: MutableList<OtooComment> = ArrayList()

    companion object {
        // Extra keys written by start() and read back through getBundleString, getBundleInt and
        // getBundleBoolean.
        private const val KEY_STREAM = "KEY_STREAM"
        private const val KEY_LIVE_UID = "KEY_LIVE_UID"
        private const val KEY_PLAY_TIME = "KEY_PLAY_TIME"
        private const val KEY_IS_ADMIN_CLOSE = "KEY_IS_ADMIN_CLOSE"
        private const val KEY_ADMIN_CLOSE_TIP = "KEY_ADMIN_CLOSE_TIP"

        /**
         * @param stream 直播间流名
         * @param liveUid 主播ID
         * @param playTime 播放时长
         */
        fun start(context: Context, liveUid: String, stream: String, playTime: Int) {
            // This overload leaves both admin-close keys out of the bundle.
            val bundle = Bundle().apply {
                putString(KEY_STREAM, stream)
                putString(KEY_LIVE_UID, liveUid)
                putInt(KEY_PLAY_TIME, playTime)
            }
            val intent = Intent(context, AudienceLiveEndActivity::class.java).apply {
                putExtras(bundle)
            }
            context.startActivity(intent)
        }

        /**
         * @param stream 直播间流名
         * @param liveUid 主播ID
         * @param playTime 播放时长
         */
        fun start(context: Context, liveUid: String, stream: String, playTime: Int,isAdminClose : Boolean,message : String) {
            // Adds the admin-close flag and its message, which onSetViewData turns into a dialog.
            val bundle = Bundle().apply {
                putString(KEY_STREAM, stream)
                putString(KEY_LIVE_UID, liveUid)
                putInt(KEY_PLAY_TIME, playTime)
                putBoolean(KEY_IS_ADMIN_CLOSE,isAdminClose)
                putString(KEY_ADMIN_CLOSE_TIP,message)
            }
            val intent = Intent(context, AudienceLiveEndActivity::class.java).apply {
                putExtras(bundle)
            }
            context.startActivity(intent)
        }    }

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        // 在锁定屏幕的时候此界面可以显示出来
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
    }

    override fun onCreateView(): View = inflate(R.layout.activity_audience_end)

    override fun onSetViewListener() {
        super.onSetViewListener()
        // 设置标签最多可选择3个标签
        findViewById<TagFlowLayout>(R.id.tfl_end_comment).setOnTagClickListener {
            view, _, parent ->
            if (findViewById<TagFlowLayout>(R.id.tfl_end_comment).selectedList.size >= 3) {
                ToastUtil.show("最多选择3个标签")
                true
            } else {
                false
            }
        }
        findViewById<TextView>(R.id.tv_end_cancel).setOnClickListener {
            // 点击的时候结束掉当前界面
            onBackPressed()
        }

        findViewById<ImageView>(R.id.iv_end_report).setOnClickListener {
            report()
        }

        // 提交的时候获取选择了几个标签，提交到后台
        findViewById<TextView>(R.id.tv_end_commit).setOnClickListener {
            // selectedList holds adapter positions. Each position is mapped back to its
            // OtooComment and only the name goes into the array, so picks {0, 2} send the names of
            // tags 0 and 2 as one JSON string.
            if (findViewById<TagFlowLayout>(R.id.tfl_end_comment).selectedList.size == 0) {
                showToast("请选择一个评价")
                return@setOnClickListener
            }
            val jsonArray = JSONArray()
            findViewById<TagFlowLayout>(R.id.tfl_end_comment).selectedList.forEach {
                val item = findViewById<TagFlowLayout>(R.id.tfl_end_comment).adapter.getItem(it) as OtooComment
                jsonArray.put(item.name)
            }
            HttpUtil.pingjiaset(
                getBundleString(KEY_LIVE_UID, ""),
                jsonArray.toString(),
                0,
                object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                        // Shows the server message and closes the screen without checking code.
                        ToastUtil.show(msg)
                        (mContext as Activity).finish()
                    }
                })

        }
        // 重试
        findViewById<TextView>(R.id.tv_empty_try).setOnClickListener { requestRemoteData() }
    }

    override fun onSetViewData() {
        super.onSetViewData()
        // A missing extra falls back to 0, which displays "00:00".
        setPlayTime(getBundleInt(KEY_PLAY_TIME, 0))
        val isAdminClose = getBundleBoolean(KEY_IS_ADMIN_CLOSE)
        if (isAdminClose){
            val message = getBundleString(KEY_ADMIN_CLOSE_TIP,"")
            // The dialog appears only when the flag is set and the message is non-empty;
            // confirming it closes this screen.
            if (!TextUtils.isEmpty(message)){
                DialogUitl.messageDialog(mContext,getString(R.string.tip),message,true,object :
                    DialogUitl.Callback2{
                    override fun confirm(dialog: Dialog) {
                        (mContext as Activity).finish()
                    }
                }).show()
            }
        }
        // Both requests start together, and their replies may arrive in either order.
        checkBlack()
        requestRemoteData()
    }

    /**
     * 请求远程数据
     */
    private fun requestRemoteData() {
        HttpUtil.audienceEndCommentList(getBundleString(KEY_STREAM, ""), object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                // Only code 0 with a non-empty info array shows content. An empty array, another
                // code or a parse failure closes the screen, while a network error keeps it open
                // with the empty layout.
                if (code == 0) {
                    // 解析服务器数据并展示
                    if (info.isNullOrEmpty()) {
                        // 直接结束
                        finish()
                        return
                    }
                    val jsonObject = info[0]
                    try {
                        // Only the first info element is parsed; it must be a JSON object matching
                        // AudienceEndBean.
                        val result = JSONObject.parseObject(jsonObject, AudienceEndBean::class.java)
                        findViewById<LinearLayout>(R.id.ll_end_content).visibility = View.VISIBLE
                        findViewById<View>(R.id.layout_empty).visibility = View.GONE
                        setDataShow(result)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        finish()
                    }
                } else { // 直接结束
                    finish()
                }
            }

            override fun onError(response: Response<JsonBean>) {
                super.onError(response)
                // The screen stays open here, and the content area is swapped for the empty layout
                // and its retry button.
                findViewById<LinearLayout>(R.id.ll_end_content).visibility = View.GONE
                findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE
            }
        })
    }

    /**
     * 解析远端数据
     */
    private fun setDataShow(audienceEndBean: AudienceEndBean) {
        // 设置头像
        ImgLoader.displayCircle(
            audienceEndBean.record_info?.anchordata?.avatar,
            findViewById<ImageView>(
                R.id.iv_end_head
            )
        )
        // 设置昵称
        findViewById<TextView>(R.id.tv_end_name).text =
            audienceEndBean.record_info?.anchordata?.user_nicename
        // 设置花费
        val cost = audienceEndBean.record_info?.recorddata?.votes
        val config = AppConfig.getInstance().config
        // Appends the configured coin name to the spent amount, so 120 votes and coin name "X"
        // show "- 120X".
        findViewById<TextView>(R.id.tv_end_cost).text = "- $cost${config.name_coin}"
        // 设置评价标签
        val list: List<OtooComment> = audienceEndBean.pingjia_list ?: emptyList()
        // A new adapter replaces the old one on every successful reply; a null pingjia_list yields
        // no tags.
        findViewById<TagFlowLayout>(R.id.tfl_end_comment).adapter =
            object : TagAdapter<OtooComment>(list) {

                // Palette for the tags; each tag view draws one entry at random.
                private val colors = arrayOf(
                    Color.parseColor("#BCB1F3"),
                    Color.parseColor("#7DCCFC"),
                    Color.parseColor("#F1A3E1"),
                    Color.parseColor("#94E3D9"),
                    Color.parseColor("#B2EFA2"),
                    Color.parseColor("#FBDAAC")
                )

                @SuppressLint("NewApi")
                override fun getView(parent: FlowLayout, position: Int, t: OtooComment?): View {
                    val view = inflate(R.layout.item_comment_tag)
                    val tflComment = findViewById<TagFlowLayout>(R.id.tfl_end_comment)
                    tflComment.measure(0, 0)
                    // Each tag gets a third of the parent width minus 10dp, giving three per row.
                    // For example, a 900px parent at 3x density gives 300 - 30 = 270px.
                    val width = (parent.width * 1.0 / 3 - DpUtil.dp2px(10)).toInt()
                    val layoutParams = ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Positions 0, 3, 6 and so on start a row, so only the other tags get the 5dp
                    // left gap.
                    if (position % 3 != 0) {
                        layoutParams.leftMargin = DpUtil.dp2px(5)
                    }
                    layoutParams.topMargin = DpUtil.dp2px(5)
                    view.layoutParams = layoutParams

                    val text = view.findViewById<TextView>(R.id.tv_tag_content)
                    text.text = t?.name
                    // Measuring first gives measuredHeight, and half of it is used as the corner
                    // radius: a 60px-high label gets 30px corners.
                    text.measure(0, 0)

                    // The color is drawn again whenever a view is created, so a rebuilt tag may
                    // change color.
                    val nextInt = Random().nextInt(colors.size)
                    val data = colors[nextInt]
                    val radius = text.measuredHeight / 2.0f
                    // 设置默认背景
                    val defaultDrawable = DrawableUtil.createRectangleDrawable(
                        data,
                        Color.WHITE,
                        radius, radius, radius,
                        radius
                    )
                    // 设置选中背景
                    val selectedDrawable = DrawableUtil.createRectangleDrawable(
                        data,
                        data,
                        radius, radius,
                        radius,
                        radius
                    )
                    // A LinkedHashMap keeps the checked entry ahead of the empty state set. In
                    // state-list selectors the first match wins, and an empty set matches every
                    // state, so the order matters.
                    val drawableMap = LinkedHashMap<IntArray, Drawable>()
                    drawableMap[intArrayOf(android.R.attr.state_checked)] = selectedDrawable
                    drawableMap[intArrayOf()] = defaultDrawable
                    val flsDrawable = SelectorUtil.createSelectorByStates(drawableMap)

                    // 设置背景
                    view.setBackgroundDrawable(flsDrawable)
                    // The chosen color is kept on the view so unSelected can restore the text
                    // color later.
                    view.tag = data
                    text.setTextColor(data)
                    return view
                }


                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    if (view == null) return
                    // The label switches to white while selected.
                    view.findViewById<TextView>(R.id.tv_tag_content).setTextColor(Color.WHITE)
                }

                override fun unSelected(position: Int, view: View?) {
                    super.unSelected(position, view)
                    if (view == null) return
                    val text = view.findViewById<TextView>(R.id.tv_tag_content)
                    // Restores the color saved in getView. If no tag is set, it picks a random
                    // palette color and stores it, so later calls stay consistent.
                    val textColor = if (view.tag == null) {
                        // 生成默认的颜色
                        val nextInt = Random().nextInt(colors.size)
                        val data = colors[nextInt]
                        view.tag = data
                        data
                    } else {
                        view.tag as Int
                    }
                    text.setTextColor(textColor)
                }
            }
    }

    /**
     * 设置显示播放时长
     */
    private fun setPlayTime(playTime: Int) {
        val minutes: String
        var seconds: String
        // Splits seconds into minutes and two-digit seconds: 125 gives "2:05" and 45 gives
        // "00:45". Minutes are only padded below one minute, so 65 shows "1:05".
        if (playTime > 59) {
            minutes = "${playTime / 60}"
            val s = playTime % 60
            seconds = if (s < 10) "0$s" else "$s"
        } else {
            minutes = "00"
            seconds = if (playTime < 10) "0$playTime" else "$playTime"
        }
        // The safe call skips the update when the layout has no tv_end_time.
        findViewById<TextView>(R.id.tv_end_time)?.text = "$minutes:$seconds"
    }

    private fun checkBlack() {
        HttpUtil.checkBlack(getBundleString(KEY_LIVE_UID, ""),object :HttpCallback(){
            override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                // Only code 0 updates isblack, from the "u2t" field of the first info element;
                // other codes leave the earlier value.
                if (code == 0) {
                    isblack = JSON.parseObject(info[0]).getIntValue("u2t")
                }
            }
        })
    }

    private fun report() {
        // The anchor id is read once and shared by all three dialog callbacks.
        val bundleString = getBundleString(KEY_LIVE_UID, "")
        DialogUitl.reportDialog(mContext, isblack, object : DialogUitl.ThreeCallback{
            // The first action opens ReportActivity, passing the anchor id as "touid".
            override fun one(dialog: Dialog) {
                dialog.dismiss()
                val intent = Intent(mContext, ReportActivity::class.java)
                intent.putExtra("touid", bundleString)
                startActivity(intent)
            }

            override fun two(dialog: Dialog) {
                dialog.dismiss()
                // The second action sends the block request. On code 0 it stores the returned
                // "isblack" value, so the next dialog reflects the change; the server message is
                // shown whatever the code.
                HttpUtil.setBlack(bundleString, object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                        if (code == 0) {
                            isblack = JSON.parseObject(info[0]).getIntValue("isblack")
                        }
                        ToastUtil.show(msg)
                    }
                })
            }

            override fun three(dialog: Dialog) {
                // The third action only closes the dialog.
                dialog.dismiss()

            }
        }).show()
    }
}
