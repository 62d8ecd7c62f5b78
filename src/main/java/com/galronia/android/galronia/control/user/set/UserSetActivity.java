/*
 * Settings screen that shows the cache size and third-party binding states from the cached user,
 * and sends each row tap to its action. Binding asks the UMeng share SDK for platform info, and
 * umAuthListener passes the returned id to userbind. Unbinding asks for confirmation and then
 * calls unbinglogin. Both write the changed User back to UserCache and call initView again so the
 * labels follow the cache. onActivityResult must forward every result to UMShareAPI so the SDK can
 * finish authorisation and reach umAuthListener.
 */
package com.galronia.android.galronia.control.user.set;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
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
import com.galronia.android.galronia.dialog.JudgeDialog;
import com.galronia.android.galronia.dialog.ServiceDialog;
import com.galronia.android.galronia.dialog.WaitDialog;
import com.galronia.android.galronia.entity.Opinion;
import com.galronia.android.galronia.entity.User;
import com.galronia.android.galronia.util.DataCleanUtils;
import com.galronia.android.galronia.util.LoginUtil;
import com.galronia.android.galronia.util.NotificationsUtils;
import com.galronia.android.galronia.util.StringUtils;
import com.galronia.android.galronia.util.Validate;

import java.util.List;
import java.util.Map;

/*
* 用户设置页面
* */
public class UserSetActivity extends BaseActivity {

    //定义常量
    private final String USER_SET="USER_SET";
    /**
     * Request code for the phone-binding screen, but onActivityResult matches this value against
     * resultCode, not requestCode.
     */
    private final int CHANGE_MOBLIE=0;
    /**
     * Request code for the system app-details screen; it is not checked on return, because
     * onResume re-reads the notification state instead.
     */
    private final int SET_MESSAGE=1;

    /**
     * Row that opens the system app-details settings.
     */
    @FindViewById(id = R.id.set_notice_rl)
    private LinearLayout noticeLl;

    //修改密码
    @FindViewById(id = R.id.set_changepas_rl)
    private RelativeLayout changePass;

    //推送消息通知
    @FindViewById(id = R.id.set_notice_tb)
    private ToggleButton noticeTb;

    //声音
    @FindViewById(id = R.id.set_voice_rl)
    private LinearLayout voiceLl;
    @FindViewById(id = R.id.set_voice_tb)
    private ToggleButton voiceTb;

    //震动
    @FindViewById(id = R.id.set_shock_rl)
    private LinearLayout shockLl;
    @FindViewById(id = R.id.set_shock_tb)
    private ToggleButton shockTb;

    //绑定手机
    @FindViewById(id = R.id.set_bindphone_tv)
    private TextView bindPhoneTv;
    /**
     * Row tapped to bind or change the phone number; bindPhoneTv beside it shows the formatted
     * number.
     */
    @FindViewById(id = R.id.set_bindphone_rl)
    private RelativeLayout bindPhoneRl;


    //绑定微信
    @FindViewById(id = R.id.set_bindweixin_tv)
    private TextView bindWeixinTv;
    @FindViewById(id = R.id.set_bindweixin_rl)
    private RelativeLayout bindWeixinRl;

    //绑定微博
    @FindViewById(id = R.id.set_bindweibo_tv)
    private TextView bindWeiboTv;
    @FindViewById(id = R.id.set_bindweibo_rl)
    private RelativeLayout bindWeiboRl;

    //绑定qq
    @FindViewById(id = R.id.set_bindqq_tv)
    private TextView bindQQTv;
    @FindViewById(id = R.id.set_bindqq_rl)
    private RelativeLayout bindQQRl;

    //联系客服
    @FindViewById(id = R.id.set_service_rl)
    private RelativeLayout serviceRl;

    //意见反馈
    @FindViewById(id = R.id.set_opinion_rl)
    private RelativeLayout opinionRl;

    //清除缓存
    @FindViewById(id = R.id.set_clean_tv)
    private TextView cleanTv;
    @FindViewById(id = R.id.set_clean_rl)
    private RelativeLayout cleanRl;


