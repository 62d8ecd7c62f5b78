/*
 * Lets the user pay a deposit recharge of the amount passed in the "price" extra, by Alipay or by
 * WeChat Pay. Tapping a payment row stores the method in type and toggles the two check boxes. The
 * confirm button calls commit, which requests an order from Orderbo.orderRecharge and hands the
 * server's reply to alipay or wechatCharge. Alipay runs its blocking PayTask on a worker thread
 * and posts the result map to mHandler, while WeChat results arrive later as a local
 * "WXPAY_ACTION" broadcast handled by receiver. The receiver is registered in initView and
 * unregistered in onDestroy, so initView must run exactly once from onCreate.
 */
package com.galronia.android.galronia.control.user.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Orderbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.entity.PayResult;
import com.galronia.android.galronia.entity.WechatPayEntity;
import com.galronia.android.galronia.view.CallBackView;
import com.galronia.android.galronia.wxapi.WXPayEntryActivity;

import java.util.Map;

public class UserRechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Amount string taken from the launching intent and sent unchanged in the recharge request;
     * when it is null or empty, the amount views keep their layout text.
     */
    private String price;
    /**
     * Empty until a payment row is tapped, then "alipay" or "weixinpay"; commit refuses to send a
     * request while it is empty.
     */
    private String type = "";
    /**
     * Created with a null app id; commit registers the app id from the server response before
     * wechatCharge sends through it.
     */
    private IWXAPI msgApi;

    @FindViewById(id = R.id.callbackview)
    private CallBackView mCallBackView;
    @FindViewById(id = R.id.no_title_tv)
    private TextView mNoTitleTv;
    @FindViewById(id = R.id.order_totle_money_tv)
    private TextView mOrderTotleMoneyTv;

    @FindViewById(id = R.id.alipay_rl)
    private RelativeLayout mAlipayRl;
    @FindViewById(id = R.id.wachat_pay_rl)
    private RelativeLayout mWachatPayRl;

    @FindViewById(id = R.id.alipay_cb)
    private CheckBox mAlipayCb;
    @FindViewById(id = R.id.wachat_pay_cb)
    private CheckBox mWachatPayCb;
    @FindViewById(id = R.id.order_total_amount_tv)
    private TextView mOrderTotalAmountTv;
    @FindViewById(id = R.id.sure_pay_order_tv)
    private TextView mSurePayOrderTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        msgApi = WXAPIFactory.createWXAPI(this, null);
        price = getIntent().getStringExtra("price");
        initView();
    }


    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initView() {
        mNoTitleTv.setText("支付");
        // Only the price part of the total is styled: with price "30", str "合计：" has length 3 and
        // priceRed "¥ 30" has length 4, so all three spans cover indices 3 to 7.
        if (!TextUtils.isEmpty(price)) {
            mOrderTotleMoneyTv.setText("充值押金：¥ " + price);
            String str = "合计：";
            String priceRed = "¥ " + price;
            SpannableString sp = new SpannableString(str + priceRed);
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)),
                    str.length(), priceRed.length() + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), str.length(), priceRed.length() + str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(14, true), str.length(),
                    priceRed.length() + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mOrderTotalAmountTv.setText(sp);
        }

        mAlipayRl.setOnClickListener(this);
        mWachatPayRl.setOnClickListener(this);
        mSurePayOrderTv.setOnClickListener(this);
        mCallBackView.setOnBackListener(mOnBackListener);

        // LocalBroadcastManager delivers only broadcasts sent inside this process, so the WeChat
        // result has to be sent locally with this exact action string.
        IntentFilter filter = new IntentFilter();
        filter.addAction("WXPAY_ACTION");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
    }

    /**
     * Sends the recharge request for price with the chosen method and branches on the reply; a
     * failed reply only prints the error message and leaves the screen as it is.
     */
    private void commit() {
        if (TextUtils.isEmpty(type)) {
            PrintUtil.toastMakeText("请选择支付方式");
            return;
        }
        // A final copy is needed for the anonymous callback, and later taps that change type do
        // not affect it.
        final String payType = type;
        Orderbo.orderRecharge(price, type, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.log("order_pay--" + JSONUtil.toString(result));
                    // The branch follows the method the request was sent with.
                    switch (payType) {
                        case "alipay":
                            // For Alipay the data field of the reply is the order string, passed
                            // as is to payV2.
                            String data = result.getData();
                            alipay(data);
                            break;
                        case "weixinpay":
                            // For WeChat the reply is mapped to WechatPayEntity, and its app id is
                            // registered with msgApi and cached under "YOUR_WECHAT_APP_ID" before
                            // the payment request is sent.
                            WechatPayEntity wechatPayEntity = result.getObj(WechatPayEntity.class);
                            String appid = wechatPayEntity.getAppid();
                            msgApi.registerApp(appid);
                            StringCache.put("YOUR_WECHAT_APP_ID", appid);
                            wechatCharge(wechatPayEntity);
                            break;
                        default:

                            break;
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * payV2 blocks until the Alipay flow returns, so it runs on a new thread, and the result map
     * goes through mHandler so that toasts and finish run on the main thread.
     */
    private void alipay(final String data) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(data, true);
                Message msg = mHandler.obtainMessage();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies each signed field of the server entity into a PayReq without changing it; sendReq
     * only hands the request off, and the outcome comes back later through receiver, not here.
     */
    private void wechatCharge(WechatPayEntity wechatPayEntity) {
        PayReq req = new PayReq();
        req.appId = wechatPayEntity.getAppid();
        req.partnerId = wechatPayEntity.getPartnerid();
        req.prepayId =  wechatPayEntity.getPrepayid();
        req.packageValue = wechatPayEntity.getPackageStr();
        req.nonceStr = wechatPayEntity.getNoncestr();
        req.timeStamp = wechatPayEntity.getTimestamp();
        req.sign = wechatPayEntity.getSign();
        msgApi.sendReq(req);
    }

    /**
     * The two payment rows act as a radio pair, each checking its own box and clearing the other;
     * the confirm text is the only trigger for commit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alipay_rl:
                type = "alipay";
                mAlipayCb.setChecked(true);
                mWachatPayCb.setChecked(false);
                break;
            case R.id.wachat_pay_rl:
                type = "weixinpay";
                mAlipayCb.setChecked(false);
                mWachatPayCb.setChecked(true);
                break;
            case R.id.sure_pay_order_tv:
                commit();
                break;
            default:
                break;
        }
    }

    private CallBackView.OnBackListener mOnBackListener = new CallBackView.OnBackListener() {
        @Override
        public void back() {
            finish();
        }
    };


    /**
     * Built at field initialisation, which happens on the main thread, so handleMessage runs
     * there. Only status "9000" closes the screen with a success toast; any other status shows a
     * failure toast and keeps the screen open so the user can try again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                PrintUtil.toastMakeText("充值成功");
                finish();
            } else {
                PrintUtil.toastMakeText("充值失败");
            }
        }
    };
    
    /**
     * WXPAY_ERRCODE defaults to -99 when it is missing, and that value matches no branch, so
     * nothing happens. Code 0 closes WXPayEntryActivity and this screen without a toast, -2 closes
     * WXPayEntryActivity but keeps this screen, and -1, -3, -4 and -5 only show a toast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent receiverIntent) {
            String action = receiverIntent.getAction();
            if ("WXPAY_ACTION".equals(action)) {
                int errCode = receiverIntent.getIntExtra("WXPAY_ERRCODE", -99);
                if (errCode == -1) {
                    PrintUtil.toastMakeText("微信支付失败,请检查您的微信账号");
                } else if (errCode == -2) {
                    PrintUtil.toastMakeText("微信支付已取消");
                    ActivityManager.getActivity().finish(WXPayEntryActivity.class);
                } else if (errCode == 0) {
                    ActivityManager.getActivity().finish(WXPayEntryActivity.class);
                    finish();
                } else if (errCode == -4) {
                    PrintUtil.toastMakeText("微信认证失败");
                } else if (errCode == -3) {
                    PrintUtil.toastMakeText("微信发送失败");
                } else if (errCode == -5) {
                    PrintUtil.toastMakeText("未知错误");
                }
            }
        }
    };

    /**
     * Entry point for opening this screen; price should be the display amount, because it is shown
     * after "¥ " and sent unchanged in the order request.
     */
    public static void actionStart(Context context, String price) {
        Intent starter = new Intent(context, UserRechargeActivity.class);
        starter.putExtra("price", price);
        context.startActivity(starter);
    }

}
