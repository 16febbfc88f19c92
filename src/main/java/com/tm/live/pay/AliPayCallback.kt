/*
 * Alipay result listener: success gets the raw result map, failure gets nothing.
 */
package com.tm.live.pay

interface AliPayCallback {
    fun onSuccess(result: Map<String, String>)

    fun onFailure()
}
