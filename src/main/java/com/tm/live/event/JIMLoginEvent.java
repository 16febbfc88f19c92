/*
 * Has no fields; receiving an instance is the whole signal.
 */
package com.tm.live.event;

/**
 * 极光IM登录成功
 */
public class JIMLoginEvent {

    public JIMLoginEvent() {
    }

}
