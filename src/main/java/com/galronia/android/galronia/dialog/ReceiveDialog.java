/*
 * Offers next steps for the order whose id is held by the dialog: opening the after-sale
 * application screen, opening the evaluation screen, or closing. All three views share
 * onClickListener, which picks the action from the clicked view's id. Both screens receive the
 * same two extras, the order id under "orderId" and the ORDER_ID constant under "type". The dialog
 * closes after starting either screen.
 */
package com.galronia.android.galronia.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.user.useroder.AfterSaleApplyActivity;
import com.galronia.android.galronia.control.user.useroder.EvaluateActivity;

public class ReceiveDialog extends GeekDialog {
    @FindViewById(id = R.id.aftersale_tv) private TextView mAftersaleTv;
    @FindViewById(id = R.id.evaluate_tv) private TextView mEvaluateTv;
    @FindViewById(id = R.id.receive_close) private ImageView mReceiveClose;

    private Context context;
    private String oderId;
    /**
     * Passed as the "type" extra to both target screens; its value is the literal text ORDER_ID.
     */
    private final String ORDER_ID = "ORDER_ID";

    public ReceiveDialog(GeekActivity activity,String oderId) {
        super(activity);
        this.context =activity;
        this.oderId=oderId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recieve, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        setAnimations(R.style.DialogAnimCenter);
        // Outside touches are ignored, so the close icon or one of the two actions is the only way
        // to leave the dialog.
        setCanceledOnTouchOutside(false);
        initListener();
    }

    private void initView() {

    }

    private void initListener() {
        mAftersaleTv.setOnClickListener(onClickListener);
        mEvaluateTv.setOnClickListener(onClickListener);
        mReceiveClose.setOnClickListener(onClickListener);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh Intent is built on each click; the close branch leaves it unused.
            Intent intent = new Intent();
            switch (v.getId()){
                case R.id.aftersale_tv:
                    intent.setClass(mActivity, AfterSaleApplyActivity.class);
                    intent.putExtra("orderId",oderId);
                    intent.putExtra("type",ORDER_ID);
                    // The activity stored at construction launches the screen, and the dialog is
                    // dismissed right after the launch request.
                    context.startActivity(intent);
                    ReceiveDialog.this.dismiss();
                    break;
                case R.id.evaluate_tv:
                    intent.setClass(mActivity, EvaluateActivity.class);
                    intent.putExtra("orderId",oderId);
                    intent.putExtra("type",ORDER_ID);
                    context.startActivity(intent);
                    ReceiveDialog.this.dismiss();
                    break;
                case R.id.receive_close:
                    ReceiveDialog.this.dismiss();
                    break;
            }
        }
    };
}
