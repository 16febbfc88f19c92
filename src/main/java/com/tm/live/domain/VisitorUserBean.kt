/*
 * Holds signature, black_state, two vote totals and coin; the strings start empty and black_state
 * starts at zero.
 */
package com.tm.live.domain

class VisitorUserBean {
    var signature  = ""
    /**
     * 拒绝陌生人聊天功能
     */
    var black_state = 0
    /**
     * 用户贡献主播值
     */
    var total_votes  = ""
    /**
     * 用户贡献总共值
     */
    var total_votes_abountme  = ""
    var coin  = ""
}
