package com.tm.live.bean;

/**
 * 伴奏歌词，随伴奏一起交给播放器
 */
public class LiveLrcBean {
}
