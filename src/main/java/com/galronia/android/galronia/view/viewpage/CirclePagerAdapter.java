/*
 * Base pager adapter for endless paging: with more than one real page it reports Integer.MAX_VALUE
 * pages, otherwise the real count, which subclasses supply.
 */
package com.galronia.android.galronia.view.viewpage;

import android.support.v4.view.PagerAdapter;
import android.view.View;

public class CirclePagerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
        return getRealCount() > 1 ? Integer.MAX_VALUE : getRealCount();
    }

    public int getRealCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return false;
    }
}
