/*
 * Kinds of event an EventBusMessage can carry in messageType, usually set through
 * EventBusHandler.obtain.
 */
package com.tm.live.activity.base

enum class MessageType {

    LOGIN,

    LOGOUT,

    EDIT_USER_INFO,

    BIND_MOBILE,

    SWITCH_MAIN_POSITION,

    //刷新所有未读消息数
    RESER_ALL_UNREAD,

    OPEN_TIME_ACTIVATE,

    CLOSE_TIME_ACTIVATE,

    //切换首页碎片
    SWITCH_HOME_FRAGMENT,

}
