/*
 * Shows a centered confirmation with a message and two buttons, and both button clicks go to the
 * one listener given at construction. The dialog never dismisses itself, so that listener must
 * tell the buttons apart by view id and close it. Each setter changes text only when its view
 * exists and the string is non-empty, and returns the dialog for chaining.
 */
package com.galronia.android.galronia.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;

public class PayDialog extends GeekDialog {
    @FindViewById(id = R.id.content_tv)
    private TextView contentTv;
    @FindViewById(id = R.id.cancle_amend_tv)
    private TextView cancleTv;
    @FindViewById(id = R.id.sure_pay_tv)
    private TextView surePayTv;
    private View.OnClickListener mOnClickListener;

    public PayDialog(GeekActivity activity, View.OnClickListener onClickListener) {
        super(activity);
        this.mOnClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        setAnimations(R.style.DialogAnimCenter);
        // Equal left and right padding on the decor view insets the full-width window from the
        // screen edges.
        getWindow().getDecorView().setPadding(Window.toPx(45), 0, Window.toPx(45), 0);
        initListener();
    }

    private void initListener() {
        cancleTv.setOnClickListener(mOnClickListener);
        surePayTv.setOnClickListener(mOnClickListener);

    }

    public PayDialog setContent(String string) {
        // A null view, or a null or empty string, leaves the current text unchanged while the
        // dialog is still returned.
        if (contentTv != null && !TextUtils.isEmpty(string)) {
            contentTv.setText(string);

        }
        return this;
    }

    public PayDialog setCancelText(String string) {
        if (cancleTv != null && !TextUtils.isEmpty(string)) {
            cancleTv.setText(string);
        }
        return this;
    }

    public PayDialog setCommit(String string) {
        if (surePayTv != null && !TextUtils.isEmpty(string)) {
            surePayTv.setText(string);
        }
        return this;

    }
}
