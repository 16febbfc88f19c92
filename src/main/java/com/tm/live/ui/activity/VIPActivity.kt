package com.tm.live.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.domain.VIPPayListBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.pay.AliPayCallback
import com.tm.live.pay.WechatPayCallback
import com.tm.live.pay.ali.AliPayTask
import com.tm.live.pay.wx.WxPayTask
import com.tm.live.ui.adapter.VIPAdapter
import com.tm.live.ui.header.PayMethod
import com.tm.live.ui.header.VIPHeaderController
import com.tm.live.utils.DpUtil
import com.tm.live.utils.SharedPreferencesUtil
import com.tm.live.utils.ToastUtil

import qiu.niorgai.StatusBarCompat

class VIPActivity : BaseEmptyActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, VIPActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var headerController: VIPHeaderController
    private lateinit var mAdapter: VIPAdapter

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        mAdapter = VIPAdapter()
        headerController = VIPHeaderController(mContext)
    }


    override fun onCreateView(): View {
        return inflate(R.layout.activity_vip)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        findViewById<TextView>(R.id.tv_vip_commit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val selected = mAdapter.selectedBean
                // Without a selected rule, no payment is started.
                if (selected == null) {
                    ToastUtil.show("请选择会员期限")
                    return
                }
                when (headerController.payMethod) {
                    PayMethod.WECHAT_PAY -> {
                        wechatPay(selected)
                    }
                    PayMethod.ALI_PAY -> {
                        aliPay(selected)
                    }
                }
            }
        })
    }

    override fun onSetViewData() {
        super.onSetViewData()
        setSupportActionBar(findViewById(R.id.tl_vip_toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.tl_vip_toolbar).title = ""
        findViewById<Toolbar>(R.id.tl_vip_toolbar).setNavigationIcon(R.mipmap.icon_back_white)
        findViewById<Toolbar>(R.id.tl_vip_toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        StatusBarCompat.translucentStatusBar(this)
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#2F2F31"))
        findViewById<RecyclerView>(R.id.rv_vip_content).layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.rv_vip_content).adapter = mAdapter
        mAdapter.addHeaderView(headerController.header)
        mAdapter.addFooterView(headerController.footer)
        // The content stays hidden behind the spinner until a parsed response has been rendered.
        findViewById<LinearLayout>(R.id.ll_vip_content_root).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        requestRemote()
    }

    private fun requestRemote() {
        HttpUtil.vipMemberDetails(AppConfig.getInstance().uid, AppConfig.getInstance().token, object : HttpCallback() {
            override fun onFinish() {
                // This runs whether the load succeeds or fails, so the spinner never stays up
                // after a request ends.
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            }

            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                // 用户已离开页面：不再渲染
                if (isDestroyed) return
                // Any non-zero code closes the screen after showing the server message, so a
                // failed load never leaves the empty content on screen.
                if (code != 0) {
                    ToastUtil.show(msg)
                    finish()
                    return
                }
                if (info != null && info.isNotEmpty()) {
                    val vipPayListBean = JSON.parseObject(info[0], VIPPayListBean::class.java)
                    if (vipPayListBean != null) {
                        // The WeChat task reads this app id when it builds an order, so it must be
                        // set from a successful load before the commit button can start a WeChat
                        // payment.
                        WxPayTask.sAppId = vipPayListBean.wx_appid
                        headerController.render(vipPayListBean)
                        mAdapter.setNewData(vipPayListBean.rules)
                        findViewById<LinearLayout>(R.id.ll_vip_content_root).visibility = View.VISIBLE
                        // A permanent member has nothing left to buy, so the commit button is
                        // hidden. The permanent rule is preselected and made unclickable, which
                        // leaves the list as a display only.
                        if (vipPayListBean.vip_is_forever == 1) {
                            findViewById<TextView>(R.id.tv_vip_commit).visibility = View.GONE
                            var selectPosition = -1
                            for (temp in mAdapter.data) {
                                if (temp.forever == "1") {
                                    // This finds the first element equal to temp. The loop breaks
                                    // at the first rule marked permanent, so only that one is ever
                                    // selected.
                                    selectPosition = mAdapter.data.indexOf(temp)
                                    break
                                }
                            }
                            // If no rule is marked permanent, the screen falls back to the normal
                            // behavior: the first rule is selected and the rules stay clickable.
                            if (selectPosition != -1) {
                                mAdapter.setSelectPosition(selectPosition)
                                // This runs after setSelectPosition so the header shows the bonus
                                // of the rule that was just selected. With an empty rule list,
                                // selectedBean can be null, and the give value passed is then
                                // null.
                                headerController.setGive(mAdapter.selectedBean?.give)
                                mAdapter.onItemClickListener = null
                            } else {
                                mAdapter.setSelectPosition(0)
                                headerController.setGive(mAdapter.selectedBean?.give)
                                mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                                        mAdapter.setSelectPosition(position)
                                        headerController.setGive(mAdapter.selectedBean?.give)
                                    }
                                }
                            }
                        } else {
                            findViewById<TextView>(R.id.tv_vip_commit).visibility = View.VISIBLE
                            // The vip_state value picks which of the two commit labels is shown.
                            if (vipPayListBean.vip_state == 1) {
                                findViewById<TextView>(R.id.tv_vip_commit).text = getString(R.string.txt_vip_be_vip2)
                            } else {
                                findViewById<TextView>(R.id.tv_vip_commit).text = getString(R.string.txt_vip_be_vip)
                            }
                            mAdapter.setSelectPosition(0)
                            headerController.setGive(mAdapter.selectedBean?.give)
                            mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                                    mAdapter.setSelectPosition(position)
                                    headerController.setGive(mAdapter.selectedBean?.give)
                                }
                            }
                        }
                    } else {
                        ToastUtil.show("数据解析失败，请稍后重试")
                        finish()
                    }
                } else {
                    ToastUtil.show("服务器相应数据失败，请稍后重试")
                    finish()
                }
            }
        })
    }

    private fun aliPay(selected: VIPPayListBean.RulesBean) {
        val pay = AliPayTask(object : AliPayCallback {
            override fun onSuccess(result: Map<String, String>) {
                ToastUtil.show("购买会员成功")
                SharedPreferencesUtil.getInstance().showMessageDeduction = false
                // Reloading after a purchase re-renders the header, the rules and the commit label
                // for the new membership state.
                requestRemote()
            }

            override fun onFailure() {
                ToastUtil.show("购买失败")
            }

        })

        // A null id or price is sent as an empty string rather than skipping the order.
        pay.getMemberOrder(
                this,
                selected.id
                        ?: "",
                selected.money
                        ?: ""
        )
    }

    private fun wechatPay(selected: VIPPayListBean.RulesBean) {
        val wxPayTask = WxPayTask(mContext, object : WechatPayCallback {
            override fun onSuccess() {
                ToastUtil.show("购买会员成功")
                SharedPreferencesUtil.getInstance().showMessageDeduction = false
                requestRemote()
            }

            override fun onFailure() {
                ToastUtil.show("购买失败")
            }
        })
        wxPayTask.getMemberOrder(
            this,
            selected.id
                ?: "",
            selected.money
                ?: ""
        )
    }

    /**
     * 提示消息从屏幕右侧滑入，3秒后隐藏
     * */
    private fun showBayWindow() {
        // If the message is already showing, the animation is not started again.
        if (findViewById<LinearLayout>(R.id.ll_vip_msg_root).isShown) {
            return
        }
        // The message is placed 6dp above the header's info row.
        val dp = headerController.getInfoRootY() - DpUtil.dp2px(6)
        val layoutParams = findViewById<LinearLayout>(R.id.ll_vip_msg_root).layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = dp
        findViewById<LinearLayout>(R.id.ll_vip_msg_root).requestLayout()
        val toX = DpUtil.dp2px(55)
        val toX1 = windowManager.defaultDisplay.width
        // leftMargin animates from the screen width to 55dp, so the message slides in from the
        // right edge. For example, on a screen 1080 px wide at density 3, it moves from 1080 px to
        // 165 px over 200 ms.
        val valueAnimator = ValueAnimator.ofInt(toX1, toX)
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                if (animation == null) return
                val animatedValue = animation.animatedValue as Int
                layoutParams.leftMargin = animatedValue
                findViewById<LinearLayout>(R.id.ll_vip_msg_root).requestLayout()
            }
        })
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                // The message is hidden 3 seconds after the slide finishes. Visibility is set when
                // the animation starts, so the view is laid out off-screen first.
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        findViewById<LinearLayout>(R.id.ll_vip_msg_root).visibility = View.GONE
                    }
                }, 3000)
            }

            override fun onAnimationStart(animation: Animator?) {
                findViewById<LinearLayout>(R.id.ll_vip_msg_root).visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }
        })
        valueAnimator.duration = 200
        valueAnimator.start()
    }

}
