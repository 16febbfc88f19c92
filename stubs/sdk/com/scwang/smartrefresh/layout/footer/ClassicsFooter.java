// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), not served: only what the app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.internal.InternalClassics;

/** The classic pull-up footer: text and a spinner. */
public class ClassicsFooter extends InternalClassics<ClassicsFooter> {
    private static final String[] TEXTS = {"上拉加载更多", "释放立即加载", "正在加载...", "加载完成"};

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String[] texts() {
        return TEXTS;
    }
}
