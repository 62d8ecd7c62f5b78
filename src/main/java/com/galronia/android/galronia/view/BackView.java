/*
 * Title-bar back button. It inflates view_back into itself and wires back_tv to a click handler.
 * The handler forwards to the listener set through setOnclick, or, when none is set, finishes the
 * Activity that hosts the view.
 */
package com.galronia.android.galronia.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galronia.android.galronia.R;

/**
 * 描述：标题栏返回键，默认关闭所在的Activity
 */
public class BackView extends LinearLayout {

    private OnClickListener mOnClickListener;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A replacement listener takes over completely, and the default finish is skipped.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
                return;
            }
            Context context = getContext();
            // The view's context may be a wrapper around the Activity, so base contexts are
            // unwrapped until an Activity appears or the chain ends; a context that is neither
            // leaves nothing to finish.
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    };

    public BackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public BackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BackView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context mContext) {
        // attachToRoot true makes this LinearLayout the parent of the inflated content, so back_tv
        // is found through this view's findViewById.
        LayoutInflater.from(mContext).inflate(R.layout.view_back, this, true);
        findViewById(R.id.back_tv).setOnClickListener(clickListener);
    }

    /**
     * 替换默认的返回事件
     */
    public void setOnclick(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
