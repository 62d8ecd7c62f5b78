/*
 * Footer view and busy flag behind the load-more lists: the inflated footer's inner layout is
 * shown while a page loads and hidden otherwise.
 */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import in.srain.cube.views.ptr.R;

public class DefaultLoadMore implements LoadMoreUIHandler {

    private View loadMoreFooterView;
    private View footerLayout;

    private boolean loading = false;

    public DefaultLoadMore(Context context) {
        loadMoreFooterView = LayoutInflater.from(context).inflate(R.layout.cube_load_more_footer, null);
        footerLayout = loadMoreFooterView.findViewById(R.id.footer_layout);
        // Hidden until the first load starts.
        footerLayout.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return loadMoreFooterView;
    }

    @Override
    public void onLoading() {
        footerLayout.setVisibility(View.VISIBLE);
        loading = true;
    }

    @Override
    public void loadComplete(boolean hasNextPage) {
        footerLayout.setVisibility(View.GONE);
        // With no next page the flag stays true, so later bottom reaches are ignored until reset
        // clears it.
        loading = !hasNextPage;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void reset() {
        loading = false;
    }
}
