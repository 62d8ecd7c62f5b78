/*
 * Shows a placeholder for empty content as either an image or a text message, chosen by which
 * constructor is used, with the other child hidden.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.galronia.android.galronia.R;

public class EmptyView extends LinearLayout {
    @FindViewById(id = R.id.textView)
    private TextView textView;
    @FindViewById(id = R.id.img_empty)
    private ImageView empty;

    /**
     * Image mode shows the drawable and hides the text. A null listener means no click listener is
     * set.
     */
    public EmptyView(Context context, @DrawableRes int rouseId, OnClickListener clickListener) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.empty_view, this, true);
        InjectedView.init(this, this);
        empty.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
        empty.setImageResource(rouseId);
        if (clickListener != null) {
            setOnClickListener(clickListener);
        }
    }

    /**
     * Text mode is the reverse: it hides the image and shows the given text.
     */
    public EmptyView(Context context, @NonNull String text, OnClickListener clickListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.empty_view, this, true);
        InjectedView.init(this, this);
        empty.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        textView.setText(text);
        if (clickListener != null) {
            setOnClickListener(clickListener);
        }
    }

    /**
     * Returns this for chaining and ignores null text. In image mode the text view stays GONE, so
     * the new text is set but not shown.
     */
    public EmptyView setText(String text) {
        if (textView != null && text != null) {
            textView.setText(text);
        }
        return this;
    }
}
