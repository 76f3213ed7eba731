// Stand-in for the refresh listener of the SmartRefreshLayout 1.0 library (com.scwang.smartrefresh).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when the user pulls the list down past the trigger distance, or on autoRefresh().
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
