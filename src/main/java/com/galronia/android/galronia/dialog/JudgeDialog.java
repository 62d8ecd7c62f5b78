/*
 * Centered yes/no dialog that reports the user's choice as a Boolean through JudgeDialogCallback.
 * The layout and listeners are built in the constructor, so the chained setters can change the
 * text views before show(). Save reports true and cancel reports false. Any other dismissal also
 * reports false, through the dismiss listener. The isOtherClick flag keeps a button click from
 * being reported a second time when dismiss() triggers that listener.
 */
package com.galronia.android.galronia.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.galronia.android.galronia.R;

public class JudgeDialog extends GeekDialog {

    private TextView saveTv;
    private TextView escTv;
    private TextView titleTv;
    private TextView messageTv;
    private TextView desTv;
    private String description;
    private String commitText;
    /**
     * True means the next dismissal did not come from a button and should report false. The
     * buttons clear it before dismissing, and the two show overloads set it back to true.
     */
    private boolean isOtherClick = true;

    private JudgeDialogCallback callBack;

    public interface JudgeDialogCallback {
        public void select(Boolean bo);
    }

    public JudgeDialog(GeekActivity activity) {
        super(activity);
        // Built in the constructor rather than a lifecycle override, so every view field is set as
        // soon as the object exists.
        onCreate();
    }

    public JudgeDialog(GeekActivity activity, String des) {
        super(activity);
        // Assigned before onCreate so a non-empty value becomes the title text.
        this.description = des;
        onCreate();
    }

    public JudgeDialog setCallBack(JudgeDialogCallback callBack) {
        this.callBack = callBack;
        return this;
    }

    private void onCreate() {
        setContentView(R.layout.dialog_judge, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        saveTv = (TextView) this.findViewById(R.id.tv_save);
        escTv = (TextView) this.findViewById(R.id.tv_esc);
        titleTv = (TextView) this.findViewById(R.id.tv_title);
        messageTv = (TextView) this.findViewById(R.id.tv_message);
        desTv = (TextView) this.findViewById(R.id.tv_des);
        if (!TextUtils.isEmpty(description)) {
            titleTv.setText(description);
        }
        // Fires on every dismissal; the flag separates button clicks from other ways of closing,
        // such as a dismiss() call made by the caller.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isOtherClick) {
                    if (callBack != null) {
                        callBack.select(false);
                    }
                }
            }
        });
        escTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.select(false);
                }
                // Cleared after reporting so the dismiss listener skips its own false report.
                isOtherClick = false;
                dismiss();
            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.select(true);
                }
                isOtherClick = false;
                dismiss();
            }
        });

    }

    /**
     * Unlike setMessage, this also hides the message line, leaving only the title.
     */
    public JudgeDialog setDescription(String des) {
        description = des;
        if (!TextUtils.isEmpty(description)) {
            titleTv.setText(description);
        }
        messageTv.setVisibility(View.GONE);
        return this;
    }

    public JudgeDialog setCommitText(String commitText) {
        this.commitText = commitText;
        if (!TextUtils.isEmpty(commitText)) {
            saveTv.setText(commitText);
        }
        return this;
    }


    public JudgeDialog setDes(String des) {
        // The extra description line appears only once non-empty text is given.
        if (!TextUtils.isEmpty(des) && desTv != null) {
            desTv.setText(des);
            desTv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public JudgeDialog setDesClr(String clr) {
        if (desTv != null && clr != null) {
            // clr must be a colour string Color.parseColor accepts, such as "#FF0000"; other text
            // makes it throw IllegalArgumentException.
            desTv.setTextColor(Color.parseColor(clr));
        }
        return this;
    }

    public JudgeDialog setTitleText(String des) {
        if (!TextUtils.isEmpty(des) && titleTv != null) {
            titleTv.setText(des);
        }
        return this;
    }

    public JudgeDialog setTitleClr(String clr) {
        if (titleTv != null && clr != null) {
            titleTv.setTextColor(Color.parseColor(clr));
        }
        return this;
    }

    public JudgeDialog setMessage(String des) {
        if (!TextUtils.isEmpty(des) && messageTv != null) {
            messageTv.setText(des);
            messageTv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public JudgeDialog setMessageClr(String clr) {
        if (messageTv != null && clr != null) {
            messageTv.setTextColor(Color.parseColor(clr));
        }
        return this;
    }

    public JudgeDialog setMessageTextSize(int sp) {
        if (messageTv != null) {
            // setTextSize with one argument uses scaled pixels, so 14 means 14sp.
            messageTv.setTextSize(sp);
        }
        return this;
    }

    public TextView getDesTv() {
        return desTv;
    }

    public TextView getMessageTv() {
        return messageTv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getSaveTv() {
        return saveTv;
    }

    public String getCommitText() {
        return commitText;
    }

    public TextView getEscTv() {
        return escTv;
    }

    /**
     * Title-only form: the message is hidden and the flag is reset, so a dismissal not made by a
     * button reports false again.
     */
    public void show(String message) {
        if (!TextUtils.isEmpty(message)) {
            titleTv.setText(message);
        }
        messageTv.setVisibility(View.GONE);
        isOtherClick = true;
        show();
    }

    /**
     * An empty message leaves the message line as earlier calls left it, visible or gone.
     */
    public void show(String title, String message) {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
            messageTv.setVisibility(View.VISIBLE);
        }
        isOtherClick = true;
        show();
    }

    /**
     * Leaves save as the only button; other ways of dismissing still report false.
     */
    public JudgeDialog setGoneCancle() {
        escTv.setVisibility(View.GONE);
        return this;
    }
}
