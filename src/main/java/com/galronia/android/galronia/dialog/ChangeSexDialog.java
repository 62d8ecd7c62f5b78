/*
 * Bottom sheet with male and female choices whose clicks go to a listener the caller passes in.
 * The caller therefore decides what each choice does and whether the dialog closes. Only the
 * cancel view is handled here, and it just dismisses.
 */
package com.galronia.android.galronia.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;

public class ChangeSexDialog extends GeekDialog {

    @FindViewById(id = R.id.dialog_change_cancle)
    private TextView cancle;

    @FindViewById(id = R.id.dialog_change_title)
    private TextView title;

    @FindViewById(id = R.id.dialog_change_male)
    private TextView male;

    @FindViewById(id = R.id.dialog_change_female)
    private TextView female;

   private View.OnClickListener onClickListener;

    public ChangeSexDialog(GeekActivity activity,View.OnClickListener onClickListener) {
        super(activity);
        // Stored until onCreate attaches it to both choice views. Since one listener receives both
        // clicks, it has to tell them apart by view id.
        this.onClickListener =onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_sex,WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        setAnimations(R.style.DialogAnimBottom);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        male.setOnClickListener(onClickListener);
        female.setOnClickListener(onClickListener);
        // Cancel gets its own listener, so the caller's listener never sees it.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
