/*
 * Divider for grid or list layouts, drawn with a drawable read from the first entry of the given
 * theme attribute array. getItemOffsets reserves the drawable's intrinsic height below every item
 * and its intrinsic width to the right of items outside the last column. onDraw paints a
 * horizontal strip under each child and, in grids, a vertical strip on its right.
 */
package com.galronia.android.galronia.view.itemdecoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格/列表分割线，分割线取自主题属性（如 android.R.attr.listDivider）
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public DividerGridItemDecoration(Context context, int[] attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs);
        // Only index 0 of attrs is read; when it gives no drawable, both callbacks do nothing.
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any layout manager other than GridLayoutManager counts as a single column.
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // Drawables without an intrinsic size report -1, so both sizes are clamped to 0.
        int h = Math.max(mDivider.getIntrinsicHeight(), 0);
        int w = Math.max(mDivider.getIntrinsicWidth(), 0);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getBottom() + params.bottomMargin;
            // The strip extends w past the right edge, so it also covers the corner where the
            // bottom and side dividers meet.
            mDivider.setBounds(left, top, right + w, top + h);
            mDivider.draw(c);
            if (getSpanCount(parent) > 1) {
                // The vertical strip runs from above the child's top margin down to where the
                // bottom strip starts.
                mDivider.setBounds(right, child.getTop() - params.topMargin, right + w, top);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // The column test uses the position alone and treats each item as one cell: in 3 columns,
        // positions 2, 5 and 8 get no right offset, and with one column every item is last, so
        // lists get none.
        boolean lastColumn = (position + 1) % spanCount == 0;
        outRect.set(0, 0, lastColumn ? 0 : Math.max(mDivider.getIntrinsicWidth(), 0), Math.max(mDivider.getIntrinsicHeight(), 0));
    }
}