    //关于
    @FindViewById(id = R.id.set_about_rl)
    private RelativeLayout aboutRl;

    //头部控件
    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;

    //退出账号
    @FindViewById(id = R.id.set_logout)
    private TextView logout;


    // 第三方登录
    private WaitDialog waitDialog;
    /**
     * Replaced with a new Intent on every click, so extras put in for one row are not carried to
     * the next.
     */
    private Intent intent;
    //解除绑定类型
    private String unbindType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_set);
        title.setText("设置");
        // Created before any click can come in, because the binding rows show it and every
        // umAuthListener callback except onStart dismisses it.
        waitDialog = new WaitDialog(mActivity);
        // 授权登录参数配置
        UMShareConfig config = new UMShareConfig();
        // Makes the SDK authorise the user before returning platform info; it is set before
        // initView and the listeners, so it is in place before any getPlatformInfo call.
        config.isNeedAuthOnGetUserInfo(true); // 获取用户信息时需要授权
        UMShareAPI.get(mActivity).setShareConfig(config);

        initView();
        initListner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so after the user changes notifications in system settings and
        // comes back, the toggle shows the new state.
        if(NotificationsUtils.isNotificationEnabled(mActivity)) {
            noticeTb.setChecked(true);
        } else {
            noticeTb.setChecked(false);
        }
    }

    //初始化视图
    private void initView() {
        // Working out the cache size may throw; it is caught so that the binding labels below are
        // still filled.
        try {
            //全部缓存大小
            cleanTv.setText(DataCleanUtils.getTotalCacheSize(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        User user=UserCache.getUser();
        // With no cached user, the binding labels keep whatever text they already had.
        if (user!=null){
            //设置手机号码
            if (!TextUtils.isEmpty(user.getMobile())){
                bindPhoneTv.setText(StringUtils.formatMobile(user.getMobile()));
            }
            //微信
            if (!TextUtils.isEmpty(user.getWechatUnionid())){
                // A non-empty id marks the platform as bound; otherwise the label is cleared.
                // Because initView runs again after bind and unbind, this is how those results
                // reach the screen.
                bindWeixinTv.setText("已绑定");
            }else {
                bindWeixinTv.setText("");
            }
            //QQ
            if (!TextUtils.isEmpty(user.getQqUnionid())){
                bindQQTv.setText("已绑定");
            }else {
                bindQQTv.setText("");
            }
            //微博
            if (!TextUtils.isEmpty(user.getWeiboUnionid())){
                bindWeiboTv.setText("已绑定");
            }else {
                bindWeiboTv.setText("");
            }
        }

    }

    //初始化监听
    private void initListner() {
        // Every row shares one listener, which chooses its action by view id.
        changePass.setOnClickListener(onClickListener);
        bindPhoneRl.setOnClickListener(onClickListener);
        bindWeixinRl.setOnClickListener(onClickListener);
        bindWeiboRl.setOnClickListener(onClickListener);
        bindQQRl.setOnClickListener(onClickListener);
        serviceRl.setOnClickListener(onClickListener);
        opinionRl.setOnClickListener(onClickListener);
        cleanRl.setOnClickListener(onClickListener);
        aboutRl.setOnClickListener(onClickListener);
        logout.setOnClickListener(onClickListener);
        noticeLl.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        intent=new Intent();
            switch (v.getId()){
                case R.id.set_changepas_rl: //修改密码
                    intent.setClass(mActivity, ChangePasswordActivity.class);
                    startActivity(intent);
                    break;

                case R.id.set_bindphone_rl:  //绑定手机
                    intent.setClass(mActivity, BindPhoneActivity.class);
                    // Tells the phone-binding screen it was opened from settings and passes it the
                    // current access token.
                    intent.putExtra("intentType",USER_SET);
                    intent.putExtra("accessToken",UserCache.getAccessToken());
                    startActivityForResult(intent,CHANGE_MOBLIE);
                    break;

                case R.id.set_bindweixin_rl:  //绑定微信
                    // Must be set before the unbind confirmation below, which passes this field.
                    unbindType ="weixin";
                    // With no cached user, the tap goes to login instead of binding.
                    if (UserCache.getUser()==null){
                        LoginUtil.toLogin(mActivity);
                    }else if (TextUtils.isEmpty(UserCache.getUser().getWechatUnionid())){
                        // An empty WeChat id means not yet bound, so the SDK is asked for the
                        // platform info and the wait dialog stays up until umAuthListener reports
                        // back.
                        waitDialog.show();
                        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN,umAuthListener);
                    }else{
                        // Already bound: unbinding runs only if the user confirms in the dialog.
                        new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                            @Override
                            public void select(Boolean flag) {
                                if (flag){
                                    unbinglogin(unbindType);
                                }
                            }
                        }).show("解除绑定","确认解除微信绑定");
                    }

                    break;

                // Same three-way flow as WeChat, using the SINA platform and the weibo id.
                case R.id.set_bindweibo_rl:  //绑定微博
                    unbindType ="weibo";
                    if (UserCache.getUser()==null){
                        LoginUtil.toLogin(mActivity);
                    }else if (TextUtils.isEmpty(UserCache.getUser().getWeiboUnionid())){
                        waitDialog.show();
                        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.SINA,umAuthListener);
                    }else{
                        new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                            @Override
                            public void select(Boolean flag) {
                                if (flag){
                                    unbinglogin(unbindType);
                                }
                            }
                        }).show("解除绑定","确认解除微博绑定");
                    }
                    break;

                // Same flow again, using the QQ platform and the QQ id.
                case R.id.set_bindqq_rl:  //绑定QQ
                    unbindType ="qq";
                    if (UserCache.getUser()==null){
                        LoginUtil.toLogin(mActivity);
                    }else if (TextUtils.isEmpty(UserCache.getUser().getQqUnionid())){
                        waitDialog.show();
                        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.QQ,umAuthListener);
                    }else{
                        new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                            @Override
                            public void select(Boolean flag) {
                                if (flag){
                                    unbinglogin(unbindType);
                                }
                            }
                        }).show("解除绑定","确认解除QQ绑定");
                    }
                    break;
                case R.id.set_notice_rl:
                    // Opens this package's system app-details page, where the user can change
                    // notification permission.
                    Uri packageURI = Uri.parse("package:com.galronia.android.galronia");
                    Intent packageIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivityForResult(packageIntent,SET_MESSAGE);
                    break;
                case R.id.set_service_rl: //联系客服
                    ServiceDialog serviceDialog=new ServiceDialog(mActivity);
                    serviceDialog.show();
                    break;

                case R.id.set_opinion_rl: //意见反馈
                    // Loads the feedback list first, and opens the list screen or the add screen
                    // depending on the result.
                    getOpinion();
                    break;

                case R.id.set_about_rl: //关于
                    intent.setClass(mActivity, AboutActivity.class);
                    startActivity(intent);
                    break;

                case R.id.set_clean_rl: //清除缓存
                    new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag){
                                DataCleanUtils.clearAllCache(mActivity);
                                // Waits 1000 ms after clearing before the toast and initView,
                                // which reads the cache size again for cleanTv.
                                new Handler().postDelayed(new Runnable(){
                                    public void run() {
                                        PrintUtil.toastMakeText("清理成功");
                                        initView();
                                    }
                                }, 1000);
                            }
                        }
                    }).setCommitText("确定").show("清除缓存","确定清除缓存？");


                    break;
                case R.id.set_logout: //退出账号
                    new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag){
                                // Drops the cached user before going to MainActivity, so the next
                                // screen sees no logged-in user.
                                UserCache.clean();
                                intent.setClass(mActivity, MainActivity.class);
                                startActivity(intent);
                            }
                        }
                    }).setCommitText("确定").show("退出账号","确定退出该账号？");
                    break;
                default:
                    break;

            }
        }
    };


    // 第三方登录回调
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            if (waitDialog.isShowing())
                waitDialog.dismiss();

            // Starts empty, so a platform other than the three below sends no bind request.
            String unionid="";
            String type ="";
            if (share_media== SHARE_MEDIA.WEIXIN){
                // WeChat and QQ give their id under "openid", Sina under "uid". For example, a QQ
                // result reads openid and calls userbind(openid, "qq").
                unionid=map.get("openid");
                type="weixin";
            }else if (share_media== SHARE_MEDIA.SINA){
                unionid=map.get("uid");
                type="weibo";
            }else if (share_media== SHARE_MEDIA.QQ){
                unionid=map.get("openid");
                type="qq";
            }
            // A missing key gives null from map.get, which TextUtils.isEmpty also treats as empty,
            // so no bind request is sent.
            if (!TextUtils.isEmpty(unionid)){
                userbind(unionid,type);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            if (waitDialog.isShowing())
                waitDialog.dismiss();
            // An authorisation error is only logged; the labels stay as they were.
            PrintUtil.log("onError==>" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            if (waitDialog.isShowing())
                waitDialog.dismiss();
        }
    };

    //获取反馈列表
    private void getOpinion() {
        // The request result is used only to choose a screen: a non-empty list opens
        // OpinionListActivity, and a null or empty one opens OpinionAddActivity.
        Userbo.feedback_list(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()){
                    Intent intent =new Intent();
                    List<Opinion> opinions =result.getListObj(Opinion.class);
                    if (opinions!=null&&opinions.size()>0){
                        intent.setClass(mActivity, OpinionListActivity.class);
                        startActivity(intent);
                    }else {
                        intent.setClass(mActivity, OpinionAddActivity.class);
                        startActivity(intent);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }
    //绑定第三方账号
    private void userbind(final String unionid, final String type) {
        // Sends the platform id and its type to the server; the cached user changes only after a
        // successful response.
        Userbo.userBind(unionid, type, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("绑定成功");
                    User user =UserCache.getUser();
                    // The setter is chosen by the type sent to the server, not by the unbindType
                    // field, which a tap on another row may have changed meanwhile.
                    switch (type){
                        case "qq":
                            user.setQqUnionid(unionid);
                            break;
                        case "weixin":
                            user.setWechatUnionid(unionid);
                            break;
                        case "weibo":
                            user.setWeiboUnionid(unionid);
                            break;
                    }
                    // The updated user is stored again before initView, which reads it back to set
                    // the bound labels.
                    UserCache.putUser(user);
                    initView();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    //解除第三方绑定
    private void unbinglogin(final String unbindType) {
        // On success the platform id is set to "", so initView clears its label and the next tap
        // on that row starts binding again.
        Userbo.userUnbind(unbindType,new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("解除成功");
                    User user =UserCache.getUser();
                    switch (unbindType){
                        case "qq":
                            user.setQqUnionid("");
                            break;
                        case "weixin":
                            user.setWechatUnionid("");
                            break;
                        case "weibo":
                            user.setWeiboUnionid("");
                            break;
                    }
                    UserCache.putUser(user);
                    initView();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    //接收回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the SDK first, so a returning authorisation screen can finish
        // and call umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);// 第三方登录--需要在对应的activity回调
        // resultCode is compared, so initView runs whenever any started screen returns 0, the
        // value of RESULT_CANCELED.
        switch (resultCode){
            case CHANGE_MOBLIE:
                initView();
                break;
        }

    }

    //刷新设置消息
    private void updateSetMessageView() {
        // Loads the user from the server, parses its notification field into a NotificationBean
        // through Validate.getNewString, and shows that bean's tip as a toast.
        Userbo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()) {
                    User user = result.getObj(User.class);
                    User.NotificationBean notificationBean = JSONUtil.getObj(Validate.getNewString(user.getNotification()), User.NotificationBean.class);
                    PrintUtil.toastMakeText(notificationBean.getTip());
                } else {
                    result.printErrorMsg();
                }

            }
        });
    }
}
