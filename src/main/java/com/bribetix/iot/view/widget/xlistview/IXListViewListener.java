package com.bribetix.iot.view.widget.xlistview;

/**
 * Callbacks of {@link XListView}. The list stays in its refreshing or loading state until the
 * caller answers with {@link XListView#stopRefresh()} or {@link XListView#stopLoadMore()}.
 */
public interface IXListViewListener {

    /**
     * The header was pulled past its height and released, or {@link XListView#firstLoad()} was
     * called.
     */
    void onRefresh();

    /**
     * The footer was clicked, pulled up and released, or (with fetch-more mode 1) the list was
     * scrolled to its end.
     */
    void onLoadMore();
}
