// Stand-in for the RefreshLayout interface of the SmartRefreshLayout 1.0 library (com.scwang.smartrefresh).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout that wraps one list and reports pull-to-refresh and load-more. The setters return the
 * layout itself so calls can be chained.
 */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);

    /** Whether the list follows the finger while the header is pulled down. */
    RefreshLayout setEnableHeaderTranslationContent(boolean enable);

    /** Whether the list follows the finger while it is pulled up past its end. */
    RefreshLayout setEnableFooterTranslationContent(boolean enable);

    /** Whether the list goes back to its top once a refresh has finished. */
    RefreshLayout setEnableScrollContentWhenRefreshed(boolean enable);

    /** Whether the list scrolls on by the footer height once a load-more has finished. */
    RefreshLayout setEnableScrollContentWhenLoaded(boolean enable);

    /** Whether touches on the list are blocked while refreshing. */
    RefreshLayout setDisableContentWhenRefresh(boolean disable);

    /** Whether touches on the list are blocked while loading more. */
    RefreshLayout setDisableContentWhenLoading(boolean disable);

    RefreshLayout setRefreshHeader(MaterialHeader header);

    /** Starts a refresh as if the list had been pulled down; false when refresh is off or busy. */
    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();
}
