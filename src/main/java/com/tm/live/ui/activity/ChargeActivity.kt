/*
 * Shows the user's coin balance and a three-column grid of recharge options from the server, then
 * starts a WeChat or Alipay order for the chosen option. A successful balance request fills the
 * adapter with the rules and stores the WeChat app id in WxPayTask's static sAppId. The adapter's
 * selectBean and selectPayMethod together hold the user's choice, and the commit button reads
 * both. Each onResume clears the selection and re-runs onSetViewData, which rebuilds the toolbar
 * and fetches the balance again.
 */
package com.tm.live.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.fm.openinstall.OpenInstall
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.bean.ChargeBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.pay.AliPayCallback
import com.tm.live.pay.WechatPayCallback
import com.tm.live.pay.ali.AliPayTask
import com.tm.live.pay.wx.WxPayTask
import com.tm.live.ui.adapter.ChargeAdapter
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.UMengEvent

import java.math.BigDecimal
import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus

import qiu.niorgai.StatusBarCompat

class ChargeActivity : BaseEmptyActivity() {

    /**
     * Only 0 and 1 are ever assigned, and the commit handler does nothing for any other value.
     */
    private var selectPayMethod = 0//0-微信支付，1-支付宝支付
    /**
     * Set to true by either success callback and to false by either failure callback; nothing else
     * resets it.
     */
    private var isSuccess: Boolean = false


