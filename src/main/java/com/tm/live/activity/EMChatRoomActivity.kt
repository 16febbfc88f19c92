/*
 * Trampoline activity with no layout. It reads the peer UserBean from the intent and opens
 * ChatRoomActivity with its id, nickname, avatar and auth flag, replacing null strings with empty
 * ones. It finishes itself whether or not a user was passed.
 */
package com.tm.live.activity

import android.app.Activity
import android.os.Bundle
import com.tm.live.bean.UserBean
import com.tm.live.ui.activity.ChatRoomActivity

/**
 * 私聊入口：extra "touser" 为对方 UserBean（"from" 为来源，调用方都传0，聊天页用不到），
 * 转给 ChatRoomActivity.start 后关闭自己
 */
class EMChatRoomActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val user = intent.getParcelableExtra<UserBean>("touser")
        if (user != null) {
            ChatRoomActivity.start(this, user.id ?: "", user.user_nicename ?: "", user.avatar ?: "", user.isIsauth)
        }
        finish()
    }
}
