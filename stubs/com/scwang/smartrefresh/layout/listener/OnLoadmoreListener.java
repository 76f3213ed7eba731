// Stand-in for the load-more listener of the SmartRefreshLayout 1.0 library (com.scwang.smartrefresh).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when the wrapped list is scrolled or pulled up past its end.
 */
public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
