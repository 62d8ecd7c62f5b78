/*
 * Bottom sheet offering a choose-photo action and a cancel action. The caller's click listener is
 * attached to the choose button unchanged, so anything that happens on that tap, including
 * dismissing this dialog, is up to the caller; cancel only dismisses. Views are wired in onCreate
 * after the layout is set.
 */
package com.galronia.android.galronia.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;

public class ChangeHeadDialog extends GeekDialog {
    @FindViewById(id = R.id.dialog_choice_photo)
    private TextView chioceBtn;

    @FindViewById(id = R.id.dialog_head_cancle)
    private TextView cancle;

    /**
     * Set at construction and attached in initView; a null value leaves the choose button with no
     * listener.
     */
    private  View.OnClickListener onClickListener;


    public ChangeHeadDialog(@NonNull GeekActivity activity,View.OnClickListener onClickListener) {
        super(activity);
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_head, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        setAnimations(R.style.DialogAnimBottom);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        chioceBtn.setOnClickListener(onClickListener);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
