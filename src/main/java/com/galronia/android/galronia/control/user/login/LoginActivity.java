/*
 * Signs a user in either with a phone number and password or through a QQ, Weibo or WeChat account
 * fetched via the UMeng social SDK, then stores the returned User in UserCache. Both paths end the
 * same way: when the launching intent's "type" extra equals Key.USER_LOGOUT, MainActivity is
 * started; otherwise the screen returns RESULT_OK to its caller and finishes. A social login first
 * fetches the platform profile and caches its fields, then sends them to the server. The server's
 * answer may route the user to phone binding or profile completion instead of finishing here.
 */
package com.galronia.android.galronia.control.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.BaseApplication;
import com.galronia.android.galronia.control.user.set.BindPhoneActivity;
import com.galronia.android.galronia.dialog.WaitDialog;
import com.galronia.android.galronia.entity.User;
import com.galronia.android.galronia.entity.Key;
import com.galronia.android.galronia.util.Validate;

import java.util.Map;

public class LoginActivity extends BaseActivity {
    @FindViewById(id = R.id.login_regester_tv)
    private TextView mRegesterBtn;
    @FindViewById(id = R.id.login_forget_tv)
    private TextView mForgetBtn;
    @FindViewById(id = R.id.login_phone_et)
    private EditText mPhone;
    @FindViewById(id = R.id.login_pasword_et)
    private EditText mPasWord;
    @FindViewById(id = R.id.login_login_tv)
    private View mLoginBtn;

    @FindViewById(id = R.id.login_by_qq)
    private ImageView mLoginByQQ;
    @FindViewById(id = R.id.login_by_weibo)
    private ImageView mLoginByWeibo;
    @FindViewById(id = R.id.login_by_wx)
    private ImageView mLoginByWx;
    @FindViewById(id = R.id.close)
    private View close;

    /**
     * Recreated on every click in onClickListener; unionLogin's server callback later fills the
     * instance created by the social-login click, so that click must be the last one before the
     * callback arrives.
     */
    private Intent intent;

    private String mobileNo;
    private String password;
    /**
     * Copied from the launching intent's "type" extra in initView; when it equals Key.USER_LOGOUT,
     * a successful login or the back key opens MainActivity instead of returning a result.
     */
    private String type;

    private WaitDialog waitDialog;

