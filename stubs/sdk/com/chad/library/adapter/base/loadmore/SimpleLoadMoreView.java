// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library.adapter.base), not served: only what the app calls.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The default load-more row, built in code: a spinner while loading, a retry text, a no-more text. */
public final class SimpleLoadMoreView extends LoadMoreView {
    private final int loadingId = View.generateViewId();
    private final int failId = View.generateViewId();
    private final int endId = View.generateViewId();

    /** Builds the row in code (the library's own layout resource is not available). */
    public View build(ViewGroup parent) {
        Context c = parent.getContext();
        int h = (int) (40 * c.getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(c);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        LinearLayout loading = new LinearLayout(c);
        loading.setId(loadingId);
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(c), new LinearLayout.LayoutParams(h / 2, h / 2));
        loading.addView(text(c, "正在加载中..."));
        root.addView(loading, new FrameLayout.LayoutParams(-1, -1));
        TextView fail = text(c, "加载失败，请点我重试");
        fail.setId(failId);
        root.addView(fail, new FrameLayout.LayoutParams(-1, -1));
        TextView end = text(c, "没有更多数据");
        end.setId(endId);
        root.addView(end, new FrameLayout.LayoutParams(-1, -1));
        return root;
    }

    private static TextView text(Context c, String s) {
        TextView t = new TextView(c);
        t.setGravity(Gravity.CENTER);
        t.setText(s);
        return t;
    }

    @Override
    public int getLayoutId() {
        // Gives 0 rather than the library's bundled layout resource; callers of this stub get the
        // row from build instead.
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingId;
    }

    @Override
    protected int getLoadFailViewId() {
        return failId;
    }

    @Override
    protected int getLoadEndViewId() {
        return endId;
    }
}
