/*
 * ListView that asks a handler for the next page once scrolling comes to rest near the bottom.
 * setLoadMoreHandler appends a DefaultLoadMore footer and owns the super scroll listener, relaying
 * each callback to the caller's listener and recording whether the end is visible. An idle scroll
 * at the end shows the footer and calls the handler after 1500 ms. resetLoadMore and
 * getLoadMoreView depend on setLoadMoreHandler having run first.
 */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Default loadMore listview implementation, where you can directly set the loadMore Handler. When listview is pulled up
 * or scrolled to bottom, it will trigger loadMore method in the handler. User you loadMore handler, you can request data
 * from wherever you need.
 *
 * @see #setLoadMoreHandler(LoadMoreHandler)
 */
public class LoadMoreListView extends ListView {

    private DefaultLoadMore defaultLoadMore;

    private AbsListView.OnScrollListener scrollListener;

    public LoadMoreListView(Context context) {
        super(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Kept in a field instead of installed, so it hears events only after setLoadMoreHandler
        // has wrapped it.
        scrollListener = l;
    }

    public void resetLoadMore() {
        defaultLoadMore.reset();
    }

    public void setLoadMoreHandler(final LoadMoreHandler loadMoreHandler) {
        defaultLoadMore = new DefaultLoadMore(getContext());
        addFooterView(defaultLoadMore.getView());
        super.setOnScrollListener(new OnScrollListener() {
            private boolean mIsEnd = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mIsEnd) {
                    onReachBottom(loadMoreHandler);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Treats the list as at its end one row early: first 20, visible 8, total 29 gives
                // 28 >= 28.
                mIsEnd = (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        });
    }

    private void onReachBottom(final LoadMoreHandler loadMoreHandler) {
        // The busy flag stops a second trigger while a load is pending or after the last page.
        if (!defaultLoadMore.isLoading()) {
            defaultLoadMore.onLoading();
            defaultLoadMore.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMoreHandler.onLoadMore(defaultLoadMore);
                }
            }, 1500);
        }
    }

    public DefaultLoadMore getLoadMoreView() {
        return defaultLoadMore;
    }
}
