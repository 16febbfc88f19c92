package com.tm.live.bean;

import java.io.Serializable;

/**
 * 开播数据
 */
public class LiveDataBean implements Serializable {

    private String stream;
    private String push;
    private String chatserver;

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getChatserver() {
        return chatserver;
    }

    public void setChatserver(String chatserver) {
        this.chatserver = chatserver;
    }

}
