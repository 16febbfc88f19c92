// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), not served: only what the app calls.
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer follows the pull: Translate moves it with the content, Scale stretches it over the gap. */
public enum SpinnerStyle {
    Translate, Scale
}
