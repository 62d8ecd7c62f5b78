/*
 * FlowLayout subclass that adds only constructors and a click callback interface; wrapping and
 * layout come from FlowLayout.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.view.flowlayout.FlowLayout;

/**
 * 流式布局：子View一行放不下时自动换行（换行排布与 FlowLayout 相同）
 */
public class SelfFlowLayout extends FlowLayout {

    public SelfFlowLayout(Context context) {
        super(context);
    }

    public SelfFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Callback for a click on a child, given the layout, the child view and its index.
     */
    public interface OnItemClickListrener {
        void onItemClick(ViewGroup parent, View v, int position);
    }
}
