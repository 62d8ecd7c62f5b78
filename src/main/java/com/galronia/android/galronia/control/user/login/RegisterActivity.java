/*
 * Drives the phone-number sign-up screen. The code button sends the number to Userbo.check_code
 * and, on success, locks itself behind a countdown. The next-step button checks the number, the
 * code and the agreement box, then hands phone and code to PerfectInformationActivity. Both
 * buttons first need GPS switched on and fine-location permission granted; otherwise they show a
 * JudgeDialog offering the system location settings, or ask for the permission, and stop. Location
 * runs through the shared LocationUtils instance, and the next step only proceeds once
 * LocationUtils holds non-empty latitude and longitude strings.
 */
package com.galronia.android.galronia.control.user.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.WebActivity;
import com.galronia.android.galronia.dialog.JudgeDialog;
import com.galronia.android.galronia.util.LocationUtils;
import com.galronia.android.galronia.util.Networkutils;
import com.galronia.android.galronia.util.Validate;

public class RegisterActivity extends BaseActivity {

    /**
     * Request code used by every location permission request on this screen, so
     * onRequestPermissionsResult can recognise the answer.
     */
    public static final int PERMISSION_REQUESTCODE = 9;

    /**
     * Only created after a successful code request and null until then, which is why onDestroy
     * checks it before cancelling.
     */
    private CountDownTimer countDownTimer;


    @FindViewById(id = R.id.regester_complete)
    private View complete;

    @FindViewById(id = R.id.register_phone_et)
    private EditText phoneEd;

    @FindViewById(id = R.id.regester_code)
    private EditText codEd;

    @FindViewById(id = R.id.get_code)
    private TextView getCode;

    @FindViewById(id = R.id.register_agreement_tv)
    private TextView agreementTv;

    @FindViewById(id = R.id.close)
    private View close;

    @FindViewById(id = R.id.register_agreement_ll)
    private LinearLayout agreementll;

    @FindViewById(id = R.id.register_agreement_cb)
    private CheckBox agreementCb;

    @FindViewById(id = R.id.login)
    private View login;

