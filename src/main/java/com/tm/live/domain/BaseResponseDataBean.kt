package com.tm.live.domain

/**
 * The "data" part of the server envelope: code 0 is success, info holds the JSON items.
 */
class BaseResponseDataBean {
    var code: Int = -1
    var msg: String = ""
    var info: List<String>? = null
}
