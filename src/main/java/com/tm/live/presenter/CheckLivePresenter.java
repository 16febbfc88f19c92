/*
 * Holds one static callback; resetIsAnchorCallback clears it by setting it to null.
 */
package com.tm.live.presenter;

/**
 * 进直播间前的检查。主播应答（1v1 接听）的回调只对一个直播间有效，离开直播间时清掉。
 * 旧版直播间只用到清除：谁设回调的代码不在本项目里
 */
public class CheckLivePresenter {

    private static Runnable sIsAnchorCallback;

    public static void resetIsAnchorCallback() {
        sIsAnchorCallback = null;
    }
}
