/*
 * Collects a nickname, a password and an entry chosen in MyStageActivity to finish an account,
 * then caches the returned User and opens MainActivity. The mode comes from the "fromType" extra
 * set by actionStart. FROM_REG, which is also the default, registers a new account with the mobile
 * number and check code from the extras plus location and a device id. Any other value saves the
 * profile for the access token from the extras. Registration needs LocationUtils to already hold
 * coordinates, so a first tap may only request permission or start locating and must be repeated.
 */
package com.galronia.android.galronia.control.user.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.http.ResultCallBack;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.BaseApplication;
import com.galronia.android.galronia.control.home.address.MyStageActivity;
import com.galronia.android.galronia.dialog.JudgeDialog;
import com.galronia.android.galronia.entity.User;
import com.galronia.android.galronia.util.LocationUtils;
import com.galronia.android.galronia.util.StringUtils;
import com.galronia.android.galronia.util.Validate;

import java.util.UUID;

/**
 * 完善资料的界面
 */

public class PerfectInformationActivity extends BaseActivity {
    /**
     * Default mode when "fromType" is absent; completeinfo then registers a new account.
     */
    public static final int FROM_REG = 1;   //从注册界面跳转
    /**
     * Mode used after a social login; completeinfo then saves the profile under the access token
     * instead of registering.
     */
    public static final int FROM_PERFECT = 2;   //从完善资料跳转
    @FindViewById(id = R.id.back)
    private View back;
    @FindViewById(id = R.id.perfect_stage_tv)
    private TextView stageTv;
    @FindViewById(id = R.id.perfect_name)
    private EditText nameEt;
    @FindViewById(id = R.id.perfect_complete)
    private View complete;
    @FindViewById(id = R.id.close)
    private View close;
    @FindViewById(id = R.id.passowrd)
    private EditText passwordEt;

    /**
     * Request code for MyStageActivity, matched again in onActivityResult.
     */
    private final int MY_STAGE = 1;


