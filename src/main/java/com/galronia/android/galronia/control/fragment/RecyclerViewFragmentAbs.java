/*
 * Base for fragments built on one shared layout that holds a swipe-to-refresh RecyclerView; it
 * keeps the inflated view for the fragment's lifetime and reuses it when the view is recreated.
 * The first onCreateView inflates the layout, looks up the list, the main container and the
 * refresh layout for subclasses, and then calls initView; initData is left for subclasses to call.
 */
package com.galronia.android.galronia.control.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.BaseFragment;

public abstract class RecyclerViewFragmentAbs extends BaseFragment {
    protected View rootView;
    protected RecyclerView mRecyclerView;
    protected LinearLayout mainLayout;
    protected SwipeRefreshLayout refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View may have only one parent, so the kept view is detached from its previous
        // container before it is returned again; initView is not rerun on reuse.
        if (rootView != null) {
            // 复用已创建的视图前先从旧的父布局中移除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        rootView = setContentView(inflater, R.layout.fragment_recylcerview_abs, container);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.layout_main);
        refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);

        initView();
        return rootView;

    }

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 网络相关
     */
    public abstract void initData();

}
