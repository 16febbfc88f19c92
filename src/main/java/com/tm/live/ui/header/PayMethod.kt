package com.tm.live.ui.header

/**
 * Payment choice kept by TimeActivateHeader, where WECHAT_PAY is the default.
 */
enum class PayMethod {
    // 微信
    WECHAT_PAY,
    // 支付宝
    ALI_PAY
}
