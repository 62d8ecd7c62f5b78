/*
 * Serves a fixed list of views to an endless pager by mapping each virtual position onto a list
 * index; isViewFromObject compares by identity, so each view is its own page key.
 */
package com.galronia.android.galronia.view.viewpage;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SimpleCirclePageAdapter extends CirclePagerAdapter {
    private List<View> views;

    private int realCount;

    public SimpleCirclePageAdapter(List<View> views) {
        this.views = views;
        realCount = views.size();
    }

    @Override
    public int getRealCount() {
        return realCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        container.addView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the virtual position, e.g. position 7 with 3 views yields index 1.
        View view = views.get(position  % getRealCount());
        // Detaching first lets the same view be added again for another position without addView
        // failing because it already has this parent.
        container.removeView(view);
        container.addView(view);
        return view;
    }
}
