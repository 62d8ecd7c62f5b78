/*
 * Centered confirmation dialog with an icon, a message and one confirm button, built entirely in
 * the constructor so the chained setters can be called right after construction. Each setter
 * returns the dialog for chaining, and a confirm click reports true to the optional callback
 * before dismissing.
 */
package com.galronia.android.galronia.dialog;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;

public class AttentionDialog extends GeekDialog {

    @FindViewById(id = R.id.icon)
    private ImageView mIcon;

    @FindViewById(id = R.id.content)
    private TextView mContent;

    @FindViewById(id = R.id.confirm)
    private TextView mConfirm;

    /**
     * Optional; when it is unset, confirm still dismisses the dialog.
     */
    private AttentionDialogCallback mDialogCallback;

    public AttentionDialog(@NonNull GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_attention, Window.toPx(280), ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);

        // Only the confirm button reaches the callback, always with true; a cancel by outside
        // touch, when enabled through setCancelEnable, dismisses without calling it.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogCallback != null) {
                    mDialogCallback.select(true);
                }
                dismiss();
            }
        });
    }

    public AttentionDialog setCancelEnable(boolean enable) {
        setCanceledOnTouchOutside(enable);
        return this;
    }

    /**
     * Null or empty text is ignored, so the layout's own text stays in place; setConfirmText
     * follows the same rule.
     */
    public AttentionDialog setContent(@NonNull String content) {
        if (mContent != null && !TextUtils.isEmpty(content)) {
            mContent.setText(content);
        }
        return this;
    }

    public AttentionDialog setConfirmText(@NonNull String confirm) {
        if (mConfirm != null && !TextUtils.isEmpty(confirm)) {
            mConfirm.setText(confirm);
        }
        return this;
    }

    public AttentionDialog setIconRes(@DrawableRes int resId) {
        if (mIcon != null) {
            mIcon.setImageResource(resId);
        }
        return this;
    }

    public AttentionDialog setDialogCallback(AttentionDialogCallback dialogCallback) {
        mDialogCallback = dialogCallback;
        return this;
    }

    /**
     * select receives true on every call this class makes.
     */
    public interface AttentionDialogCallback {
        void select(boolean select);
    }
}
