/*
 * Resets a password through an SMS check code. Tapping the get-code text sends the phone number to
 * Userbo.check_code with "forgetPsd" and, on success, starts a 59-second countdown during which
 * that text cannot be clicked. The commit image sends the phone number, code and new password to
 * Userbo.userFindPwd and opens MainActivity when the reply succeeds. countDownTimer is the only
 * state shared between these steps, and onDestroy cancels it so that no tick touches the view
 * after the screen is gone.
 */
package com.galronia.android.galronia.control.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.util.Validate;

public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Null until the first successful code request; each later success replaces it.
     */
    private CountDownTimer countDownTimer;
    @FindViewById(id = R.id.mobileEt)
    private EditText mMobileEt;
    @FindViewById(id = R.id.codeEt)
    private EditText mCodeEt;
    @FindViewById(id = R.id.passwordEt)
    private EditText mPasswordEt;

    @FindViewById(id = R.id.commit)
    private ImageView mCommit;
    @FindViewById(id = R.id.get_code)
    private TextView mGetCode;

    @FindViewById(id = R.id.back)
    private ImageView mBack;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // The screen opens fullscreen and with the soft keyboard hidden.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView();
    }



    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        mBack.setOnClickListener(clickListener);
        mGetCode.setOnClickListener(clickListener);
        mCommit.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.get_code:
                    getCode();
                    break;
                case R.id.back:
                    finish();
                    break;
                case R.id.commit:
                    forgetPas();
                    break;
                default:
                    break;
            }
        }
    };

    private void getCode() {
        String mobile = mMobileEt.getText().toString().trim();
        // The code request is sent only when Validate.isMobileFormat returns false for the trimmed
        // number.
        if (Validate.isMobileFormat(mobile)) {
            return;
        }

        Userbo.check_code(mobile, "forgetPsd", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    countDown();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }


    private void forgetPas() {
        String mobile = mMobileEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString().trim();
        String checkCode = mCodeEt.getText().toString().trim();

        // The checks short-circuit: evaluation stops at the first one that returns true, and the
        // request is sent only when all three return false.
        if (Validate.isMobileFormat(mobile) ||
                Validate.isCheckCode(checkCode) ||
                Validate.isPassword(password)) {
            return;
        }

        Userbo.userFindPwd(mobile, checkCode, password, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // On success MainActivity is started on top of this screen; this activity itself
                // is not finished here.
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("修改成功");
                    Intent intent = new Intent();
                    intent.setClass(mActivity, MainActivity.class);
                    startActivity(intent);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * The text is made unclickable before the timer starts, so repeated taps cannot send more code
     * requests during the countdown.
     */
    private void countDown() {
        mGetCode.setClickable(false);
        // A second request that succeeds replaces the running timer, so that one is stopped first.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The countdown lasts 59 seconds with 1-second ticks, and the label shows whole seconds by
        // integer division: at 42,700 ms remaining it reads "已发送(42)".
        countDownTimer = new CountDownTimer(59 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCode.setText((millisUntilFinished / 1000) + "秒后重获");
                mGetCode.setText("已发送(" + (millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                mGetCode.setClickable(true);
                mGetCode.setText("重新获取验证码");
            }
        };
        countDownTimer.start();
    }

    /**
     * Entry point for opening this screen; it needs no extras because every value comes from the
     * input fields.
     */
    public static void actionStart(Context context) {
        Intent starter = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(starter);
    }
}
