/*
 * Text and optional callback for one BottomDialog row, run after dismissal.
 */
package com.tm.live.ui.dialog

data class BottomDialogItemBean(
    var text: String,
    val callback: Runnable? =null
)
