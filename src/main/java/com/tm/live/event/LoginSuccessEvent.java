/*
 * Empty marker object; only its type carries meaning for subscribers.
 */
package com.tm.live.event;

/**
 * 登录成功，登录页收到后关闭
 */
public class LoginSuccessEvent {

    public LoginSuccessEvent() {
    }

}
