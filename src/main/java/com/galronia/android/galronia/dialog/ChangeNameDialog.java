/*
 * Bottom-anchored dialog for entering a nickname. The user types into an edit field while a
 * counter shows the current length against 6. Confirming hands the trimmed text to the
 * ChangeNameCallBack given through SetCallBack, then closes the dialog. Cancel and confirm share
 * one click listener that branches on the clicked view's id. An entry that is empty after trimming
 * shows a toast and leaves the dialog open.
 */
package com.galronia.android.galronia.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;

public class ChangeNameDialog extends GeekDialog {

    @FindViewById(id = R.id.dialog_change_cancle)
    private TextView cancle;

    @FindViewById(id = R.id.dialog_change_confirm)
    private TextView chioceBtn;

    @FindViewById(id = R.id.dialog_content)
    private EditText content;

    @FindViewById(id = R.id.dialog_number)
    private TextView number;

    /**
     * Holds the trimmed text from the last confirm click; only the confirm branch writes it.
     */
    private String contentStr;

    ChangeNameCallBack changeNameCallBack;

    /**
     * Returns this so the call can be chained between construction and show(). The confirm branch
     * calls the stored callback with no null check, so it has to be set before the user can
     * confirm.
     */
    public ChangeNameDialog SetCallBack(ChangeNameCallBack changeNameCallBack){
        this.changeNameCallBack = changeNameCallBack;
        return this;
    }

    public interface ChangeNameCallBack {
        void setcontent(String content);
    }

    public ChangeNameDialog(GeekActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_name, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        setAnimations(R.style.DialogAnimBottom);
        // Outside touches do not close the dialog, so the two buttons are the way this code closes
        // it.
        setCanceledOnTouchOutside(false);
        // Runs last because it uses the view fields, which belong to the layout set just above.
        initView();
    }

    private void initView() {
        content.addTextChangedListener(textWatcher);
        chioceBtn.setOnClickListener(onClickListener);
        cancle.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_change_confirm:
                    // Trimming makes input of only spaces count as empty: "   " becomes "" and is
                    // rejected below.
                    contentStr = content.getText().toString().trim();
                    if(TextUtils.isEmpty(contentStr)){
                        PrintUtil.toastMakeText("请输入昵称");
                        return;
                    }
                    changeNameCallBack.setcontent(contentStr);
                    dismiss();
                    break;
                case R.id.dialog_change_cancle:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() >= 0) {
                // The count is the raw length, spaces included; typing "abc" shows 3/6. The 6 is
                // only displayed here, and this code does not cut longer text.
                number.setText(s.length() + "/6");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
