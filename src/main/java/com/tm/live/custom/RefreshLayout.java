/*
 * Thin wrapper over RefreshView that installs a default header and footer at construction and
 * renames its API: setScorllView sets mScrollTarget, setOnRefreshListener forwards to setListener,
 * and both completion methods call the same onFinishFreshAndLoad.
 */
package com.tm.live.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tm.live.ui.base.refresh.RefreshView;
import com.tm.live.ui.base.refresh.container.DefaultFooter;
import com.tm.live.ui.base.refresh.container.DefaultHeader;

/**
 * 下拉刷新 / 上拉加载布局，带默认的头部和尾部。
 * setScorllView 指定判断是否已滚到顶 / 底的列表。
 */
public class RefreshLayout extends RefreshView {

    /**
     * Adds nothing to OnFreshListener; it lets callers use this class's own listener type.
     */
    public interface OnRefreshListener extends RefreshView.OnFreshListener {
    }

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHeader(new DefaultHeader(context, true));
        setFooter(new DefaultFooter(context, true));
    }

    public void setScorllView(View view) {
        mScrollTarget = view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        setListener(listener);
    }

    public void completeRefresh() {
        onFinishFreshAndLoad();
    }

    public void completeLoadMore() {
        onFinishFreshAndLoad();
    }
}
