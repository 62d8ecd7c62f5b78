/*
 * PopupWindow tied to a GeekActivity whose content comes from a layout id, with the subclass's
 * @FindViewById fields bound to that content.
 */
package com.eldetec.android.geek;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.eldetec.android.geek.view.InjectedView;

public class GeekPopupWindow extends PopupWindow {

    private GeekActivity mActivity;

    public GeekPopupWindow(GeekActivity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * 点击外部关闭
     */
    public void setContentView(int layoutResID, int width, int height, boolean focusable) {
        View view = LayoutInflater.from(mActivity).inflate(layoutResID, null);
        setContentView(view);
        setWidth(width);
        setHeight(height);
        setFocusable(focusable);
        setOutsideTouchable(true);
        // A background is set together with outside-touchable so that a touch outside the popup
        // dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        InjectedView.init(this, view);
    }

    /**
     * Looks ids up in the content view, so it needs setContentView to have run first; otherwise
     * getContentView is null.
     */
    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }
}
