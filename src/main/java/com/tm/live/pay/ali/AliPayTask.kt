/*
 * Requests a signed Alipay order string from the server and hands it to the Alipay SDK. Both order
 * methods show a loading dialog while HttpUtil runs, read the startAlistring field from the first
 * info entry, and pass it to invokeAliPay. invokeAliPay runs PayTask.payV2 on a new thread and
 * posts the result map to mHandler, and AliPayHandler then reports it to callback.
 */
package com.tm.live.pay.ali

import android.app.Activity
import android.app.Dialog
import android.os.Message
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.pay.AliPayCallback
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil

class AliPayTask
/**
 * 构造函数
 *
 * @param callback 支付结果回调对象
 */
    (val callback: AliPayCallback?) {

    // Created with the task itself, so results posted from the payment thread reach this task's
    // callback; the argument-free Handler binds to the looper of the thread constructing the task.
    private val mHandler: AliPayHandler = AliPayHandler(this)

    /**
     * 获取支付宝订单，会员中心
     */
    fun getMemberOrder(activity: Activity, changeid: String, money: String) {
        HttpUtil.getMemberAliOrder(changeid, money, object : HttpCallback() {

            override fun createLoadingDialog(): Dialog {
                return DialogUitl.loadingDialog(activity)
            }

            override fun showLoadingDialog(): Boolean {
                return true
            }

            override fun onSuccess(code: Int, msg: String, info: Array<String>?) {
                // A nonzero code shows the server message and stops before any parsing.
                if (code != 0) {
                    ToastUtil.show(msg)
                    return
                }
                if (info != null && info.isNotEmpty()) {
                    try {
                        val obj = JSONObject.parseObject(info[0])
                        val payInfo = obj.getString("startAlistring")
                        // An empty or absent startAlistring aborts with a toast instead of opening
                        // Alipay.
                        if (TextUtils.isEmpty(payInfo)) {
                            ToastUtil.show("数据解析失败，请稍后重试")
                            return
                        }
                        invokeAliPay(activity, payInfo)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtil.show("数据解析失败，请稍后重试")
                    }
                } else {
                    ToastUtil.show("服务器响应数据失败，请稍后重试")
                }
            }
        })
    }

    /**
     * 获取支付宝订单
     */
    fun getOrder(
        activity: Activity,
        activityState: Int,
        payId: String,
        payMoney: String,
        payCoin: String
    ) {
        HttpUtil.getAliOrder(activityState, payMoney, payId, payCoin, object : HttpCallback() {

            override fun createLoadingDialog(): Dialog {
                return DialogUitl.loadingDialog(activity)
            }

            override fun showLoadingDialog(): Boolean {
                return true
            }

            override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                L.e("!!!!!!!!!!" + info[0])
                val order = JSON.parseObject(info[0])
                val signOder = order.getString("startAlistring")!!
                L.e("支付宝订单信息----->$signOder")
                invokeAliPay(activity, signOder)
            }
        })
    }

    private fun invokeAliPay(activity: Activity, payInfo: String) {
        // payV2 blocks until the payment flow returns, so it runs on its own thread and the result
        // map travels back through mHandler.
        Thread(Runnable {
            val alipay = PayTask(activity)
            val result = alipay.payV2(payInfo, true)
            L.e("支付宝返回结果----->$result")
            val msg = Message.obtain()
            msg.obj = result
            mHandler.sendMessage(msg)
        }).start()
    }

}
