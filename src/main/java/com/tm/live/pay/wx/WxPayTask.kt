/*
 * Fetches WeChat Pay order parameters from the server, sends them to the WeChat app through the
 * Open SDK, and reports the outcome through a WechatPayCallback. The constructor creates and
 * registers the IWXAPI with the shared sAppId and subscribes the instance to the default EventBus,
 * so sAppId has to be set before construction. The payment result does not come back from sendReq.
 * It arrives as a BaseResp event on the bus and is handled by onPayResponse, which notifies the
 * callback once, then unsubscribes and drops its references.
 */
package com.tm.live.pay.wx

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.pay.WechatPayCallback
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WxPayTask(mContext: Context?, mPayCallback: WechatPayCallback?) {

    private var mContext: Context? = mContext
    private var mPayCallback: WechatPayCallback? = mPayCallback
    private val mApi: IWXAPI
    companion object {
        /**
         * Shared WeChat app id used for API creation, registration and every PayReq; when it is
         * null or empty, both order methods stop with a toast before any request.
         */
        var sAppId: String? = null
    }

    init {
        mApi = WXAPIFactory.createWXAPI(this.mContext, sAppId, false)
        mApi.registerApp(sAppId)
        // The instance stays registered until a BaseResp arrives; one whose payment never produces
        // a response remains subscribed.
        EventBus.getDefault().register(this)
    }

    /**
     * 获取微信订单,会员中心
     */
    fun getMemberOrder(activity: Activity, changeid: String, money: String) {
        if (sAppId.isNullOrEmpty()) {
            ToastUtil.show("微信支付未接入")
            return
        }
        HttpUtil.getMemberWechatOrder(changeid, money, object : HttpCallback() {

            override fun createLoadingDialog(): Dialog {
                return DialogUitl.loadingDialog(activity)
            }

            override fun showLoadingDialog(): Boolean {
                return true
            }

            override fun onSuccess(code: Int, msg: String, info: Array<String>?) {
                // A nonzero server code shows msg and sends nothing to WeChat.
                if (code != 0) {
                    ToastUtil.show(msg)
                    return
                }
                if (info != null && info.isNotEmpty()) {
                    try {
                        val order = JSONObject.parseObject(info[0])
                        if (order == null) {
                            ToastUtil.show("数据解析失败，请稍后重试")
                            return
                        }
                        // Each PayReq field is copied from the like-named key of the server's JSON
                        // order; a missing key leaves its field null.
                        val payReq = PayReq()
                        payReq.appId = sAppId
                        payReq.partnerId = order.getString("partnerid")
                        payReq.prepayId = order.getString("prepayid")
                        payReq.nonceStr = order.getString("noncestr")
                        payReq.timeStamp = order.getString("timestamp")
                        payReq.packageValue = order.getString("package")
                        payReq.sign = order.getString("sign")
                        // False only reports that the request was not sent; the payment outcome
                        // itself arrives later through onPayResponse.
                        val result = mApi.sendReq(payReq)
                        if (!result) {
                            ToastUtil.show("购买会员失败")
                        }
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
     * 获取微信订单
     *
     * @param payMoney 获取微信支付订单的时候需要
     */
    fun getOrder(
        activity: Activity,
        activityState: Int,
        payId: String,
        payMoney: String,
        payCoin: String
    ) {
        if (sAppId.isNullOrEmpty()) {
            ToastUtil.show("微信支付未接入")
            return
        }
        HttpUtil.getWxOrder(payMoney, activityState, payId, payCoin, object : HttpCallback() {
            override fun createLoadingDialog(): Dialog {
                return DialogUitl.loadingDialog(activity)
            }

            override fun showLoadingDialog(): Boolean {
                return true
            }

            override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                // This path parses info[0] without checking code or array size, and logs every
                // request field before sending.
                val order = JSON.parseObject(info[0])
                val payReq = PayReq()
                payReq.appId = sAppId
                payReq.partnerId = order.getString("partnerid")
                payReq.prepayId = order.getString("prepayid")
                payReq.nonceStr = order.getString("noncestr")
                payReq.timeStamp = order.getString("timestamp")
                payReq.packageValue = order.getString("package")
                payReq.sign = order.getString("sign")
                L.e("appId = " + payReq.appId)
                L.e("partnerId = " + payReq.partnerId)
                L.e("prepayId = " + payReq.prepayId)
                L.e("nonceStr = " + payReq.nonceStr)
                L.e("timeStamp = " + payReq.timeStamp)
                L.e("packageValue = " + payReq.packageValue)
                L.e("sign = " + payReq.sign)
                val result: Boolean = mApi.sendReq(payReq)
                if (!result) {
                    ToastUtil.show("充值失败")
                }
            }
        })
    }

    //接收微信消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResponse(resp: BaseResp) {
        // Runs on the main thread for any BaseResp posted to the default bus; errCode 0 counts as
        // success and any nonzero errCode as failure.
        L.e("resp---微信支付回调---->" + resp.errCode)
        if (mPayCallback != null) {
            if (resp.errCode == 0) {
                mPayCallback?.onSuccess()
            } else {
                mPayCallback?.onFailure()
            }
        }
        // Cleanup runs whether or not a callback was set, so each instance reports at most one
        // response to its callback.
        mContext = null
        mPayCallback = null
        EventBus.getDefault().unregister(this)
    }
}
