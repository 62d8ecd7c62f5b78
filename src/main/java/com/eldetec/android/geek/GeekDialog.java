/*
 * Dialog for a GeekActivity with no title bar and a transparent window background, so the inflated
 * layout draws its own frame. Setting a layout resource binds the subclass's @FindViewById fields.
 * The overloads then size the window and tie back-key and outside-touch cancelling to one flag.
 */
package com.eldetec.android.geek;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Window;

import com.eldetec.android.geek.view.InjectedView;

/**
 * 无标题、透明背景的 Dialog，setContentView 后注解 View 即可用
 */
public class GeekDialog extends Dialog {

    public GeekActivity mActivity;
    public LayoutInflater mInflater;

    public GeekDialog(GeekActivity activity) {
        super(activity);
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        // Must run before any content is set, because a window feature cannot be requested
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        InjectedView.init(this, getWindow().getDecorView());
    }

    /**
     * width and height go straight to the window, so they are pixel sizes or the MATCH_PARENT and
     * WRAP_CONTENT constants.
     */
    public void setContentView(int layoutResID, int width, int height) {
        setContentView(layoutResID);
        getWindow().setLayout(width, height);
    }

    public void setContentView(int layoutResID, int width, int height, boolean cancelable) {
        setContentView(layoutResID, width, height);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    public void setAnimations(int style) {
        getWindow().setWindowAnimations(style);
    }
}
