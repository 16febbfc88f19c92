/*
 * Header base for RefreshView.DragHander that reports 0 for the limit, spring and max drag
 * heights; subclasses supply the remaining callbacks and may override heights.
 */
package com.tm.live.ui.base.refresh.container;

import android.view.View;

import com.tm.live.ui.base.refresh.RefreshView;

/**
 * 描述: 拖拽刷新Drag的接口基类,可作为后续扩展
 */

public abstract class BaseHeader implements RefreshView.DragHander {

    @Override
    public int getDragLimitHeight(View rootView) {
        return 0;
    }

    @Override
    public int getDragSpringHeight(View rootView) {
        return 0;
    }

    @Override
    public int getDragMaxHeight(View rootView) {
        return 0;
    }

}
