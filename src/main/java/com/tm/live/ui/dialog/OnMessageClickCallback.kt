/*
 * Receives MessageDialog button clicks together with the dialog, so the handler can close it.
 */
package com.tm.live.ui.dialog

import com.lxj.xpopup.core.BasePopupView

interface OnMessageClickCallback {

    /**
     * 确认回调
     */
    fun onPositiveClick( dialog: BasePopupView)

    /**
     * 取消回调
     */
    fun onNegativeClick(dialog: BasePopupView)
}
