/*
 * Loads the charge options from the server into a three-column grid, lets the user pick one option
 * and a payment method, and starts a WeChat or Alipay order. The content area stays hidden behind
 * a progress bar until the request finishes. The grid header comes from a header controller that
 * is created in onCreate. setTime only works after onCreate. A successful payment logs an
 * analytics event, posts sticky events, including one that tells listeners to close the
 * time-activate screen, and then dismisses the dialog.
 */
package com.tm.live.ui.dialog

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.EventBusHandler
import com.tm.live.activity.base.MessageType
import com.tm.live.bean.ChargeBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.pay.AliPayCallback
import com.tm.live.pay.WechatPayCallback
import com.tm.live.pay.ali.AliPayTask
import com.tm.live.pay.wx.WxPayTask
import com.tm.live.ui.adapter.TimeChargeAdapter
import com.tm.live.ui.header.PayMethod
import com.tm.live.ui.header.TimeActivateDialogHeader
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.UMengEvent

import org.greenrobot.eventbus.EventBus

/**
 * Dialog that lets the user pick a charge option and pay with WeChat Pay or Alipay.
 */
class TimeActivateDialog(private val activity: Activity) : CenterPopupView(activity) {
    private var time: Int = 0
    private var count: Int = 0

    /**
     * headerController is lateinit and assigned in onCreate, so calling this before the dialog is
     * created throws UninitializedPropertyAccessException.
     */
    fun setTime(time: Int, count: Int) {
        this.time = time
        this.count = count
        headerController.setTime(time, count)
    }

    private lateinit var headerController: TimeActivateDialogHeader
    /**
     * WeChat Pay is the default when the user taps commit without choosing a method.
     */
    private var selectPayMethod: PayMethod = PayMethod.WECHAT_PAY
    private lateinit var adapter: TimeChargeAdapter
    private var isSuccess = false
    override fun onCreate() {
        super.onCreate()
        adapter = TimeChargeAdapter()
        // Both the header's Runnable and its close listener dismiss the dialog.
        headerController = TimeActivateDialogHeader(context, Runnable {
            dismiss()
        })
        adapter.addHeaderView(headerController.header)
        headerController.setCloseListener {
            dismiss()
        }
        // The chosen bean is stored on the adapter, and the full refresh lets every cell redraw
        // its selected state.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectBean  = (adapter.data[position] as ChargeBean)
            adapter.notifyDataSetChanged()
        }

        // Each method button marks itself with the bordered background and resets the other, so
        // only one looks selected at a time.
        findViewById<LinearLayout>(R.id.ll_pay_pay_wx).setOnClickListener {
            selectPayMethod = PayMethod.WECHAT_PAY
            findViewById<LinearLayout>(R.id.ll_pay_pay_wx).setBackgroundResource(R.mipmap.bg_border_pay)
            findViewById<LinearLayout>(R.id.ll_pay_pay_ali).setBackgroundResource(R.drawable.shape_pay_method)
        }

        findViewById<LinearLayout>(R.id.ll_pay_pay_ali).setOnClickListener {
            selectPayMethod = PayMethod.ALI_PAY
            findViewById<LinearLayout>(R.id.ll_pay_pay_ali).setBackgroundResource(R.mipmap.bg_border_pay)
            findViewById<LinearLayout>(R.id.ll_pay_pay_wx).setBackgroundResource(R.drawable.shape_pay_method)
        }

        findViewById<TextView>(R.id.tv_dialog_time_commit).setOnClickListener{
            val bean = adapter.selectBean
            // With no option selected, a toast is shown and no order is created.
            if (bean == null) {
                ToastUtil.show(context!!.getString(R.string.toast_tip_select_pay_money))
                return@setOnClickListener
            }
            when (selectPayMethod) {
                PayMethod.WECHAT_PAY -> {
                    wxPay(bean!!);
                }
                PayMethod.ALI_PAY -> {
                    aliPay(bean!!);
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_time_content).layoutManager = GridLayoutManager(context, 3)
        // The list stays hidden and the spinner visible until requestRemote's onFinish swaps them,
        // whether or not the request succeeded.
        findViewById<LinearLayout>(R.id.ll_time_content_root).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_time_loading).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_time_content).adapter = adapter
        requestRemote()

    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_time_activate;
    }

    /**
     * Fixed at 86% of the window height, so a 2000px window gives a 1720px popup.
     */
    override fun getPopupHeight(): Int {
        return (XPopupUtils.getWindowHeight((context)) * 0.86).toInt()
    }

    private fun requestRemote() {
        HttpUtil.getActivityBalance(object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                // A nonzero code or an empty info array leaves the grid empty, but onFinish still
                // reveals it.
                if (code != 0) return
                if (info == null || info.size == 0) return
                // The first info entry holds a JSON object whose "rules" array becomes the
                // ChargeBean list.
                val json = JSON.parseObject(info[0])
                val mArray = JSON.parseArray(json.getString("rules"), ChargeBean::class.java)
                adapter.setNewData(mArray)
                // The WeChat app id is stored in a static field on WxPayTask, where it is read
                // when a WeChat order is made.
                WxPayTask.sAppId = json.getString("wx_appid")
            }

            override fun onFinish() {
                super.onFinish()
                findViewById<LinearLayout>(R.id.ll_time_content_root).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_time_loading).visibility = View.GONE
            }
        })

    }

    /**
     * Places an Alipay order for the chosen bean. Success and failure arrive through the callback,
     * not as a return value.
     */
    private fun aliPay(bean: ChargeBean) {
        val aliPayTask = AliPayTask(object : AliPayCallback {
            override fun onSuccess(result: Map<String, String>) {
                isSuccess = true
                // The bean's money is force-unwrapped here and in getOrder, so a bean without
                // money or id throws NullPointerException.
                UMengEvent.moneyEvent(context, "支付宝", AppConfig.getInstance().uid, bean.money!!)
                EventBus.getDefault().postSticky("支付宝充值成功")
                // The close message is posted sticky, so subscribers that register later still
                // receive it.
                EventBusHandler.postSticky(EventBusHandler.obtain(MessageType.CLOSE_TIME_ACTIVATE))
                dismiss()
            }

            override fun onFailure() {
                isSuccess = false
                // Only a toast is shown on failure, and the dialog stays open for another attempt.
                ToastUtil.show("支付失败");
            }

        })
        aliPayTask.getOrder(activity, 2, bean.id!!, bean.money!!, bean.coin.toString())
    }

    /**
     * Mirrors aliPay with the WeChat task. It casts context to Activity rather than using the
     * activity field.
     */
    private fun wxPay(bean: ChargeBean) {
        val wxPayTask = WxPayTask(context, (object : WechatPayCallback {
            override fun onSuccess() {
                isSuccess = true
                UMengEvent.moneyEvent(context, "微信支付", AppConfig.getInstance().uid, bean.money!!)
                EventBus.getDefault().postSticky("微信充值成功")
                EventBusHandler.postSticky(EventBusHandler.obtain(MessageType.CLOSE_TIME_ACTIVATE))
                dismiss()
            }

            override fun onFailure() {
                isSuccess = false
                ToastUtil.show("支付失败");
            }

        }))
        wxPayTask.getOrder((context as Activity), 2, bean.id!!, bean.money!!, bean.coin.toString())
    }
}
