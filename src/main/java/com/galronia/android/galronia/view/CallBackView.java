/*
 * Inflates a back button layout and forwards each click on its back_tv view to an optional
 * OnBackListener.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galronia.android.galronia.R;

/**
 * 描述：返回键的封装view
 *
 */

public class CallBackView extends LinearLayout {


    /**
     * 回调接口
     */
    private OnBackListener mOnBackListener;
    /**
     * 返回键事件
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clicks that arrive before a listener is set, or after it is set to null, are
            // ignored.
            if (mOnBackListener != null) {
                mOnBackListener.back();
            }
        }
    };

    public CallBackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CallBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CallBackView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context mContext) {
        LayoutInflater.from(mContext).inflate(R.layout.view_back, this, true);
        // The layout must contain back_tv; otherwise findViewById returns null and
        // setOnClickListener throws NullPointerException.
        View backView = findViewById(R.id.back_tv);
        backView.setOnClickListener(clickListener);
    }

    /**
     * 设置回调函数
     *
     * @param onBackListener listener
     */
    public void setOnBackListener(OnBackListener onBackListener) {
        // Replaces any earlier listener, so only one listener receives back events.
        this.mOnBackListener = onBackListener;
    }

    /**
     * 回调接口
     */
    public interface OnBackListener {

        /**
         * 返回事件接口
         */
        void back();
    }

}
