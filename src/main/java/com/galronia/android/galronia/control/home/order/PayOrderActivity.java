/*
 * Lets the user pick one of two payment methods for an order whose amount and id arrive in the
 * launching Intent, asks the server for payment data through Orderbo.order_pay, and hands that
 * data to the matching SDK. The Alipay path runs PayTask on a worker thread and posts the result
 * map to mHandler on the main thread. The WeChat path sends a PayReq and acts on a later local
 * broadcast with action "WXPAY_ACTION" that carries the result code. Both success paths open
 * PaySuccessActivity with the id and a "PAY_ID" or "ORDER_ID" type chosen by flag. The fields
 * type, payData and flag are the shared state: setTitle fills payData and flag during onCreate,
 * and the click listener sets type before sure() reads it.
 */
package com.galronia.android.galronia.control.home.order;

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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付订单
 */
public class PayOrderActivity extends BaseActivity {
    @FindViewById(id = R.id.no_title_tv)
    private TextView titleTv;
    @FindViewById(id = R.id.alipay_rl)
    private RelativeLayout alipayRl;
    @FindViewById(id = R.id.wachat_pay_rl)
    private RelativeLayout wachatPayRl;
    @FindViewById(id = R.id.sure_pay_order_tv)
    private TextView surePayOrderTv;
    @FindViewById(id = R.id.order_total_amount_tv)
    private TextView orderTotalAmountTv;
    @FindViewById(id = R.id.order_totle_money_tv)
    private TextView orderTotleMoneyTv;
    @FindViewById(id = R.id.alipay_cb)
    private CheckBox alipayCb;
    @FindViewById(id = R.id.wachat_pay_cb)
    private CheckBox wachatPayCb;
    @FindViewById(id = R.id.callbackview)
    private CallBackView mCallBackView;

    /**
     * Payment method picked by the user, "alipay" or "weixinpay". It stays null until a row is
     * tapped, and then sure() stops with a toast.
     */
    private String type;

    /**
     * Created in onCreate (the SDK needs the attached context); the app id is registered
     * later, once the server returns it.
     */
    private IWXAPI msgApi;

    /**
     * Read from the "flag" extra, with true as the default. True sends "PAY_ID" as the success
     * type and false sends "ORDER_ID". It is also passed to order_pay.
     */
    private boolean flag;

    /**
     * Id read from the "data" extra. It is sent with the pay request and forwarded as "payId" to
     * the success screen.
     */
    private String payData;

    /**
     * The title view's back arrow opens the failure screen without finishing this activity, the
     * same as a first Back press in onKeyDown.
     */
    private CallBackView.OnBackListener mOnBackListener = new CallBackView.OnBackListener() {
        @Override
        public void back() {
            Intent intent = new Intent(mActivity, PayFailureActivity.class);
            PayOrderActivity.this.startActivity(intent);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping a row sets type and checks only that row's box, so the two check boxes act
            // as a single choice. The confirm button sends the request.
            switch (v.getId()) {
                case R.id.alipay_rl:
                    type = "alipay";
                    alipayCb.setChecked(true);
                    wachatPayCb.setChecked(false);
                    break;
                case R.id.wachat_pay_rl:
                    type = "weixinpay";
                    alipayCb.setChecked(false);
                    wachatPayCb.setChecked(true);
                    break;
                case R.id.sure_pay_order_tv:
                    sure();
                    break;
            }
        }
    };

