/*
 * Header showing one delivery address, with an edit entry and a selection callback. init inflates
 * the layout, binds the annotated fields and attaches one shared click listener to the edit row
 * and the address row. The texts are filled only by getDeliveryBean; the DeliveryBean constructor
 * stores the bean for clicks without rendering it. Tapping the address row reports the current
 * bean to OnHeadItemAddressClick, and tapping edit opens EditAddressActivity with that bean.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.home.address.EditAddressActivity;
import com.galronia.android.galronia.entity.DeliveryBean;

public class DefaultAdressHeadView extends LinearLayout {


    @FindViewById(id = R.id.view_select_address_ll)
    private LinearLayout selectAddressLl;
    @FindViewById(id = R.id.view_select_address_cb)
    private CheckBox addressCb;
    @FindViewById(id = R.id.view_address_name_tv)
    private TextView nameTv;
    @FindViewById(id = R.id.view_address_edit_ll)
    private LinearLayout editLl;
    @FindViewById(id = R.id.view_address_mobile_tv)
    private TextView mobileTv;
    @FindViewById(id = R.id.view_address_address_tv)
    private TextView addressTv;
    @FindViewById(id = R.id.default_adress_ll)
    private LinearLayout defaultAdressLl;
    private DeliveryBean mDeliveryBean;
    private GeekActivity mActivity;
    /**
     * Optional; without it a tap on the address row does nothing.
     */
    private OnHeadItemAddressClick mOnHeadItemAddressClick;
    // 选中地址或进入编辑
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id, since one listener serves both rows.
            switch (v.getId()) {
                case R.id.default_adress_ll:
                    if(mOnHeadItemAddressClick != null) {
                        // Passes the bean as currently stored, which is null if none was ever
                        // given.
                        mOnHeadItemAddressClick.success(mDeliveryBean);
                    }
                    break;
                case R.id.view_address_edit_ll:
                    Intent intent = new Intent(mActivity, EditAddressActivity.class);
                    // Sends flag true and the current bean as extras to the edit screen.
                    intent.putExtra("flag", true);
                    intent.putExtra("deliveryBean", mDeliveryBean);
                    mActivity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    public DefaultAdressHeadView(Context context) {
        super(context);
        init(context);
    }


    public DefaultAdressHeadView(Context context, DeliveryBean deliveryBean) {
        super(context);
        mDeliveryBean = deliveryBean;
        init(context);
    }


    public DefaultAdressHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultAdressHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Unchecked cast: the context must be a GeekActivity, which the edit click later uses to
        // start the next screen.
        mActivity = (GeekActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_default_adress_head, this, true);
        InjectedView.init(this, this);
        initListener();
    }

    /**
     * Acts as a setter that stores the bean and renders it; a null bean clears the stored
     * reference but leaves the old texts on screen.
     */
    public void getDeliveryBean(DeliveryBean deliveryBean) {
        mDeliveryBean = deliveryBean;
        initView();
    }

    private void initListener() {
        editLl.setOnClickListener(mOnClickListener);
        defaultAdressLl.setOnClickListener(mOnClickListener);
    }

    private void initView() {
        if (mDeliveryBean != null) {
            nameTv.setText("收货人：" + mDeliveryBean.getName());
            mobileTv.setText(mDeliveryBean.getTelNo());
            // The parts are joined without separators, so province A, city B, district C and
            // address D show as 收货地址：ABCD.
            addressTv.setText("收货地址：" + mDeliveryBean.getProvince() + mDeliveryBean.getCity() + mDeliveryBean.getDistrict() + mDeliveryBean.getAddress());
            // The checkbox mirrors the bean's flag.
            addressCb.setChecked(mDeliveryBean.isFlag());
        }
    }

    /**
     * 隐藏头部
     */
    public void hideHeadView() {
        // Only hides the address row; nothing in this class shows it again.
        defaultAdressLl.setVisibility(View.GONE);
    }

    /**
     * 显示或者隐藏编辑
     * @param isEdit
     */
    public void showHideEditLl(boolean isEdit) {
        // The edit and select rows always change visibility together.
        if(isEdit) {
            editLl.setVisibility(View.VISIBLE);
            selectAddressLl.setVisibility(View.VISIBLE);
        } else {
            editLl.setVisibility(View.GONE);
            selectAddressLl.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件
     */
    public interface OnHeadItemAddressClick {
        void success(DeliveryBean deliveryBean);
    }

    public void setOnHeadItemAddressClick(OnHeadItemAddressClick onHeadItemAddressClick) {
        mOnHeadItemAddressClick = onHeadItemAddressClick;
    }
}
