// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), not served: only what the app calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.internal.InternalClassics;

/** The classic pull-down header: text and a spinner. */
public class ClassicsHeader extends InternalClassics<ClassicsHeader> {
    private static final String[] TEXTS = {"下拉可以刷新", "释放立即刷新", "正在刷新...", "刷新完成"};

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String[] texts() {
        return TEXTS;
    }
}
