/*
 * Grid that asks a handler for more data when scrolling stops near the end. setLoadMoreHandler
 * adds a DefaultLoadMore footer and installs the one real scroll listener, which forwards every
 * event to any listener the caller set and tracks whether the end is in view. When scrolling goes
 * idle there, the footer is shown and the handler runs 1.5 seconds later. setLoadMoreHandler must
 * come before resetLoadMore, because until then defaultLoadMore is null.
 */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/**
 * Default loadMore listView implementation, where you can directly set the loadMore Handler. When listview is pulled up
 * or scrolled to bottom, it will trigger loadMore method in the handler. User you loadMore handler, you can request data
 * from wherever you need.
 *
 * @see #setLoadMoreHandler(LoadMoreHandler)
 */
public class LoadMoreGridView extends GridViewWithHeaderAndFooter {

    private DefaultLoadMore defaultLoadMore;

    private AbsListView.OnScrollListener scrollListener;

    public LoadMoreGridView(Context context) {
        super(context);
    }

    public LoadMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Only stored: this listener receives events through the forwarder installed by
        // setLoadMoreHandler, and none if that was never called.
        scrollListener = l;
    }

    public void resetLoadMore() {
        defaultLoadMore.reset();
    }

    public void setLoadMoreHandler(final LoadMoreHandler loadMoreHandler) {
        defaultLoadMore = new DefaultLoadMore(getContext());
        addFooterView(defaultLoadMore.getView());
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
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
                // The end counts as reached one item early: first 10, visible 5, total 16 gives 15
                // >= 15.
                mIsEnd = (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        });
    }

    private void onReachBottom(final LoadMoreHandler loadMoreHandler) {
        if (!defaultLoadMore.isLoading()) {
            defaultLoadMore.onLoading();
            // The handler gets the footer object so it can call loadComplete when its data
            // arrives.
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
