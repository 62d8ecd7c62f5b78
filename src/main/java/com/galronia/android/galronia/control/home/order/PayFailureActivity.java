/*
 * Shows a payment-failed screen with two ways out. Going back posts the string "finish" on the
 * default EventBus and then closes, both through the title bar's back view and the hardware back
 * key. The pay button only closes this screen and posts nothing, so the screen underneath gets no
 * signal and stays open for another try.
 */
package com.galronia.android.galronia.control.home.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.view.CallBackView;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付失败
 */
public class PayFailureActivity extends BaseActivity {

    @FindViewById(id = R.id.no_title_tv)
    private TextView titleTv ;
    @FindViewById(id = R.id.callbackview)
    private CallBackView mCallBackView;

    @FindViewById(id = R.id.pay_failure_pay_tv)
    private TextView payTv ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_failure);
        setTitle();
        initListener();
    }

    private void initListener() {
        mCallBackView.setOnBackListener(new CallBackView.OnBackListener() {
            @Override
            public void back() {
                EventBus.getDefault().post("finish");
                finish();
            }
        });

        payTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setTitle() {
        titleTv.setText("支付失败");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // A repeat count of 0 means a held key acts only once. Returning true stops the default
        // back handling, so the event is not posted twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            EventBus.getDefault().post("finish");
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
