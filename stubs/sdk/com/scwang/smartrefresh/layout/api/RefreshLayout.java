// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), not served: only what the app calls.
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as handed to the refresh and load-more listeners. */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