    /**
     * Created in onInitData; as a lateinit it must be assigned before the listeners, onSetViewData
     * or onResume use it, or access throws.
     */
    private lateinit var mAdapter: ChargeAdapter


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_charge, menu)
        val item = menu?.findItem(R.id.action_bill)
        val titleSpan = SpannableString(item?.title)
        // The span covers the whole title, from 0 to its length, so the bill item text is drawn
        // white.
        titleSpan.setSpan(ForegroundColorSpan(Color.WHITE), 0, titleSpan.length, 0)
        item?.title = titleSpan
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item == null)
            return super.onOptionsItemSelected(item)
        when (item.itemId) {
            // Opens the bill page with false and returns true so the menu event is consumed here.
            R.id.action_bill -> {
                BillActivity.start(mContext, false)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        UMengEvent.enterChargePage(mContext, AppConfig.getInstance().uid)
        OpenInstall.reportEffectPoint("creat_payment", 1L)

        mAdapter = ChargeAdapter()
    }

    override fun onCreateView(): View {
        return inflate(R.layout.activity_charge)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.selectBean = mAdapter.data[position]
            // Rebinds every item, not just the tapped position, so the item that was selected
            // before also redraws.
            mAdapter.notifyDataSetChanged()
        }
        findViewById<LinearLayout>(R.id.ll_pay_pay_wx).setOnClickListener {
            // The chosen method gets the bordered background and the other is reset, so only one
            // looks selected.
            selectPayMethod = 0
            findViewById<LinearLayout>(R.id.ll_pay_pay_wx).setBackgroundResource(R.mipmap.bg_border_pay)
            findViewById<LinearLayout>(R.id.ll_pay_pay_ali).setBackgroundResource(R.drawable.shape_pay_method)
        }
        findViewById<LinearLayout>(R.id.ll_pay_pay_ali).setOnClickListener {
            selectPayMethod = 1
            findViewById<LinearLayout>(R.id.ll_pay_pay_ali).setBackgroundResource(R.mipmap.bg_border_pay)
            findViewById<LinearLayout>(R.id.ll_pay_pay_wx).setBackgroundResource(R.drawable.shape_pay_method)
        }
        findViewById<TextView>(R.id.tv_pay_commit).setOnClickListener {
            // With no option chosen, selectBean is null and the elvis branch shows a toast instead
            // of starting an order.
            when (selectPayMethod) {
                0 -> {
                    mAdapter.selectBean?.let { it1 -> wxPay(it1) } ?: ToastUtil.show(getString(R.string.toast_tip_select_pay_money))
                }

                1 -> {
                    mAdapter.selectBean?.let { it1 -> aliPay(it1) } ?: ToastUtil.show(getString(R.string.toast_tip_select_pay_money))
                }
            }
        }
    }


    override fun onSetViewData() {
        super.onSetViewData()
        setSupportActionBar(findViewById(R.id.tl_title_toolbar))
        findViewById<Toolbar>(R.id.tl_title_toolbar).title = ""
        findViewById<Toolbar>(R.id.tl_title_toolbar).setNavigationIcon(R.mipmap.icon_back_white)
        findViewById<Toolbar>(R.id.tl_title_toolbar).setNavigationOnClickListener { onBackPressed() }
        StatusBarCompat.translucentStatusBar(this)
        (findViewById<Toolbar>(R.id.tl_title_toolbar).layoutParams as RelativeLayout.LayoutParams).topMargin = getStatusBarHeight()
        // The margin is assigned rather than added, so repeated calls from onResume keep it at one
        // status bar height; requestLayout applies it.
        findViewById<Toolbar>(R.id.tl_title_toolbar).requestLayout()

        findViewById<RecyclerView>(R.id.rv_pay_content).layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.rv_pay_content).adapter = mAdapter

        requestRemote()
    }


    override fun onResume() {
        super.onResume()
        // Clearing the selection and then calling onSetViewData fetches the balance and options
        // again, so no option is preselected.
        mAdapter.selectBean = null
        onSetViewData()
    }

    private fun requestRemote() {
        HttpUtil.getBalance(object : HttpCallback() {

            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                // A non-zero code or an empty info array leaves the page unchanged and shows no
                // message.
                if (code != 0)
                    return
                if (info == null || info.isEmpty())
                    return
                val objResult = JSON.parseObject(info[0])
                val coin = objResult.getDoubleValue("coin")
                // The format rounds to at most two decimals and drops trailing zeros, e.g. 100.0
                // shows as 100, 12.5 as 12.5 and 3.456 as 3.46.
                val coinDecimal = BigDecimal(coin)

                val mFormat = DecimalFormat("0.##")
                findViewById<TextView>(R.id.tv_pay_total_coin).text = mFormat.format(coinDecimal)
                val list = JSON.parseArray(objResult.getString("rules"), ChargeBean::class.java)
                mAdapter.setNewData(list)
                // A static field, so it is shared by the whole process and overwritten on every
                // successful fetch.
                WxPayTask.sAppId = objResult.getString("wx_appid")
            }
        })
    }

    private fun aliPay(bean: ChargeBean) {
        val task = AliPayTask(object : AliPayCallback {
            override fun onSuccess(result: Map<String, String>) {
                isSuccess = true
                // Records a money event with the amount, then posts a sticky String event;
                // EventBus keeps the latest sticky event of each type for later subscribers.
                UMengEvent.moneyEvent(mContext, "支付宝", AppConfig.getInstance().uid, bean.money)
                //下单成功
                EventBus.getDefault().postSticky("支付宝充值成功")
            }

            override fun onFailure() {
                isSuccess = false
                ToastUtil.show("支付失败")
            }
        })
        // Both pay paths pass the same arguments: this activity, 1, the option's id, its money and
        // its coin as text.
        task.getOrder(this, 1, bean.id, bean.money, bean.coin.toString())
    }

    private fun wxPay(bean: ChargeBean) {
        val task = WxPayTask(mContext, object : WechatPayCallback {
            override fun onSuccess() {
                isSuccess = true
                UMengEvent.moneyEvent(mContext, "微信支付", AppConfig.getInstance().uid, bean.money)
                //下单成功
                EventBus.getDefault().postSticky("微信充值成功")
            }

            override fun onFailure() {
                isSuccess = false
                ToastUtil.show("支付失败")
            }
        })
        task.getOrder(this, 1, bean.id, bean.money, bean.coin.toString())
    }


    companion object {
        /**
         * 页面跳转
         *
         * @param context
         */
        fun start(context: Context) {
            val intent = Intent(context, ChargeActivity::class.java)
            context.startActivity(intent)
        }
    }
}
