/*
 * A pull-to-refresh layout whose constructors all build a PtrLampHeader and use it as the header
 * view, with pull resistance 3 and a refresh ratio of 0.14 of header height; getHeader returns
 * that same header.
 */
package com.eldetec.android.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrLampFrameLayout extends PtrFrameLayout {
    private PtrLampHeader ptrLampHeader;

    public PtrLampFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrLampFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrLampFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        ptrLampHeader = new PtrLampHeader(getContext());
        setResistance(3F);
        setRatioOfHeaderHeightToRefresh(0.14f);
        setHeaderView(ptrLampHeader);
        // Registering the header as a UI handler lets it receive this layout's pull and refresh
        // callbacks.
        addPtrUIHandler(ptrLampHeader);
    }

    public PtrLampHeader getHeader() {
        return ptrLampHeader;
    }

}
