/*
 * Changes the signed-in user's password. The next button reads both fields, stops if either fails
 * the Validate.isPassword check, and otherwise sends the old and new passwords through Userbo. On
 * success the cached user is cleared and the login screen opens with the logout type, so the user
 * signs in again with the new password. On failure the server's error message is printed.
 */
package com.galronia.android.galronia.control.user.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.user.login.LoginActivity;
import com.galronia.android.galronia.util.Validate;
import com.galronia.android.galronia.entity.Key;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {
    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;

    @FindViewById(id = R.id.change_pasword_et)
    private EditText oldPasEt;
    @FindViewById(id = R.id.change_newpass_et)
    private EditText newPasEt;
    @FindViewById(id = R.id.change_next_et)
    private TextView nextBtn;

    private String oldPasStr;
    private String newPasStr;
    /**
     * It is only assigned in the success callback, so it stays null until a change succeeds.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
        initListner();
    }

    private void initView() {
        title.setText("修改密码");

    }

    private void initListner() {
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePass();
            }
        });
    }

    private void changePass() {
        oldPasStr = oldPasEt.getText().toString().trim();
        newPasStr = newPasEt.getText().toString().trim();

        // A true result for either field ends the attempt without sending a request.
        if (Validate.isPassword(oldPasStr) || Validate.isPassword(newPasStr)) {
            return;
        }

        Userbo.userChangePwd(oldPasStr, newPasStr, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("修改成功，请重新登录");
                    // The cache is cleared before LoginActivity starts, so the old session is
                    // gone, although this screen is not finished here.
                    UserCache.clean();
                    intent = new Intent();
                    intent.setClass(mActivity, LoginActivity.class);
                    intent.putExtra("type", Key.USER_LOGOUT);
                    startActivity(intent);
                } else {
                    result.printErrorMsg();
                }

            }
        });


    }


}
