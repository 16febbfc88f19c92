/*
 * Keeps DefaultItemAnimator's add, remove and move animations but turns off change animations.
 */
package com.tm.live.custom;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 刷新单个条目时不做淡入淡出，避免 notifyItemChanged 时闪烁
 */
public class NoAlphaItemAnimator extends DefaultItemAnimator {

    public NoAlphaItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