    /**
     * Handles the WeChat result sent by local broadcast. The code is read from "WXPAY_ERRCODE",
     * and -99 stands for a missing extra, which matches no branch and is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("WXPAY_ACTION".equals(action)) {
                int errCode = intent.getIntExtra("WXPAY_ERRCODE", -99);
                if (errCode == -1) {
                    PrintUtil.toastMakeText("微信支付失败,请检查您的微信账号");
                } else if (errCode == -2) {
                    PrintUtil.toastMakeText("微信支付已取消");
                    // On cancel this screen stays open so the user can choose again, and only the
                    // WeChat result activity is closed.
                    ActivityManager.getActivity().finish(WXPayEntryActivity.class);
                } else if (errCode == 0) {
                    // On success this activity is finished and the success screen is started. The
                    // id is read back from the "payId" cache entry that sure() stored before
                    // sending the request.
                    ActivityManager.getActivity().finish(PayOrderActivity.class);

                    final String payData = StringCache.get("payId");
                    // 成功跳转到成功界面
                    Intent intent1 = new Intent(mActivity, PaySuccessActivity.class);
                    intent1.putExtra("payId", "" + payData);
                    intent1.putExtra("type", flag ? "PAY_ID" : "ORDER_ID");
                    startActivity(intent1);
                    ActivityManager.getActivity().finish(WXPayEntryActivity.class);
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // Subscribes this activity so that a "finish" string posted on the default bus closes it.
        // It is unsubscribed in onDestroy.
        EventBus.getDefault().register(mActivity);
        // setTitle also reads the Intent extras into payData and flag, so it runs before any click
        // can reach sure().
        setTitle();
        initListener();
    }

    private void initListener() {
        alipayRl.setOnClickListener(mOnClickListener);
        wachatPayRl.setOnClickListener(mOnClickListener);
        surePayOrderTv.setOnClickListener(mOnClickListener);
        mCallBackView.setOnBackListener(mOnBackListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WXPAY_ACTION");
        // The receiver hears local broadcasts only, and it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(PayOrderActivity.this.mActivity).registerReceiver(receiver, intentFilter);
    }

    private void sure() {

        if (TextUtils.isEmpty(type)) {
            PrintUtil.toastMakeText("请选择支付方式");
            return;
        }
        final String payType = type;
        // flag and payData are passed exactly as read from the Intent, with payData filling both
        // id arguments.
        Orderbo.order_pay(type, flag, payData, payData, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.log("order_pay--" + JSONUtil.toString(result));
                    // The branch follows the method the request was sent with, even if the user
                    // has picked another one since.
                    switch (payType) {
                        case "alipay":
                            // For Alipay the result data is the order string, passed unchanged to
                            // PayTask.payV2.
                            String alipayData = result.getData();
                            alipay(alipayData);
                            break;
                        case "weixinpay":
                            WechatPayEntity wechatPayEntity = result.getObj(WechatPayEntity.class);
                            String appid = wechatPayEntity.getAppid();
                            // The app id is registered before sendReq is called. It is also cached
                            // with the pay id so that the receiver can read "payId" after the
                            // WeChat round trip.
                            msgApi.registerApp(appid);
                            StringCache.put("YOUR_WECHAT_APP_ID", appid);
                            StringCache.put("payId", payData);
                            wechatCharge(wechatPayEntity);
                            break;
                    }
                } else {
                    // A failed server result only prints its error, and the screen stays as it is.
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * 微信支付
     */
    private void wechatCharge(WechatPayEntity entity) {
        // Copies the server-supplied signed fields one by one into the SDK request. sendReq only
        // sends the request, and the outcome is handled when a "WXPAY_ACTION" broadcast arrives.
        final PayReq req = new PayReq();
        req.appId = entity.getAppid();
        req.partnerId = entity.getPartnerid();
        req.prepayId = entity.getPrepayid();
        req.packageValue = entity.getPackageStr();
        req.nonceStr = entity.getNoncestr();
        req.timeStamp = entity.getTimestamp();
        req.sign = entity.getSign();
        msgApi.sendReq(req);
    }

    /**
     * 支付宝支付
     */
    private void alipay(final String alipayData) {

        // payV2 blocks until the user finishes in the Alipay flow, so it runs on a new thread.
        // Passing true asks the SDK to show its loading view.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(alipayData, true);
                // The raw result map goes to mHandler so that it is handled on the main thread.
                Message msg = mHandler.obtainMessage();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs it. Here that is the
     * thread creating the activity, so handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            /**
             * 9000 支付成功，其他状态支付失败
             */
            String resultInfo = payResult.getResultStatus();
            // Only status "9000" counts as success. Any other status shows a failure toast and
            // leaves the screen open for another try.
            if (TextUtils.equals(resultInfo, "9000")) {
                PrintUtil.toastMakeText("支付成功");
                // 成功跳转到成功界面
                Intent intent = new Intent(mActivity, PaySuccessActivity.class);
                intent.putExtra("payId", "" + payData);
                intent.putExtra("type", flag ? "PAY_ID" : "ORDER_ID");
                startActivity(intent);
                // Finished after the success screen starts, so Back does not return to the payment
                // page.
                finish();
            } else {
                PrintUtil.toastMakeText("支付失败");
            }
        }
    };

    private void setTitle() {
        titleTv.setText("支付订单");
        String totalAmount = getIntent().getStringExtra("totalAmount");
        payData = getIntent().getStringExtra("data");
        flag = getIntent().getBooleanExtra("flag", true);

        // The caller must pass totalAmount, because replace is called on it directly. Example:
        // "合计：12.00" or "实付：12.00" becomes "12.00".
        totalAmount = totalAmount.replace("合计：", "").replace("实付：", "");
        orderTotleMoneyTv.setText(totalAmount);

        // Only the amount after the prefix is styled, in colour, bold and 14dp. For "合计：12.00" the
        // prefix has length 3 and the amount length 5, so the spans cover indices 3 to 8.
        String str = "合计：";
        SpannableString sp = new SpannableString(str + totalAmount);
        // 字体颜色
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)), str.length(), totalAmount.length() + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 字体粗体
        sp.setSpan(new StyleSpan(Typeface.BOLD), str.length(), totalAmount.length() + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //字体大小
        sp.setSpan(new AbsoluteSizeSpan(14, true), str.length(), totalAmount.length() + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        orderTotalAmountTv.setText(sp);

    }

    /**
     * Runs on the main thread, and only the exact string "finish" closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(String message) {
        if ("finish".equals(message))
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press opens the failure screen and consumes the key, so Back never
        // finishes this activity directly. Repeated key events fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(mActivity, PayFailureActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases both registrations made during setup, the local receiver and the EventBus
        // subscriber, when the activity is destroyed.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        super.onDestroy();
        EventBus.getDefault().unregister(mActivity);
    }
}
