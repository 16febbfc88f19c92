/*
 * Serializable holder of three public String fields (stream, push and chatserver) that make up its
 * whole state.
 */
package com.tm.live.bean;

import java.io.Serializable;

/**
 * 开播数据
 */
public class LiveDataBean implements Serializable {

    public String stream;
    public String push;
    public String chatserver;
}
