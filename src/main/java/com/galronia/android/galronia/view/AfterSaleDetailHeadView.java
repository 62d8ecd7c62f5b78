/*
 * Fills the after-sale detail header from an OrderDetail: refund amount and method, service state,
 * service order number and application time, consignee, return reason, uploaded pictures and the
 * return route. Construction inflates the layout and binds the annotated view fields. It then
 * renders only when an OrderDetail was passed to the constructor, so the order-id and attribute
 * constructors leave the layout's default content in place. The delivery type picks the return
 * route: express shows the tracking number, while self delivery shows the refund code and service
 * point in place of the shipping address.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.entity.CategoryGoodsListBean;
import com.galronia.android.galronia.entity.OrderDetail;
import com.galronia.android.galronia.enums.OrderStateEnum;

import java.util.List;

/**
 * 描述：售后详情头部
 *
 */

public class AfterSaleDetailHeadView extends LinearLayout {

    //退货内容
    @FindViewById(id = R.id.after_content)
    private TextView mAfterContent;
    //上传的图片
    @FindViewById(id = R.id.after_gridlayout)
    private NineGridlayout mAfterGridlayout;
    @FindViewById(id = R.id.tv_after_state)
    private TextView mTvAfterState;
    //退款方式
    @FindViewById(id = R.id.tv_paytype)
    private TextView mTvPaytype;
    @FindViewById(id = R.id.tv_refund)
    private TextView mTvRefund;
    //订单信息
    @FindViewById(id = R.id.oderdetail_orderid)
    private TextView mOderdetailOrderid;
    @FindViewById(id = R.id.oderdetail_createtime)
    private TextView mOderdetailCreatetime;
    @FindViewById(id = R.id.oderdetail_transaction)
    private TextView mOderdetailTransaction;
    @FindViewById(id = R.id.oderdetail_paytime)
    private TextView mOderdetailPaytime;

    //收货人信息
    @FindViewById(id = R.id.consignee_mobile_tv)
    private TextView mConsigneeMobileTv;
    @FindViewById(id = R.id.consignee_name_tv)
    private TextView mConsigneeNameTv;
    @FindViewById(id = R.id.shipping_address_tv)
    private TextView mShippingAddressTv;
    @FindViewById(id = R.id.shipping_address_ll)
    private LinearLayout mShippingAddressLl;
    //取货码信息
    @FindViewById(id = R.id.orderdetail_code_ll)
    private LinearLayout mOrderdetailCodeLl;
    @FindViewById(id = R.id.orderdeail_code_tv)
    private TextView mOrderdeailCodeTv;
    @FindViewById(id = R.id.oderdetail_code_address)
    private TextView mOderdetailCodeAddress;
    @FindViewById(id = R.id.oderdetail_code_contact)
    private TextView mOderdetailCodeContact;


    @FindViewById(id = R.id.tv_paytype_refund)
    private TextView mTvPaytypeRefund;

    // 服务点
    @FindViewById(id = R.id.service_time)
    private TextView serviceTimeTv;

    // 顶部状态
    @FindViewById(id = R.id.aftersale_head_state)
    private TextView headStateTv;

    @FindViewById(id = R.id.refund_layout)
    private View refund_layout;

    @FindViewById(id = R.id.paytpye_layout)
    private View paytypeLayout;

    @FindViewById(id = R.id.adminMark_ll)
    private LinearLayout adminMarkLl;
    @FindViewById(id = R.id.adminMark_tv)
    private TextView adminMarkTv;

    /**
     * Kept from the String constructor; with that constructor orderDetail stays null, so init
     * skips initOrderView and nothing is rendered.
     */
    private String orderId;

    private List<CategoryGoodsListBean> mList;
    private GeekActivity mActivity;
    /**
     * Source of every displayed value; it must be assigned before init runs, as the OrderDetail
     * constructor does, because init checks it only once.
     */
    private OrderDetail orderDetail;
    private OrderDetail.OrderBean orderBean;
    /**
     * Cached from orderDetail only in the self delivery case and left null for express.
     */
    private OrderDetail.ServicePoint servicePoint;


    public AfterSaleDetailHeadView(Context context, String orderId) {
        super(context);
        this.orderId = orderId;
        init(context);
    }

    public AfterSaleDetailHeadView(Context context, OrderDetail orderDetail) {
        super(context);
        this.orderDetail = orderDetail;
        init(context);
    }

