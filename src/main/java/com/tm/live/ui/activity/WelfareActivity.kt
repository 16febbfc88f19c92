/*
 * Reloads the reward list in every onResume and rebuilds the banner and the adapter data from the
 * response, so the screen follows the server after the user comes back from a detail page. Server
 * groups are flattened into header rows and task rows for WelfareAdapter. Only tasks with status 0
 * or 1 open WelfareDetailActivity for a result, and the id and status it returns patch matching
 * rows before the reload arrives. The record view is a second container whose visibility is
 * swapped with the list's; its fragment is added on first use, and back closes it before leaving.
 */
package com.tm.live.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.WebActivity
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.domain.AnchorItemBean
import com.tm.live.domain.CustomerWelfare
import com.tm.live.domain.WelfareResponseBean
import com.tm.live.glide.ImgLoader
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.ui.adapter.WelfareAdapter
import com.tm.live.ui.fragment.WelfareRecordFragment
import com.tm.live.utils.ToastUtil
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

/**
 * 福利任务（嗨币任务赚）：轮播图 + 分组的福利列表（Task.getRewardList），点击进入 WelfareDetailActivity；
 * 右上角"记录"切换到收益记录（WelfareRecordFragment）
 */
class WelfareActivity : BaseEmptyActivity() {

    private lateinit var mAdapter: WelfareAdapter

    /**
     * Created on the first switch to records and kept for later switches.
     */
    private var recordFragment: WelfareRecordFragment? = null

