// Stand-in for cube-views' LoadMoreUIHandler, in the shape DefaultLoadMore implements.
package in.srain.cube.views.loadmore;

import android.view.View;

public interface LoadMoreUIHandler {
    View getView();

    void onLoading();

    void loadComplete(boolean hasNextPage);

    boolean isLoading();

    void reset();
}
