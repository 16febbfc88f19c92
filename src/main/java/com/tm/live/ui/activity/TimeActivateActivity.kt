/*
 * Shows a time-limited recharge offer: a header with a countdown and a pay-method choice, above a
 * three-column grid of charge options loaded from the server. onInitData builds the header
 * controller and the adapter. onSetViewListener wires item selection and the pay button, and
 * onSetViewData sets up the toolbar, grid and header before requestRemote fills in the options.
 * The pay button sends the selected option to aliPay or wxPay; either success path reports the
 * payment, posts sticky events and finishes. Event bus messages can also reset the remaining time
 * or close the screen.
 */
package com.tm.live.ui.activity

import android.content.Context
import android.content.Intent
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
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.activity.base.EventBusHandler
import com.tm.live.activity.base.EventBusMessage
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
import com.tm.live.ui.header.TimeActivateHeader
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.UMengEvent
import org.greenrobot.eventbus.EventBus
import qiu.niorgai.StatusBarCompat

class TimeActivateActivity : BaseEmptyActivity() {
    private lateinit var headerController: TimeActivateHeader
    private lateinit var adapter: TimeChargeAdapter
    private var isSuccess = false

    override fun handleMessage(msg: EventBusMessage) {
        super.handleMessage(msg)
        when (msg.messageType) {
            // Pushed updates carry the new remaining time in arg1. The close message ends the
            // screen with a toast, and the payment success paths below post that same message
            // type.
            MessageType.OPEN_TIME_ACTIVATE -> {
                headerController.setTime(msg.arg1)
            }
            MessageType.CLOSE_TIME_ACTIVATE -> {
                ToastUtil.show("活动已结束")
                finish()
            }
            else -> {
                L.e("Do not need to listener other messages at TimeActivateActivity")
            }
        }
    }
    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        // Both lateinit fields are created here and must exist before the listener and view-data
        // steps touch them; otherwise those steps throw UninitializedPropertyAccessException.
        headerController = TimeActivateHeader(mContext)
        adapter = TimeChargeAdapter()

    }

    override fun onCreateView() = inflate(R.layout.activity_time_activate)

    override fun onSetViewListener() {
        super.onSetViewListener()

        adapter.setOnItemClickListener { _, view, position ->
            adapter.selectBean = adapter.data[position] as ChargeBean
            adapter.notifyDataSetChanged()
        }

        findViewById<TextView>(R.id.tv_pay_commit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val payMethod = headerController.payMethod
                val selectBean = adapter.selectBean
                // Nothing is charged until an option has been picked from the grid, and a pay
                // method other than the two handled ones does nothing.
                if(selectBean == null){
                    ToastUtil.show(getString(R.string.toast_tip_select_pay_money))
                    return
                }
                when(payMethod){
                    PayMethod.WECHAT_PAY -> {
                        wxPay(selectBean)
                    }
                    PayMethod.ALI_PAY -> {
                        aliPay(selectBean)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    override fun onSetViewData() {
        super.onSetViewData()
        StatusBarCompat.translucentStatusBar(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.tl_pay_toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.tl_pay_toolbar).title = ""
        findViewById<Toolbar>(R.id.tl_pay_toolbar).setNavigationIcon(R.mipmap.icon_back_white)
        findViewById<Toolbar>(R.id.tl_pay_toolbar).setNavigationOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // Push the toolbar below the translucent status bar
        var params = findViewById<Toolbar>(R.id.tl_pay_toolbar).layoutParams as RelativeLayout.LayoutParams
        // The cast assumes the toolbar sits in a RelativeLayout; in any other parent it throws
        // ClassCastException.
        params.topMargin = getStatusBarHeight()
        findViewById<Toolbar>(R.id.tl_pay_toolbar).requestLayout()

        adapter.addHeaderView(headerController.header)

        // Reads the time passed to start, falling back to 0 when the extra is missing, before the
        // header's first render.
        headerController.setTime(getBundleInt(KEY_TIME,0))
        headerController.render()
        findViewById<RecyclerView>(R.id.rv_pay_content).layoutManager = GridLayoutManager(this.mContext,3)
        findViewById<RecyclerView>(R.id.rv_pay_content).adapter = adapter

        // The content stays hidden behind the spinner until requestRemote's onFinish swaps the two
        // back.
        findViewById<LinearLayout>(R.id.ll_time_content_root).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_time_loading).visibility = View.VISIBLE
        requestRemote()
    }

    private fun requestRemote() {
        HttpUtil.getActivityBalance(object : HttpCallback() {
            override fun onFinish() {
                super.onFinish()
                findViewById<ProgressBar>(R.id.pb_time_loading).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_time_content_root).visibility = View.VISIBLE
            }
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                // A non-zero code is dropped silently, which leaves the option grid empty.
                if(code != 0){
                    return
                }
                if(info != null && info.isNotEmpty()){
                    val obj = JSON.parseObject(info[0])
                    // The first info entry is a JSON object. Its "rules" array becomes the
                    // ChargeBean options, and its "wx_appid" goes into WxPayTask's static sAppId,
                    // so that value is only set once this reply has arrived.
                    val list = JSON.parseArray(obj.getString("rules"), ChargeBean::class.java)
                    adapter.setNewData(list)
                    WxPayTask.sAppId = obj.getString("wx_appid")
                }
            }

        })
    }

    private fun aliPay(bean: ChargeBean) {
        val task = AliPayTask(object : AliPayCallback {
            override fun onSuccess(result: Map<String, String>) {
                isSuccess = true
                // On success it reports the amount to analytics, then posts a sticky text event
                // and a sticky CLOSE_TIME_ACTIVATE message before finishing. Sticky posts stay
                // available to subscribers that register later.
                UMengEvent.moneyEvent(mContext, "支付宝", AppConfig.getInstance().uid, bean.money)
                EventBus.getDefault().postSticky("支付宝充值成功")
                EventBusHandler.postSticky(EventBusHandler.obtain(MessageType.CLOSE_TIME_ACTIVATE))
                finish()
            }

            override fun onFailure() {
                // On failure the screen stays open, so the user can retry with another option or
                // pay method.
                isSuccess = false
                ToastUtil.show("支付失败")
            }
        })
        // Orders the selected option by its id, money and coin count; wxPay passes the same
        // arguments to its own task.
        task.getOrder(this, 2, bean.id, bean.money, bean.coin.toString())
    }

    private fun wxPay(bean: ChargeBean) {
        val task = WxPayTask(mContext, object : WechatPayCallback {
            override fun onSuccess() {
                isSuccess = true
                // Mirrors the Alipay success path, with a different channel label and event text.
                UMengEvent.moneyEvent(mContext, "微信支付", AppConfig.getInstance().uid, bean.money)
                EventBus.getDefault().postSticky("微信充值成功")
                EventBusHandler.postSticky(EventBusHandler.obtain(MessageType.CLOSE_TIME_ACTIVATE))
                finish()
            }

            override fun onFailure() {
                isSuccess = false
                ToastUtil.show("支付失败")
            }
        })
        task.getOrder(this, 2, bean.id, bean.money, bean.coin.toString())
    }

    companion object {
        private const val KEY_TIME = "KEY_TIME"
        /**
         * The time travels in the extras under KEY_TIME and is read back in onSetViewData.
         */
        fun start(context: Context, time: Int) {
            val intent = Intent(context, TimeActivateActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(KEY_TIME,time)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
