/*
 * Immutable event carrying a single int code, fixed at construction.
 */
package com.tm.live.event;

/**
 * 直播间 socket 连接状态码
 */
public class ConnEvent {

    private final int code;

    public ConnEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
