package com.tm.live.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 来电铃声：type 0 响铃（收到 1v1 邀请），1 停止
 */
public class SoundEvent {

    private int type;

    public int getType() {
        return type;
    }

    /**
     * 以 type 发出本事件
     */
    public void sendSoundEvent(int type) {
        this.type = type;
        EventBus.getDefault().post(this);
    }
}
