/*
 * Verifies a phone number with an SMS code and binds it to the account, for two entry points
 * chosen by the intentType extra: changing the number from user settings, or finishing a
 * third-party login that has no number yet. Requesting a code needs a device identifier and known
 * coordinates, and a successful request locks the code button for 59 seconds. After a successful
 * bind, the settings case stores the new number in the cached user. The login case retries the
 * third-party login with values held in StringCache.
 */
package com.galronia.android.galronia.control.user.set;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.BaseApplication;
import com.galronia.android.galronia.control.user.login.PerfectInformationActivity;
import com.galronia.android.galronia.dialog.JudgeDialog;
import com.galronia.android.galronia.entity.User;
import com.galronia.android.galronia.util.LocationUtils;
import com.galronia.android.galronia.util.StringUtils;
import com.galronia.android.galronia.util.Validate;

import java.util.UUID;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BaseActivity {

    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;

    @FindViewById(id = R.id.bind_phone_et)
    private EditText phoneEd;
    @FindViewById(id = R.id.bind_code)
    private EditText codEd;
    @FindViewById(id = R.id.get_code)
    private TextView getCode;
    @FindViewById(id = R.id.bind_next_et)
    private TextView nextBtn;

    private String accessToken;
    private String intentType = "";
    /**
     * These are the expected intentType values. They choose both the bindType sent to the server
     * and what happens after a successful bind.
     */
    private final String USER_SET = "USER_SET";
    private final String UNION_LOGIN = "UNION_LOGIN";

    private String mobile;
    private String checkCode;
    /**
     * A new Intent is made on every click, and unionLogin reuses it to reopen this screen. That
     * works because unionLogin is only reached through a click on the next button.
     */
    private Intent intent;
    private String bindType;
    private String mac;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
        initListner();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep writing to the views of a closed screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        title.setText("验证手机号");

        accessToken = getIntent().getStringExtra("accessToken");//     使用联合登录返回的key传入mobile
        intentType = getIntent().getStringExtra("intentType");

        // Maps the entry point to the server's bind type: USER_SET gives "change" and UNION_LOGIN
        // gives "signin". Any other value leaves bindType null.
        switch (intentType) {
            case USER_SET:
                bindType = "change";
                break;
            case UNION_LOGIN:
                bindType = "signin";
                break;
        }


    }

    private void initListner() {
        getCode.setOnClickListener(onClickListener);
        nextBtn.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            intent = new Intent();
            switch (v.getId()) {
                case R.id.get_code:
                    getCheckCode();
                    break;
                case R.id.bind_next_et:
                    bindMoblie();
                    break;
            }
        }
    };

    /**
     * Counts failed device-identifier lookups for the life of this screen. Nothing resets it, so
     * after three failures every later request uses a random UUID.
     */
    int macFailCount = 0;

    private void getCheckCode() {
        mac = StringUtils.getMac(mActivity);
        // An empty result or the fixed 02:00:00:00:00:00 value counts as a failed lookup. Attempts
        // with the counter at 0, 1 and 2 show a toast and stop, and the attempt with the counter
        // at 3 falls back to a random UUID.
        if ("02:00:00:00:00:00".equals(mac) || TextUtils.isEmpty(mac)) {
            if (macFailCount < 3) {
                PrintUtil.toastMakeText("获取设备信息失败，请重试");
                macFailCount++;
                return;
            }
            mac = UUID.randomUUID().toString();
        }

        // Coordinates come from LocationUtils' shared fields. Without fine-location permission,
        // the method asks for it with request code 9 and stops. With it, the method offers the
        // system location settings, starts locating and stops, so the user must tap again once
        // coordinates exist.
        if (TextUtils.isEmpty(LocationUtils.longitudeStr) || TextUtils.isEmpty(LocationUtils.latitudeStr)) {
            if (TextUtils.isEmpty(LocationUtils.latitudeStr) || TextUtils.isEmpty(LocationUtils.longitudeStr)) {
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 9);
                    return;
                }
                new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                    @Override
                    public void select(Boolean flag) {
                        if (flag) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            mActivity.startActivity(intent);
                        }
                    }
                }).setTitleText("检测到您未开启地理位置，无法完成注册，建议前往设置").show();
                LocationUtils.getIntance().startLocation();
                return;
            }
        }

        // A true result from Validate.isMobileFormat ends the request before the server is
        // contacted.
        mobile = phoneEd.getText().toString().trim();
        if (Validate.isMobileFormat(mobile)) {
            return;
        }
        String getCodeType = "bind";
        // The number is sent with the "bind" code type. Only a successful response starts the
        // countdown, and a failure just prints the error message.
        Userbo.check_code(mobile, getCodeType, new NewResultCallBack() {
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

    private void bindMoblie() {
        mobile = phoneEd.getText().toString().trim();
        checkCode = codEd.getText().toString().trim();
        // This reads the same "type" key in StringCache that unionLogin sends as the login type.
        String loginType = StringCache.get("type");
        if (Validate.isMobileFormat(mobile) || Validate.isCheckCode(checkCode)) {
            return;
        }

        // Coordinates are read from LocationUtils at send time. mac holds whatever the last
        // getCheckCode call stored and is null if no code was requested on this screen.
        Userbo.bindMobile(mobile, checkCode, accessToken,
                bindType, loginType, mac, LocationUtils.longitudeStr, LocationUtils.latitudeStr, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            switch (intentType) {
                                case USER_SET://用户设置
                                    PrintUtil.toastMakeText("修改成功");
                                    // The new number is written back to UserCache, so later reads
                                    // of the cached user return it, and then this screen closes.
                                    User user = UserCache.getUser();
                                    user.setMobile(mobile);
                                    UserCache.putUser(user);
                                    finish();
                                    break;
                                case UNION_LOGIN://联合登录,绑定手机后进行联合登录
                                    unionLogin();
                                    break;
                            }
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });


    }

    /**
     * 第三方登录
     */
    private void unionLogin() {
        // Rebuilds the third-party login from the StringCache values under unionId, type,
        // avatarUrl and nickName, plus the application's device token.
        String unionId = StringCache.get("unionId");
        String type = StringCache.get("type");
        String avatarUrl = StringCache.get("avatarUrl");
        String nickName = StringCache.get("nickName");
        Userbo.userUnionLogin(unionId, type, avatarUrl, nickName, BaseApplication.deviceToken, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.log("unionLogin--" + JSONUtil.toString(result));
                    User user = result.getObj(User.class);
                    // There are three outcomes. With no number, this screen reopens in UNION_LOGIN
                    // mode with the new token. With a number but no type,
                    // PerfectInformationActivity opens to complete the profile. Otherwise the user
                    // is cached and the main screen opens.
                    if (TextUtils.isEmpty(user.getMobile())) {
                        //跳检测绑定界面
                        intent.setClass(mActivity, BindPhoneActivity.class);
                        intent.putExtra("accessToken", user.getAccessToken());
                        intent.putExtra("intentType", UNION_LOGIN);
                        startActivity(intent);
                    } else {
                        if (TextUtils.isEmpty(user.getType())) {//未设置角色，需要完善信息
                            PerfectInformationActivity.actionStart(mActivity, PerfectInformationActivity.FROM_PERFECT, user.getAccessToken(), "", "");
                        } else {//登录成功
                            UserCache.putUser(user);
                            startActivity(new Intent(mActivity, MainActivity.class));
                        }
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });

    }

    /*
        倒计时
         */
    private void countDown() {
        getCode.setClickable(false);
        getCode.setBackgroundResource(R.drawable.bg_click_gray);

        // The timer runs 59 seconds with a tick each second, and the label shows whole seconds by
        // integer division, so 42,300 ms left displays 已发送(42). The button stays gray and
        // unclickable until onFinish restores it.
        timer = new CountDownTimer(1000 * 59, 1000) {
            @Override

            public void onTick(long millisUntilFinished) {
                //每隔countDownInterval毫秒回调一次onTick()方法
                getCode.setText(millisUntilFinished / 1000 + "秒后重获");
                getCode.setText("已发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                getCode.setClickable(true);
                getCode.setBackgroundResource(R.drawable.bg_click_red);
                getCode.setText("重新获取验证码");

            }
        };
        timer.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // This matches request code 9 from getCheckCode, and an empty result array is ignored.
        // Only a grant starts locating, after which the user requests the code again.
        if (requestCode == 9) {
            if (grantResults.length == 0) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LocationUtils.getIntance().startLocation();
            }
        }

    }
}