    private final String LOGOUT = "LOGOUT";
    /**
     * Sent as the "intentType" extra to BindPhoneActivity when a social account has no phone
     * number.
     */
    private final String UNION_LOGIN = "UNION_LOGIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //友盟
        UMShareConfig config = new UMShareConfig();
        // Applied to the shared UMShareAPI instance here, before any getPlatformInfo call can be
        // made from a click.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(mActivity).setShareConfig(config);
        initView();
        initListner();
    }

    private void initListner() {
        mForgetBtn.setOnClickListener(onClickListener);
        mLoginBtn.setOnClickListener(onClickListener);
        mRegesterBtn.setOnClickListener(onClickListener);
        mLoginByQQ.setOnClickListener(onClickListener);
        mLoginByWeibo.setOnClickListener(onClickListener);
        mLoginByWx.setOnClickListener(onClickListener);
        close.setOnClickListener(onClickListener);
    }

    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        // May be null when the extra is absent; Key.USER_LOGOUT.equals(type) then simply yields
        // false.
        type = getIntent().getStringExtra("type");
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh, empty Intent per click; the social-login branches leave it empty so
            // unionLogin can later fill it for BindPhoneActivity.
            intent = new Intent();
            switch (v.getId()) {
                case R.id.close:
                    finish();
                    break;
                case R.id.login_regester_tv:
                    intent.setClass(mActivity,RegisterActivity.class);
                    intent.putExtra(Key.INTENT_TYPE, Key.USER_REGISTER);
                    startActivity(intent);
                    break;
                case R.id.login_forget_tv:
                    ForgetPasswordActivity.actionStart(mActivity);
                    break;
                case R.id.login_login_tv:
                    userLogin();
                    break;
                case R.id.login_by_qq:
                    // unionLoginType records the chosen platform as the string later sent to the
                    // server; the wait dialog stays up until umAuthListener reports completion,
                    // error or cancel.
                    unionLoginType = "qq";
                    waitDialog.show();
                    UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.QQ, umAuthListener);
                    break;
                case R.id.login_by_weibo:
                    unionLoginType = "weibo";
                    waitDialog.show();
                    UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.SINA, umAuthListener);
                    break;
                case R.id.login_by_wx:
                    unionLoginType = "weixin";
                    waitDialog.show();
                    UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, umAuthListener);
                    break;
                default:
                    break;
            }
        }
    };

    private void userLogin() {
        // Both inputs are trimmed, so surrounding spaces never reach the server.
        mobileNo = mPhone.getText().toString().trim();
        password = mPasWord.getText().toString().trim();
        // The request is sent only when both Validate checks return false; a true result stops
        // here before the wait dialog is shown.
        if (Validate.isMobileFormat(mobileNo))
            return;
        if (Validate.isPassword(password))
            return;
        waitDialog.show();
        // The device token held by BaseApplication is sent along with the credentials.
        Userbo.Login(mobileNo, password, BaseApplication.deviceToken, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                waitDialog.dismiss();
                if(result.isSuccess()){
                    User user = result.getObj(User.class);
                    UserCache.putUser(user);
                    // Example: launched with type equal to Key.USER_LOGOUT, MainActivity is
                    // started and this screen is not finished; with any other type or none, the
                    // caller receives RESULT_OK with an empty intent and this screen closes.
                    if (Key.USER_LOGOUT.equals(type)) {
                        startMain();
                    }else{
                        Intent intent = new Intent();
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

    private void startMain() {
        startActivity(new Intent(mActivity, MainActivity.class));
    }

    /**
     * Receives the profile requested by the three social-login buttons; onComplete, onError and
     * onCancel each dismiss waitDialog, while onStart only logs.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            PrintUtil.log("umAuthListener--onStart");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            waitDialog.dismiss();
            PrintUtil.log("umAuthListener--onComplete");

            // The local type shadows the activity field; it only feeds StringCache, while the
            // server call uses unionLoginType set at click time.
            String unionId ="",type="",avatarUrl="",nickName = "";
            // Each platform reports its id, avatar and name under different map keys, so the keys
            // are chosen per platform; for any other platform all four values stay empty.
            if (share_media == SHARE_MEDIA.WEIXIN){
                unionId = map.get("openid");
                type = "weixin";
                avatarUrl = map.get("profile_image_url");
                nickName = map.get("screen_name");
            }else if(share_media == SHARE_MEDIA.SINA){
                unionId = map.get("uid");
                type = "weibo";
                avatarUrl = map.get("com.sina.weibo.intent.extra.USER_ICON");
                nickName = map.get("userName");
            }else if(share_media == SHARE_MEDIA.QQ){
                unionId = map.get("openid");
                type = "qq";
                avatarUrl = map.get("profile_image_url");
                nickName = map.get("screen_name");
            }

            // An empty or missing id (map.get yields null for an absent key) ends the flow
            // silently, with the dialog already dismissed.
            if (!TextUtils.isEmpty(unionId)){
                StringCache.put("unionId",unionId);
                StringCache.put("type",type);
                StringCache.put("avatarUrl",avatarUrl);
                StringCache.put("nickName",nickName);

                unionLogin(unionId, avatarUrl, nickName);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            PrintUtil.log("umAuthListener--onError");
            PrintUtil.log("onError==>" + t.getMessage());
            waitDialog.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            PrintUtil.log("umAuthListener--onCancel");
            waitDialog.dismiss();
        }
    };
    /**
     * Set by the clicked button before getPlatformInfo, so it names the platform whose profile
     * then arrives in onComplete.
     */
    private String unionLoginType;

    /**
     * Exchanges the platform id for a server User and picks the next screen: no mobile number
     * leads to BindPhoneActivity with the access token; a mobile number with an empty user type
     * leads to PerfectInformationActivity in FROM_PERFECT mode with empty mobile and check code;
     * only a user with both is cached and handled like a password login.
     */
    private void unionLogin(String openId, String avatarUrl, String nickName) {
        Userbo.userUnionLogin(openId, unionLoginType, avatarUrl, nickName,
                BaseApplication.deviceToken, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            PrintUtil.log("unionLogin--success");
                            User user = result.getObj(User.class);
                            // In both redirect branches the user is not cached here; only the
                            // access token travels on in the extras.
                            if (TextUtils.isEmpty(user.getMobile())) {
                                // Reuses the intent field created by the social-login click, which
                                // is still empty at this point.
                                intent.setClass(mActivity, BindPhoneActivity.class);
                                intent.putExtra("intentType", UNION_LOGIN);
                                intent.putExtra("accessToken", user.getAccessToken());
                                startActivity(intent);
                            } else {
                                if (TextUtils.isEmpty(user.getType())) {
                                    PerfectInformationActivity.actionStart(mActivity, PerfectInformationActivity.FROM_PERFECT,
                                            user.getAccessToken(), "", "");
                                } else {
                                    UserCache.putUser(user);
                                    if (Key.USER_LOGOUT.equals(type)) {
                                        startMain();
                                    } else {
                                        Intent intent = new Intent();
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            }
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the authorisation screen started by getPlatformInfo
        // can report back to umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In logout mode the back key also opens MainActivity; the event still goes on to the
        // default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && Key.USER_LOGOUT.equals(type)) {
            startMain();
        }
        return super.onKeyDown(keyCode, event);
    }
}
