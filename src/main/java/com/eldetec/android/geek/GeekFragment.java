/*
 * Fragment base that turns three visibility signals (resume, being unhidden, and a pager's visible
 * hint) into one dispatch. onResume and setUserVisibleHint need the fragment to be resumed, not
 * hidden and hinted visible, while onHiddenChanged needs only unhidden and resumed. The first
 * dispatch also runs onLazyInitView once, with the Bundle saved in onCreate.
 */
package com.eldetec.android.geek;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldetec.android.geek.view.InjectedView;

/**
 * onLazyInitView：第一次对用户可见时调用一次；onSupportVisible：每次对用户可见时调用
 * （onResume 时未隐藏且可见、onHiddenChanged(false)、ViewPager 选中 setUserVisibleHint(true)）
 */
public class GeekFragment extends Fragment {

    public GeekActivity mActivity;
    public LayoutInflater mInflater;
    private boolean lazyInited;
    private Bundle savedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a GeekActivity; any other host throws
        // ClassCastException here.
        mActivity = (GeekActivity) context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept until the first lazy init, which may run long after onCreate.
        savedState = savedInstanceState;
    }

    public View setContentView(LayoutInflater inflater, int layout, ViewGroup container) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(layout, container, false);
        InjectedView.init(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            dispatchVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && !isHidden()) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        if (!lazyInited) {
            lazyInited = true;
            onLazyInitView(savedState);
        }
        onSupportVisible();
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }
}
