/*
 * Delivers an Alipay payment result, posted as a Message from a worker thread, to the owning
 * AliPayTask's callback. The task is held weakly, so a pending message does not keep it alive, and
 * a cleared reference drops the result with a log line. A result whose resultStatus is "9000"
 * counts as success; any other value, or a missing one, counts as failure.
 */
package com.tm.live.pay.ali

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.tm.live.utils.L
import java.lang.ref.WeakReference

class AliPayHandler(a: AliPayTask) : Handler() {
    private var weakReference: WeakReference<AliPayTask> = WeakReference(a)

    override fun handleMessage(msg: Message?) {
        if (msg == null) {
            return
        }
        val aliPayTask = weakReference.get()
        if (aliPayTask == null) {
            L.e("获取aliPayTask失败")
            return
        }
        val payCallback = aliPayTask.callback
        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
        val payResult = msg.obj as Map<String, String>
        val resultStatus = payResult["resultStatus"]
        if (TextUtils.equals("9000", resultStatus)) {
            // 支付成功
            payCallback?.onSuccess(payResult)
        } else {
            // 支付失败
            payCallback?.onFailure()
        }
    }
}
