/*
 * Inflates the photo-adding area of the order evaluation page and injects its GridLayout. initView
 * does nothing, so the grid holds only what the layout declares.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.galronia.android.galronia.R;

/**
 * 订单评价页面--添加图片view
 */
public class EvaluateAddPhotoView extends LinearLayout {
    @FindViewById(id = R.id.opinion_gridlayout)
    private GridLayout mOpinionGridlayout;
    private GeekActivity geekActivity;

    public EvaluateAddPhotoView(Context context) {
        super(context);
        init(context);
    }

    public EvaluateAddPhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Both constructors route here. The cast throws ClassCastException unless the context is a
        // GeekActivity.
        geekActivity = (GeekActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_evaluate_addphoto, this, true);
        InjectedView.init(this , this);
        initView();
    }

    private void initView() {
    }
}
