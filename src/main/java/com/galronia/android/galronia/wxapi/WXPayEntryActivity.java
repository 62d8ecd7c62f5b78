/*
 * Receives the WeChat SDK's payment callback and passes the result code to the rest of the app
 * through a local broadcast. onCreate builds the API from an app id read from StringCache and
 * hands it the launching intent, which invokes onReq or onResp.
 */
package com.galronia.android.galronia.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galronia.android.galronia.control.BaseActivity;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    public static final String WXPAY_ERRCODE = "WXPAY_ERRCODE";
    public static final String WXPAY_ACTION = "WXPAY_ACTION";
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, StringCache.get("YOUR_WECHAT_APP_ID"));
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests are only logged.
        PrintUtil.log("==========baseResp:" + JSONUtil.toString(baseReq));
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Receivers registered with LocalBroadcastManager for WXPAY_ACTION read the int result
        // under WXPAY_ERRCODE; only baseResp.errCode is passed on.
        Intent intent = new Intent(WXPAY_ACTION);
        intent.putExtra(WXPAY_ERRCODE, baseResp.errCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
