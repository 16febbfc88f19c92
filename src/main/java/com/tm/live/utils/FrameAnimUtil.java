/*
 * Holds, for each gift animation, a static list of frame resource ids to be shown in order. Each
 * getter returns the shared list itself, not a copy.
 */
package com.tm.live.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Desc 逐帧动画
 */
public class FrameAnimUtil {

    /**
     * Arrays.asList with no elements gives an empty fixed-size list, so callers get zero frames
     * and cannot add or remove entries through it.
     */
    private static List<Integer> sFireFlowersAnim = Arrays.asList(
            //todo 在这里添加逐帧对应的资源
    );

    public static List<Integer> getFireFlowersAnim() {
        return sFireFlowersAnim;
    }

    private static List<Integer> sWuGuiAnim = Arrays.asList(
            //todo 在这里添加逐帧对应的资源
    );

    public static List<Integer> getWuGuiAnim() {
        return sWuGuiAnim;
    }

    private static List<Integer> sSaoBaAnim = Arrays.asList(
            //todo 在这里添加逐帧对应的资源
    );

    public static List<Integer> getSaoBaAnim() {
        return sSaoBaAnim;
    }

    private static List<Integer> sMaoLvAnim = Arrays.asList(
            //todo 在这里添加逐帧对应的资源
    );

    public static List<Integer> getMaoLvAnim() {
        return sMaoLvAnim;
    }

    private static List<Integer> sPPXAnim = Arrays.asList(
            //todo 在这里添加逐帧对应的资源
    );

    public static List<Integer> getPPXAnim() {
        return sPPXAnim;
    }

    /**
     * Nothing in this class assigns this field or the three below it, so their getters return null
     * rather than an empty list.
     */
    private static List<Integer> sShipAnim;

    public static List<Integer> getShipAnim() {
        return sShipAnim;
    }

    private static List<Integer> sMeteorAnim;

    public static List<Integer> getMeteorAnim() {
        return sMeteorAnim;
    }

    private static List<Integer> sLoveAnim;

    public static List<Integer> getLoveAnim() {
        return sLoveAnim;
    }

    private static List<Integer> sSeaAnim;

    public static List<Integer> getSeaAnim() {
        return sSeaAnim;
    }
}