    /**
     * Trimmed input, re-read from the two fields on each attempt rather than kept in sync as the
     * user types.
     */
    private String mobile, checkCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Runs fullscreen and keeps the soft keyboard hidden until the user taps a field.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Wires the five clickable views to the single shared listener below.
        initListner();
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so it does not keep updating getCode after the screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Stops the location updates that the buttons or the permission callback may have started.
        LocationUtils.getIntance().stopLocation();
        super.onDestroy();
    }

    private void initListner() {
        getCode.setOnClickListener(onClickListener);
        agreementTv.setOnClickListener(onClickListener);
        complete.setOnClickListener(onClickListener);
        login.setOnClickListener(onClickListener);
        close.setOnClickListener(onClickListener);
    }


    /**
     * One listener dispatches every click on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.get_code:
                    // With GPS off, a dialog is shown and the code is not requested; only a
                    // positive choice in the dialog opens the system location settings.
                    if (!Networkutils.isOPenGPS(mActivity)) {
                        new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                            @Override
                            public void select(Boolean flag) {
                                if (flag) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    mActivity.startActivity(intent);
                                }
                            }
                        }).setTitleText("检测到您未开启地理位置，无法完成注册，建议前往设置").show();
                        return;
                    } else {
                        // GPS is on but permission is missing, so it asks and returns. The tap is
                        // not replayed when permission arrives; onRequestPermissionsResult only
                        // starts location, so the user taps again.
                        if (ActivityCompat.checkSelfPermission(mActivity,
                                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    PERMISSION_REQUESTCODE);
                            return;
                        }
                    }
                    // Reached only with GPS on and permission granted. Location starts here so
                    // coordinates may already exist by the time the next step is pressed.
                    LocationUtils.getIntance().startLocation();
                    getCheckCode();
                    break;
                // Both close and login simply finish this activity, returning to the one below it
                // on the stack.
                case R.id.close:
                    finish();
                    break;
                case R.id.login://登录
                    finish();
                    break;
                case R.id.register_agreement_tv://协议
                    // Opens WebActivity with the extra type set to "register" when the agreement
                    // text is tapped.
                    Intent intent = new Intent();
                    intent.setClass(mActivity, WebActivity.class);
                    intent.putExtra("type", "register");
                    startActivity(intent);
                    break;
                case R.id.regester_complete://下一步
                    // Applies the same GPS and permission gate as the code button before
                    // userRegister runs.
                    if (!Networkutils.isOPenGPS(mActivity)) {
                        new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                            @Override
                            public void select(Boolean flag) {
                                if (flag) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    mActivity.startActivity(intent);
                                }
                            }
                        }).setTitleText("检测到您未开启地理位置，无法完成注册，建议前往设置").show();
                        return;
                    } else {
                        if (ActivityCompat.checkSelfPermission(mActivity,
                                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    PERMISSION_REQUESTCODE);
                            return;
                        }
                    }
                    userRegister();
                    break;
            }
        }
    };

    /**
     * 用户注册
     */
    private void userRegister() {
        mobile = phoneEd.getText().toString().trim();
        checkCode = codEd.getText().toString().trim();
        // When Validate.isMobileFormat returns true, registration stops here; unlike the agreement
        // check below, no toast is raised in this method.
        if (Validate.isMobileFormat(mobile)) {
            return;
        }
        if (Validate.isCheckCode(checkCode)) {
            return;
        }

        // The agreement box must be ticked; otherwise a toast asks the user to read and agree.
        if (!agreementCb.isChecked()) {
            PrintUtil.toastMakeText("请阅读并同意用户协议");
            return;
        }
        // Moves on only when both static coordinate strings in LocationUtils are non-empty,
        // passing an empty string plus the phone and code.
        if (!TextUtils.isEmpty(LocationUtils.latitudeStr) && !TextUtils.isEmpty(LocationUtils.longitudeStr)) {
            PerfectInformationActivity.actionStart(mActivity, PerfectInformationActivity.FROM_REG, "", mobile, checkCode);
        } else {
            // Permission is checked again because it can have been revoked since the click gate
            // passed.
            if (ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUESTCODE);
            } else {
                // Permission is granted but there are no coordinates yet: offers the settings
                // dialog and restarts location so that a later tap may find coordinates.
                new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                    @Override
                    public void select(Boolean flag) {
                        if (flag) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            mActivity.startActivity(intent);
                        }
                    }
                }).setTitleText("检测到您未开启地理位置，无法完成注册，建议前往设置").show();
                LocationUtils.getIntance().startLocation();
            }
            return;
        }
    }

    /**
     * Validates the phone the same way as userRegister, then requests a code for the purpose
     * "regist". The countdown starts only when the result reports success; otherwise the result
     * prints its error message.
     */
    private void getCheckCode() {
        mobile = phoneEd.getText().toString().trim();
        if (Validate.isMobileFormat(mobile)) {
            return;
        }
        Userbo.check_code(mobile, "regist", new NewResultCallBack() {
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

    /**
     * Disables the button for a 59-second countdown ticking every second. The label shows
     * remaining whole seconds by integer division, e.g. 58400 ms left gives 58. On finish the
     * button is clickable again and shows the retry text.
     */
    private void countDown() {
        getCode.setClickable(false);
        countDownTimer = new CountDownTimer(59000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCode.setText((millisUntilFinished / 1000) + "秒后重获");
                getCode.setText("已发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                getCode.setClickable(true);
                getCode.setText("重新获取验证码");
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUESTCODE) {
            // Only the first grant result is read, because each request here asks for the single
            // fine-location permission. A grant starts location but does not resume the
            // interrupted action.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LocationUtils.getIntance().startLocation();
            }
        }
    }
}
