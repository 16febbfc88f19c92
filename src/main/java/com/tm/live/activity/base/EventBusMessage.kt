/*
 * A general message carried over the event bus: a type, plus an optional object, three integers
 * and a list as payload.
 */
package com.tm.live.activity.base

class EventBusMessage{

    var messageType: MessageType? = null

    var obj: Any? = null

    var arg1 = 0

    var arg2 = 0

    var arg3 = 0

    /**
     * list is left out of equals, hashCode and toString, so two messages that differ only in list
     * compare equal.
     */
    var list: List<Any> = ArrayList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EventBusMessage

        if (messageType != other.messageType) return false
        if (obj != other.obj) return false
        if (arg1 != other.arg1) return false
        if (arg2 != other.arg2) return false
        if (arg3 != other.arg3) return false

        return true
    }

    /**
     * Mixes the same five fields that equals compares, multiplying by 31 before each one is added.
     */
    override fun hashCode(): Int {
        var result = messageType?.hashCode() ?: 0
        result = 31 * result + (obj?.hashCode() ?: 0)
        result = 31 * result + arg1
        result = 31 * result + arg2
        result = 31 * result + arg3
        return result
    }

    override fun toString(): String {
        return "EventBusMessage(messageType=$messageType, obj=$obj, arg1=$arg1, arg2=$arg2, arg3=$arg3)"
    }


}