    /**
     * Null until the options menu exists; showRecord skips the title change then.
     */
    private var recordMenu: MenuItem? = null

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        // onSetViewListener 先于 onSetViewData 执行，适配器要在这里创建
        mAdapter = WelfareAdapter()
    }

    override fun onInitToolbar() = inflateToolbar(R.layout.view_toolbar_title)

    override fun onCreateView(): View = inflate(R.layout.activity_welfare)

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_welfare, menu)
        recordMenu = menu?.findItem(R.id.action_welfare_record)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_welfare_record) {
            // Toggles based on the record container's current visibility.
            showRecord(!isRecordShown())
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSetViewData() {
        super.onSetViewData()
        setToolbarCenterTitle("福利任务")
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener { onBackPressed() })

        val rv = findViewById<RecyclerView>(R.id.rv_welfare_content)
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.adapter = mAdapter
        // Shown while the adapter's data is empty, e.g. when every group in the response is empty.
        mAdapter.setEmptyView(inflate(R.layout.layout_global_empty))

        // renderBanner hands SlideBean objects to setImages, which the cast in displayImage relies
        // on.
        findViewById<Banner>(R.id.bv_welfare_banner).setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                ImgLoader.display((path as AnchorItemBean.SlideBean).slide_pic, imageView, R.mipmap.bg_holder_banner)
            }
        })

        // Falls back when the config is null or its coin name is empty, e.g. a null config gives
        // the Ta币 label.
        val coinName = AppConfig.getInstance().config?.name_coin
        findViewById<TextView>(R.id.tv_welfare_total_name).text =
                "累计获得" + if (TextUtils.isEmpty(coinName)) "Ta币" else coinName
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position) ?: return@setOnItemClickListener
            if (item.isHeader) return@setOnItemClickListener
            val welfare = item.t ?: return@setOnItemClickListener
            // 0/1 可以去做，2 待审核，3 已完成
            if (welfare.bStatus == 0 || welfare.bStatus == 1) {
                WelfareDetailActivity.startForResult(this, welfare)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after onActivityResult as well, so a patched row is replaced by server data once
        // the request returns.
        requestRemote()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Applies only a successful result from the detail page that carries data.
        if (requestCode != WelfareDetailActivity.CODE_FOR_RESULT || resultCode != Activity.RESULT_OK || data == null) return
        // 领取后该项变为待审核
        val id = data.getStringExtra("id")
        // Status falls back to 2 when the extra is absent.
        val status = data.getIntExtra("status", 2)
        // Updates every row with the matching id; adapter positions count header layouts, so data
        // index 3 with one header layout refreshes position 4.
        for ((index, item) in mAdapter.data.withIndex()) {
            val welfare = item.t
            if (!item.isHeader && welfare != null && welfare.id == id) {
                welfare.bStatus = status
                mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount)
            }
        }
    }

    override fun onBackPressed() {
        if (isRecordShown()) {
            // Back first returns from records to the list.
            showRecord(false)
            return
        }
        super.onBackPressed()
    }

    private fun isRecordShown() = findViewById<View>(R.id.ll_welfare_record).visibility == View.VISIBLE

    /**
     * 切换 收益记录 / 福利列表
     */
    private fun showRecord(show: Boolean) {
        if (show) {
            var fragment = recordFragment
            if (fragment == null) {
                fragment = WelfareRecordFragment.newInstance()
                // The total TextView is handed over before the fragment is committed.
                fragment.setTotalView(findViewById(R.id.tv_welfare_total))
                supportFragmentManager.beginTransaction()
                        .replace(R.id.fl_welfare_record, fragment)
                        .commitNowAllowingStateLoss()
                recordFragment = fragment
            }
            findViewById<View>(R.id.ll_welfare_record).visibility = View.VISIBLE
            findViewById<View>(R.id.ll_welfare_list).visibility = View.GONE
            setToolbarCenterTitle("收益记录")
            recordMenu?.title = "任务"
        } else {
            findViewById<View>(R.id.ll_welfare_record).visibility = View.GONE
            findViewById<View>(R.id.ll_welfare_list).visibility = View.VISIBLE
            setToolbarCenterTitle("福利任务")
            recordMenu?.title = "记录"
        }
    }

    private fun requestRemote() {
        HttpUtil.getRewardList(AppConfig.getInstance().uid, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                // A response that arrives after finish is dropped.
                if (isFinishing) return
                // A nonzero code or missing info counts as failure; the server's msg is shown when
                // present.
                if (code != 0 || info == null || info.isEmpty() || TextUtils.isEmpty(info[0])) {
                    ToastUtil.show(if (TextUtils.isEmpty(msg)) "应用程序出现内部错误，请稍后重试" else msg)
                    return
                }
                val response = JSON.parseObject(info[0], WelfareResponseBean::class.java)
                if (response == null) {
                    ToastUtil.show("应用程序出现内部错误，请稍后重试")
                    return
                }
                renderBanner(response.slide)

                // 分组平铺：[标题, 该组福利..., 标题, ...]，group 为该组在服务器数组中的下标
                val list = arrayListOf<CustomerWelfare>()
                // Example: groups A with two tasks, B empty and C with one give header A(0), a1,
                // a2, header C(2), c1; empty groups get no header, but indices keep their server
                // positions.
                for ((index, group) in response.task.withIndex()) {
                    if (group.list.isEmpty()) continue
                    list.add(CustomerWelfare(true, group.title, index))
                    for (welfare in group.list) {
                        list.add(CustomerWelfare(welfare, index))
                    }
                }
                mAdapter.setNewData(list)

                // The list appears only after a successful load, and stays hidden while records
                // are shown.
                findViewById<ProgressBar>(R.id.pb_welfare_loading).visibility = View.GONE
                if (!isRecordShown()) {
                    findViewById<View>(R.id.ll_welfare_list).visibility = View.VISIBLE
                }
            }
        })
    }

    private fun renderBanner(slide: List<AnchorItemBean.SlideBean>?) {
        val card = findViewById<CardView>(R.id.cv_welfare_banner)
        // No slides hides the whole banner card.
        if (slide == null || slide.isEmpty()) {
            card.visibility = View.GONE
            return
        }
        card.visibility = View.VISIBLE
        val banner = findViewById<Banner>(R.id.bv_welfare_banner)
        // Set again on every render and reads from this slide list, the same list passed to
        // setImages.
        banner.setOnBannerListener { position ->
            val url = slide[position].slide_url
            if (TextUtils.isEmpty(url)) return@setOnBannerListener
            // The prefix check is case-sensitive, so only lowercase http and https links open
            // WebActivity.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                val intent = Intent(mContext, WebActivity::class.java)
                intent.putExtra("url", url)
                startActivity(intent)
            } else {
                // 非网页链接，交给分发页处理
                BrowserDispatchActivity.start(mContext, Uri.parse(url), false)
            }
        }
        banner.setImages(slide)
        banner.start()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, WelfareActivity::class.java))
        }
    }
}
