/*
 * Same ListView as view.NestedListView in another package, adding only pass-through constructors;
 * it measures tall enough to show all rows.
 */
package com.galronia.android.galronia.view.shopcart;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 购物车里的展开全部条目的ListView：与 view.NestedListView 相同
 */
public class NestedListView extends com.galronia.android.galronia.view.NestedListView {

    public NestedListView(Context context) {
        super(context);
    }

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
