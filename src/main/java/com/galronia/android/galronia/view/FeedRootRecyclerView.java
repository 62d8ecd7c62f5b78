/*
 * Vertical outer list that declines to intercept moves that are more horizontal than vertical,
 * measured from the touch-down point recorded here. Those drags stay with child views such as
 * inner horizontal lists.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页竖直列表：横向拖动不拦截，留给内层横向列表
 */
public class FeedRootRecyclerView extends RecyclerView {

    private float mDownX;
    private float mDownY;

    public FeedRootRecyclerView(Context context) {
        super(context);
    }

    public FeedRootRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedRootRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(e.getX() - mDownX) > Math.abs(e.getY() - mDownY)) {
            // Example: down at (100,100), move to (140,110); 40 > 10, so the gesture stays with
            // the child.
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }
}