    private String serverPointerName;
    /**
     * Filled only from a RESULT_OK reply of MyStageActivity; completeinfo stops with a toast while
     * it is empty.
     */
    private String serverPointer;     //特派员id
    private int fromType;
    private String accessToken;
    /**
     * Together with checkCode, used only by the FROM_REG registration call.
     */
    private String mobile;
    private String checkCode;
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_information);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView();
        initListner();
    }

    private void initView() {
        // All extras are copied into fields here, because the click handler later replaces this
        // intent field with a new Intent.
        intent = getIntent();
        accessToken = intent.getStringExtra("accessToken");
        mobile = intent.getStringExtra("mobile");
        checkCode = intent.getStringExtra("checkCode");
        fromType = intent.getIntExtra("fromType",FROM_REG);
    }

    private void initListner() {
        complete.setOnClickListener(onClickListener);
        stageTv.setOnClickListener(onClickListener);
        back.setOnClickListener(onClickListener);
        close.setOnClickListener(onClickListener);
    }

    private Intent intent;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            intent = new Intent();
            switch (v.getId()) {
                case R.id.back:
                case R.id.close:
                    finish();
                    break;
                case R.id.perfect_stage_tv:
                    intent.setClass(mActivity, MyStageActivity.class);
                    // The chosen entry comes back in onActivityResult under request code MY_STAGE.
                    startActivityForResult(intent, MY_STAGE);

                    break;
                case R.id.perfect_complete:
                    completeinfo();
                    break;
                default:
                    break;
            }
        }
    };

    private void completeinfo() {
        // Checks run in this order and each failure returns early: nickname, password presence,
        // the Validate password check, then the stage selection.
        nickname = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            PrintUtil.toastMakeText("请输入昵称");
            return;
        }
        // 密码
        String password = passwordEt.getText().toString();
        // The password is read untrimmed, so leading or trailing spaces count, unlike in the
        // nickname.
        if (TextUtils.isEmpty(password)) {
            PrintUtil.toastMakeText("请输入密码");
            return;
        }
        // Continues only when Validate.isPassword returns false.
        if (Validate.isPassword(password))
            return;

        if (TextUtils.isEmpty(serverPointer)) {
            PrintUtil.toastMakeText("请选择特派员");
            return;
        }
        if (fromType == FROM_REG) {
            // LocationUtils keeps the coordinates as static strings; while either is empty,
            // registration does not start and this tap ends after asking for permission or
            // starting location.
            if (TextUtils.isEmpty(LocationUtils.longitudeStr) || TextUtils.isEmpty(LocationUtils.latitudeStr)) {
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 9 is answered in onRequestPermissionsResult, which starts
                    // locating on grant; the user must then tap complete again.
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 9);
                    return;
                } else {
                    // Permission is granted but there is no position yet: the dialog offers the
                    // system location settings, and locating is started either way.
                    JudgeDialog judgeDialog = new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag) {
                                //进入到定位设置界面
                                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                mActivity.startActivity(i);
                            }
                        }
                    }).setTitleText("检测到您未开启地理位置，无法完成注册，建议前往设置");
                    judgeDialog.show();
                    LocationUtils.getIntance().startLocation();
                    return;
                }
            } else {
                // Example: if getMac keeps returning the fixed value or empty, taps one to three
                // show a retry toast and raise retryCount from 0 to 3, and the fourth tap
                // registers with a random UUID instead.
                String devId = StringUtils.getMac(mActivity);
                if ("02:00:00:00:00:00".equals(devId) || TextUtils.isEmpty(devId)) {
                    if (retryCount < 3) {
                        PrintUtil.toastMakeText("获取设备信息失败，请重试");
                        retryCount++;
                        return;
                    }
                    devId = UUID.randomUUID().toString();
                }
                showProgressDialog();
                // Sends the mobile number and check code from the extras, the device token, the
                // chosen entry id, the device id and the current coordinates.
                Userbo.register(mobile, password, checkCode, nickname, BaseApplication.deviceToken, serverPointer,
                        devId, LocationUtils.longitudeStr, LocationUtils.latitudeStr, new ResultCallBack() {
                            @Override
                            public void onSuccess(int what, Result result) {
                                dismissProgressDialog();
                                if (result.isSuccess()) {
                                    User user = result.getObj(User.class);
                                    UserCache.putUser(user);
                                    // Finishes RegisterActivity through ActivityManager before
                                    // MainActivity is started and this screen closes.
                                    ActivityManager.getActivity().finish(RegisterActivity.class);
                                    startActivity(new Intent(mActivity, MainActivity.class));
                                    finish();
                                } else {
                                    result.printErrorMsg();
                                }
                            }
                        });
            }
        } else {
            // Any fromType other than FROM_REG takes this path, with no progress dialog and no
            // location or device-id checks.
            Userbo.userSave(accessToken, nickname, password, serverPointer, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        User user = result.getObj(User.class);
                        UserCache.putUser(user);
                        startActivity(new Intent(mActivity, MainActivity.class));
                        finish();
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    }

    /**
     * Counts failed device-id reads for this activity instance and is never reset, so once it
     * reaches 3 every later failed read falls back to a UUID.
     */
    private int retryCount = 0;   //重试次数

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 9:
                // Only starts locating and does not resume completion; a denial leaves the
                // coordinates empty, so the next tap asks for permission again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationUtils.getIntance().startLocation();
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only for RESULT_OK, so a cancelled selection keeps the previous entry; the
        // label changes only when a name is returned.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MY_STAGE:
                    serverPointer = data.getStringExtra("id");
                    serverPointerName = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(serverPointerName))
                        stageTv.setText(serverPointerName);
                    break;
            }
        }
    }

    /**
     * @param orgin
     * @param fromType     从那个界面跳转
     * @param accessToken
     * @param mobile       手机号码
     * @param checkCode    验证码
     */
    public static void actionStart(Context orgin, int fromType, String accessToken, String mobile, String checkCode) {
        // Every extra written here is read back in initView; LoginActivity's social-login path
        // passes empty mobile and check code, which only the FROM_REG path uses.
        Intent starter = new Intent(orgin, PerfectInformationActivity.class);
        starter.putExtra("fromType", fromType);
        starter.putExtra("accessToken", accessToken);
        starter.putExtra("mobile", mobile);
        starter.putExtra("checkCode", checkCode);
        orgin.startActivity(starter);
    }
}