    public AfterSaleDetailHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Casts without a check, so a context that is not a GeekActivity throws ClassCastException
        // here.
        mActivity = (GeekActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_aftersale_head, this, true);
        // Fills the @FindViewById fields from the layout just inflated; it has to follow the
        // inflate call, and initOrderView relies on these fields being set.
        InjectedView.init(this, this);
        if (orderDetail != null) {
            initOrderView();
        }
    }

    private void initOrderView() {

        // Everything below needs an order; with no order bean the header keeps the layout
        // defaults, even for the refund and pay type that come from orderDetail itself.
        orderBean = orderDetail.getOrder();

        if (orderBean != null) {


            // A null or empty refund hides the whole refund row, yet the refund text is still set
            // below.
            refund_layout.setVisibility(TextUtils.isEmpty(orderDetail.getRefund())?View.GONE:View.VISIBLE);

            mTvRefund.setText(orderDetail.getRefund());

            paytypeLayout.setVisibility(TextUtils.isEmpty(orderDetail.getPayType())?View.GONE:View.VISIBLE);

            // The pay type row shows the refund value, while mTvPaytype gets the pay type after
            // the fixed prefix 退款至.
            mTvPaytypeRefund.setText(orderDetail.getRefund());
            // 售后状态
            mTvPaytype.setText("退款至" + orderDetail.getPayType());
            // Only afterSalesDone counts as finished; every other state shows the waiting text.
            mTvAfterState.setText(orderDetail.getOrder().getState() ==
                    OrderStateEnum.afterSalesDone? R.string.after_done :R.string.after_wait);
            // 服务单号
            mOderdetailOrderid.setText("服务单号：" + orderDetail.getServerOrderId());
            // 申请时间
            mOderdetailCreatetime.setText(("申请时间：" + TimeUtil
                .getDateToString(orderDetail.getServerTime()
                , TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT)));
            // 收货人
            mConsigneeNameTv.setText("收货人：" + orderBean.getDeliveryName());
            mConsigneeMobileTv.setText((orderBean.getDeliveryTel()));
            // 收货地址
            mShippingAddressTv.setText("收货地址：" + orderBean.getDeliveryAddress());
            // 退货描述
            mAfterContent.setText(orderBean.getRefundReason());
            // A null list leaves the grid at its layout visibility; any non-null list, even an
            // empty one, makes it visible.
            List<String> piclist = orderDetail.getThumb();
            if (piclist != null) {
                mAfterGridlayout.setVisibility(View.VISIBLE);
                mAfterGridlayout.setImagesData(piclist, false, 5);
            }

            // Switching on a null enum throws NullPointerException, and delivery types other than
            // express and self match no case, which leaves these rows as laid out.
            switch (orderBean.getDeliveryType()) {
                case express:
                    //快递
                    mOderdetailTransaction.setText("退货方式：普通快递");
                    mOderdetailPaytime.setText(("快递单号：" + orderBean.getRefundLogisticsNo()));
                    mOrderdetailCodeLl.setVisibility(View.GONE);
                    // Express keeps the shipping address row and the top state line visible.
                    headStateTv.setVisibility(View.VISIBLE);
                    break;
                // Self delivery hides the tracking number and shipping address and shows the
                // refund code block. The service point rows are filled only when a service point
                // is present.
                case self:
                    mOderdetailTransaction.setText("退货方式：低呀专送");
                    mOderdetailPaytime.setVisibility(View.GONE);
                    mShippingAddressLl.setVisibility(View.GONE);

                    mOrderdetailCodeLl.setVisibility(View.VISIBLE);

                    servicePoint = orderDetail.getServicePoint();
                    if (servicePoint != null) {
                        mOderdetailCodeAddress.setText(servicePoint.getName());
                        mOderdetailCodeContact.setText("联系方式：" + servicePoint.getMobile());

                        mOrderdeailCodeTv.setText(orderBean.getRefundCode());
                    }

                    // The service time sentence joins start and end with ～, so start A and end B
                    // read A～B inside the text.
                    headStateTv.setVisibility(View.GONE);
                    if (servicePoint != null) {
                        serviceTimeTv.setText("到达您选择的低呀专属特派员输入退货码退货，" + servicePoint
                                .getStartTime() + "～" + servicePoint.getEndTime() + "是最优退货时间哦");
                    }


                    break;
            }


            // The remark row is only ever shown here, never hidden, so a null or empty remark
            // keeps the layout's own visibility.
            if(!TextUtils.isEmpty(orderDetail.getAdminMark())){
                adminMarkLl.setVisibility(VISIBLE);
                adminMarkTv.setText(orderDetail.getAdminMark());
            }
        }
    }

    private void initListView(List<CategoryGoodsListBean> mList) {

    }


}
