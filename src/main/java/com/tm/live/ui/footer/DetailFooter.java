/*
 * Supplies the layout and view ids for a load-more footer, and the list library shows the loading,
 * fail or end view by these ids according to the load state.
 */
package com.tm.live.ui.footer;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.tm.live.R;

/**
 * 详情页列表的加载更多尾部：加载中 / 加载失败（点击重试） / 没有更多
 */
public class DetailFooter extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_detail_footer;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.ll_detail_footer_loading;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.fl_detail_footer_fail;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.fl_detail_footer_end;
    }
}
