// Stand-in for cube-views' LoadMoreHandler, in the shape DefaultLoadMore and LoadMoreListView use.
package in.srain.cube.views.loadmore;

public interface LoadMoreHandler {
    void onLoadMore(DefaultLoadMore loadMore);
}
