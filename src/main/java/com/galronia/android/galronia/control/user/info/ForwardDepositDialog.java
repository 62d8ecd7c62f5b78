/*
 * Bottom sheet for withdrawing part of the deposit, capped at maxValue. The confirm button checks
 * the amount. Depending on the checked radio button, it either opens AlipayAccountDialog to
 * collect account details or asks the Umeng share API for the WEIXIN account info; each path
 * stores what it gets in fields and then calls commit. commit checks those fields again and sends
 * the withdrawal through Orderbo while a wait dialog shows. On success it notifies the callback
 * set through setCallback and closes.
 */
package com.galronia.android.galronia.control.user.info;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Orderbo;
import com.galronia.android.galronia.dialog.WaitDialog;
import com.galronia.android.galronia.util.CashierInputFilter;

import java.util.Map;

public class ForwardDepositDialog extends GeekDialog {

    @FindViewById(id = R.id.tv_confirm)
    private TextView mTvConfirm;
    @FindViewById(id = R.id.edit)
    private EditText mEdit;
    @FindViewById(id = R.id.radio_group)
    private RadioGroup mRadioGroup;
    /**
     * Set to "alipay" or "weixinpay" when the confirm button picks a method; commit uses it to
     * decide which account fields must be present.
     */
    private String payType;
    private WaitDialog waitDialog;
    /**
     * Taken from the "openid" entry of the WEIXIN authorization result; commit requires it only
     * when payType is not "alipay".
     */
    private String wxOpenid;
    private String aliAccount;
    private String aliName;
    /**
     * Optional; set after construction through setCallback.
     */
    private ForwardDepositDialogCallback callback;

    public ForwardDepositDialog(GeekActivity activity, double maxValue) {
        super(activity);
        setContentView(R.layout.dialog_forward_deposit, ViewGroup.LayoutParams.MATCH_PARENT, Window.toPx(260.0F));
        setGravity(Gravity.BOTTOM);
        waitDialog = new WaitDialog(mActivity);
        // The filter is given maxValue as its limit, and the confirm handler also compares the
        // parsed amount with maxValue.
        CashierInputFilter cashierInputFilter = new CashierInputFilter();
        cashierInputFilter.setMaxValue(maxValue);
        InputFilter[] filters = {cashierInputFilter};
        mEdit.setFilters(filters);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = mEdit.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    PrintUtil.toastMakeText("请输入提现金额");
                } else {
                    // Amounts below 1 are rejected before the method is looked at. Example: "0.5"
                    // gets the minimum-amount prompt, and "20" with maxValue 15 gets the
                    // insufficient-deposit prompt.
                    if(Double.parseDouble(price)<1){
                        PrintUtil.toastMakeText("提现最低1元");
                    }else{
                        try {
                            if (Double.parseDouble(price) > maxValue) {
                                PrintUtil.toastMakeText("押金不足");
                                return;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // For the account option, the account dialog opens and payType is set just
                        // after show, before the user submits, so commit sees "alipay" when the
                        // dialog's callback fires.
                        if (mRadioGroup.getCheckedRadioButtonId() == R.id.alipay_rd) {
                            new AlipayAccountDialog(mActivity, new AlipayAccountDialog.AlipayAccountDialogCallback() {
                                @Override
                                public void input(String account, String name) {
                                    aliAccount = account;
                                    aliName = name;
                                    commit();
                                }
                            }).show();
                            payType = "alipay";
                        } else if (mRadioGroup.getCheckedRadioButtonId() == R.id.weixin_rd) {
                            // The WEIXIN lookup answers through umAuthListener, whose onComplete
                            // stores the openid and calls commit.
                            UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, umAuthListener);
                            payType = "weixinpay";
                        } else {
                            PrintUtil.toastMakeText("请选择提现方式");
                        }
                    }

                }
            }
        });
    }

    /**
     * Runs later, from the account dialog or the authorization listener, so it checks the amount
     * and method again. It reads the amount from the field at that moment, so an edit made in the
     * meantime is what gets sent.
     */
    private void commit() {
        String price = mEdit.getText().toString();
        if (TextUtils.isEmpty(price)) {
            PrintUtil.toastMakeText("请输入提现金额");
            return;
        }
        if (TextUtils.isEmpty(payType)) {
            PrintUtil.toastMakeText("请选择提现方式");
            return;
        }
        // Each method requires only its own account data; the fields of the other method are
        // passed to the request as they stand, possibly null.
        if ("alipay".equals(payType)) {
            if (TextUtils.isEmpty(aliAccount) || TextUtils.isEmpty(aliName)) {
                PrintUtil.toastMakeText("请完善支付宝信息");
                return;
            }
        } else {
            if (TextUtils.isEmpty(wxOpenid)) {
                PrintUtil.toastMakeText("获取微信账号失败");
                return;
            }
        }
        if (waitDialog != null) {
            waitDialog.show();
        }
        // The amount is sent as the text typed, not the parsed number.
        Orderbo.orderWithdraw(price, payType, aliAccount, aliName, wxOpenid, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // On failure the error is printed and the dialog stays open, so the user can try
                // again.
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("提现成功");
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                    dismiss();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // If the map has no openid, wxOpenid becomes null and commit stops with its account
            // prompt.
            wxOpenid = map.get("openid");
            commit();
        }

        // Errors and cancellation do nothing, so the dialog stays open without a message.
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    @Override
    public void dismiss() {
        // Closing also hides a wait dialog that is still showing, so it does not outlive this
        // dialog.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        super.dismiss();
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ForwardDepositDialog setCallback(ForwardDepositDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface ForwardDepositDialogCallback {
        void onSuccess(boolean flag);
    }

}
