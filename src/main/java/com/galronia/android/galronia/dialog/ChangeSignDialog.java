/*
 * Bottom-anchored dialog for editing a personal signature, working the same way as the nickname
 * dialog but with a 20-character counter. A TextWatcher updates the counter on every edit. Confirm
 * trims the text and passes it to the ChangeSignCallBack registered through SetCallBack before
 * closing. An empty result shows a toast and keeps the dialog up, while cancel just dismisses.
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

public class ChangeSignDialog extends GeekDialog {

    @FindViewById(id = R.id.dialog_change_cancle)
    private TextView cancle;

    @FindViewById(id = R.id.dialog_change_confirm)
    private TextView chioceBtn;

    @FindViewById(id = R.id.dialog_content)
    private EditText content;

    @FindViewById(id = R.id.dialog_number)
    private TextView number;

    /**
     * Last trimmed entry, written only when confirm is pressed.
     */
    private String contentStr;

    ChangeSignCallBack changeSignCallBack;

    /**
     * Chainable setter that returns this. The callback is used without a null check on confirm, so
     * register it before showing.
     */
    public ChangeSignDialog SetCallBack(ChangeSignCallBack changeSignCallBack){
        this.changeSignCallBack = changeSignCallBack;
        return this;
    }

    public interface ChangeSignCallBack {
        void setcontent(String content);
    }

    public ChangeSignDialog(GeekActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_sign, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        setAnimations(R.style.DialogAnimBottom);
        // Only the buttons close the dialog; touches outside it are ignored.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        content.addTextChangedListener(textWatcher);
        chioceBtn.setOnClickListener(onClickListener);
        // Both buttons share onClickListener, which decides what to do from v.getId().
        cancle.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_change_confirm:
                    // Surrounding spaces are dropped first, so "  hi " is passed on as "hi" and
                    // blank input counts as empty.
                    contentStr = content.getText().toString().trim();
                    if(TextUtils.isEmpty(contentStr)){
                        PrintUtil.toastMakeText("请输入个性签名");
                        return;
                    }
                    // The callback runs before dismiss(), so it receives the text while the dialog
                    // is still showing.
                    changeSignCallBack.setcontent(contentStr);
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
                // The counter shows the untrimmed length over 20; 5 typed characters give 5/20.
                // This code only displays the limit and does not cut the text.
                number.setText(s.length() + "/20");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
