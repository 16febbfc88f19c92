/*
 * A response envelope. ret starts at 200, msg starts empty and data stays null until filled.
 */
package com.tm.live.domain

class BaseResponseBean {
    var ret: Int = 200
    var msg: String = ""
    var data: BaseResponseDataBean? = null

}
