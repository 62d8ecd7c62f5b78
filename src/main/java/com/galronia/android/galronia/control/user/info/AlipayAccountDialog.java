/*
 * Full-screen dialog that collects an account and a name for a withdrawal and hands them to a
 * callback. The commit view checks that both fields are filled; only then is the callback called,
 * with the account before the name, and the dialog closes. The back view closes the dialog without
 * calling the callback.
 */
package com.galronia.android.galronia.control.user.info;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.view.BackView;

public class AlipayAccountDialog extends GeekDialog {

    @FindViewById(id = R.id.backview)
    private BackView mBackview;
    @FindViewById(id = R.id.tv_commit)
    private TextView mTvCommit;
    @FindViewById(id = R.id.et_account)
    private EditText mEtAccount;
    @FindViewById(id = R.id.et_name)
    private EditText mEtName;
    @FindViewById(id = R.id.no_title_Tv)
    private TextView mNoTitleTv;

    public AlipayAccountDialog(GeekActivity activity, AlipayAccountDialogCallback callback) {
        super(activity);
        setContentView(R.layout.dialog_alipay_account, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNoTitleTv.setText("支付宝提现");
        mBackview.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = mEtAccount.getText().toString();
                String name = mEtName.getText().toString();
                // If either field is empty, the dialog stays open with a prompt, so the callback
                // never receives an empty value.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(name)) {
                    PrintUtil.toastMakeText("请完善信息");
                } else {
                    // A null callback is allowed; the dialog then just closes after validation.
                    if (callback != null) {
                        callback.input(account, name);
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * Receives the entered values once for each successful commit.
     */
    public interface AlipayAccountDialogCallback {
        void input(String account, String name);
    }

}
