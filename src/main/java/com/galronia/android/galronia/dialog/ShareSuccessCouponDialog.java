/*
 * Shows a centered coupon card for the DiscountBean given at construction, with the close icon as
 * the only way to dismiss it. onCreate sets layout, padding and outside-touch behaviour, wires the
 * close icon, then fills the text views from the bean. With a null bean the views keep whatever
 * text the layout defines.
 */
package com.galronia.android.galronia.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.entity.DiscountBean;
import com.galronia.android.galronia.util.NumUtils;

public class ShareSuccessCouponDialog extends GeekDialog {
    @FindViewById(id = R.id.dialog_delete_img)
    private ImageView deleteImg;
    @FindViewById(id = R.id.dialog_coupon_price_tv)
    private TextView priceTv;
    @FindViewById(id = R.id.dialog_coupon_limit_tv)
    private TextView limitTv;
    @FindViewById(id = R.id.dialog_coupon_name_tv)
    private TextView nameTv;
    @FindViewById(id = R.id.dialog_coupon_time_tv)
    private TextView timeTv;

    private DiscountBean discountBean;

    public ShareSuccessCouponDialog(GeekActivity activity, DiscountBean discountBean) {
        super(activity);
        this.discountBean = discountBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_success_coupon, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        setAnimations(R.style.DialogAnimCenter);
        setCanceledOnTouchOutside(false);
        // Padding of Window.toPx(33) on each side insets the full-width card from the screen
        // edges.
        getWindow().getDecorView().setPadding(Window.toPx(33), 0, Window.toPx(33), 0);
        initListener();
        initView();
    }

    private void initView() {
        if (discountBean!= null) {
            // The name view shows the category name with a coupon suffix. The time view shows
            // start and end dates, each formatted as yyyy.MM.dd and joined by a hyphen. The price
            // follows a yuan sign, and the limit sits inside a minimum-spend phrase. Both amounts
            // are formatted by NumUtils.initPrice.
            nameTv.setText(discountBean.getCategoryName() + "  优惠券");
            timeTv.setText(TimeUtil.getDateToString(discountBean.getStartTime(), "yyyy.MM.dd") + "-" + TimeUtil.getDateToString(discountBean.getEndTime(), "yyyy.MM.dd"));
            priceTv.setText("￥" + NumUtils.initPrice(discountBean.getPrice()));
            limitTv.setText("满" + NumUtils.initPrice(discountBean.getLimit()) + "可用");
        }
    }

    private void initListener() {
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareSuccessCouponDialog.this.dismiss();
            }
        });
    }
}
