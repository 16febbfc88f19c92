/*
 * Holds two mutable integers, showState and surplusSeconds, both starting at zero.
 */
package com.tm.live.domain

class TimeActivate {
    var showState: Int = 0
    var surplusSeconds: Int = 0
}
