/*
 * Shows the payment success screen, where one button opens the order detail screen and closes this
 * one. The id comes from the "payId" extra, read in onCreate, and the "type" extra is forwarded
 * with "PAY_ID" as the fallback.
 */
package com.galronia.android.galronia.control.home.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.user.useroder.OderListDetailActivity;

/**
 * 支付成功界面
 */
public class PaySuccessActivity extends BaseActivity {

    @FindViewById(id = R.id.no_title_Tv)
    private TextView titleTv;
    @FindViewById(id = R.id.pay_success_order_tv)
    private TextView checkOrderTv;

    /**
     * Fallback type used when the launching Intent has no "type" extra.
     */
    private final String PAY_ID = "PAY_ID";
    private String payId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        setTitle();
        initData();
        initListener();
    }

    private void initData() {
        payId = getIntent().getStringExtra("payId");
    }

    private void initListener() {
        checkOrderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, OderListDetailActivity.class);
                // The pay id (or, for a pending order, the order id) travels under the "orderId" key,
                // and type "PAY_ID" or "ORDER_ID" marks what kind of id it is.
                intent.putExtra("orderId", payId);
                // The type is read from the Intent at click time. A missing extra becomes PAY_ID,
                // while any present value is passed through unchecked.
                intent.putExtra("type", getIntent().getStringExtra("type") == null ? PAY_ID : getIntent().getStringExtra("type"));
                startActivity(intent);
                // Finished so that returning from the detail screen does not land on this page
                // again.
                finish();
            }
        });
    }

    private void setTitle() {
        titleTv.setText("支付成功");
    }
}
