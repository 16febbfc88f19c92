/*
 * Carries no data; subscribers react to the event type alone.
 */
package com.tm.live.event;

/**
 * 忽略全部未读消息
 */
public class IgnoreUnReadEvent {

    public IgnoreUnReadEvent() {
    }

}
