/*
 * Header for the logistics page that inflates its layout into itself, injects fields and keeps the
 * hosting activity, with no data or listeners of its own.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.view.InjectedView;
import com.galronia.android.galronia.R;

/**
 * Describe：我的物流页面头部信息
 */
public class LogisticsHeadView extends LinearLayout {

    private GeekActivity mActivity;
    public LogisticsHeadView(Context context) {
        super(context);
        init(context);
    }

    public LogisticsHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Casts the context, so this view must be created from a GeekActivity.
        mActivity = (GeekActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_logistics_head, this, true);
        InjectedView.init(this, this);
    }

}
