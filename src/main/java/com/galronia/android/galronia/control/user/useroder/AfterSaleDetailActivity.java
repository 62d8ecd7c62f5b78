/*
 * Shows the refund details for one order, with the order summary as a list header and the return
 * shipment's tracking steps as list rows. onCreate reads orderId and the delivery type from the
 * Intent, then requests the order detail. Its callback builds the header and an adapter over an
 * initially empty tracking list. Only when the delivery type is the "普通快递" text does it then fetch
 * tracking, using the refund tracking number and carrier name. The tracking callback appends the
 * results into that shared list and refreshes the adapter.
 */
package com.galronia.android.galronia.control.user.useroder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Orderbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.dialog.ServiceDialog;
import com.galronia.android.galronia.entity.ApiLogisticsList;
import com.galronia.android.galronia.entity.CategoryGoodsListBean;
import com.galronia.android.galronia.entity.OrderDetail;
import com.galronia.android.galronia.util.baseViewholder.CommonAdapter;
import com.galronia.android.galronia.util.baseViewholder.ViewHolder;
import com.galronia.android.galronia.view.AfterSaleDetailHeadView;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleDetailActivity extends BaseActivity {
    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;
    @FindViewById(id = R.id.more_img)
    private ImageView moreImg;
    @FindViewById(id = R.id.aftersale_listview)
    private ListView mlistview;
    private DetailAdaper adaper;
    private String orderId;
    private String deliveryType;
    private OrderDetail orderDetail;
    private List<CategoryGoodsListBean> mList;
    private OrderDetail.ServicePoint servicePoint;
    private AfterSaleDetailHeadView afterSaleDetailHeadView;
    private OrderDetail.OrderBean orderBean;
    private String logisticsNo;
    private String logisticscompany;
    private ApiLogisticsList apiLogisticsList;
    /**
     * Backing list shared with the adapter. It is filled only by the tracking callback.
     */
    private List<ApiLogisticsList.ApiLogisticslistBean> logisticslists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);
        title.setText("退款详情");
        moreImg.setVisibility(View.VISIBLE);
        moreImg.setImageResource(R.mipmap.ic_service);
        // Must run before getOrderData, because it reads the orderId that the request needs.
        initTitle();
        getOrderData();
        initData();
        initListener();
    }

    private void initListener() {
        moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ServiceDialog(mActivity).show();
            }
        });
    }

    private void initTitle() {
        orderId = getIntent().getStringExtra("orderId");
        deliveryType = getIntent().getStringExtra("DeliveryType");
    }


    //获取订单详细数据
    private void getOrderData() {
        if (!TextUtils.isEmpty(orderId)) {
            // Always queries by the literal "ORDER_ID" type. If orderId is empty, no request is
            // made and the list is never built.
            Orderbo.orderDetail("ORDER_ID", orderId, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        orderDetail = result.getObj(OrderDetail.class);
                        // Runs after any successful response, even when orderDetail parsed as
                        // null; the header view receives it as-is.
                        initView();
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    }

    //初始化列表和头部视图
    private void initView() {
        logisticslists = new ArrayList<>();

        afterSaleDetailHeadView = new AfterSaleDetailHeadView(mActivity, orderDetail);
        adaper = new DetailAdaper(mActivity, logisticslists, R.layout.item_aftersale_detail);
        mlistview.setAdapter(adaper);
        mlistview.addHeaderView(afterSaleDetailHeadView);
        // Tracking is fetched only for this delivery-type text. For any other value the list shows
        // just the header.
        if ("普通快递".equals(deliveryType)) {
            getDeliveryData();
        }
    }

    //获取物流信息
    private void getDeliveryData() {
        // Reads the refund tracking number and carrier name from the order. The carrier name stays
        // null when no carrier object is present.
        if (orderDetail != null) {
            orderBean = orderDetail.getOrder();
            if (orderBean != null) {
                //获取物流单号
                logisticsNo = orderBean.getRefundLogisticsNo();
                if (orderBean.getRefundLogisticsCompany() != null) {
                    logisticscompany = orderBean.getRefundLogisticsCompany().getName();
                }
            }
        }
        // Both the number and the carrier name are needed for the tracking query. If either is
        // missing, nothing is requested.
        if (!TextUtils.isEmpty(logisticsNo)&&!TextUtils.isEmpty(logisticscompany)){
            Orderbo.logisticsTracking(logisticsNo, logisticscompany, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()){
                        apiLogisticsList = result.getObj(ApiLogisticsList.class);
                        List<ApiLogisticsList.ApiLogisticslistBean> apiLogisticslist = apiLogisticsList.getApiLogisticslist();
                        // Appending into the same list instance the adapter holds, then notifying,
                        // is what makes the rows appear.
                        logisticslists.addAll(apiLogisticslist);
                        adaper.notifyDataSetChanged();
                    }else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    }


    private void initData() {

    }


    /**
     * Draws each tracking step as a timeline node.
     */
    private class DetailAdaper extends CommonAdapter<ApiLogisticsList.ApiLogisticslistBean> {
        public DetailAdaper(Context context, List<ApiLogisticsList.ApiLogisticslistBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, ApiLogisticsList.ApiLogisticslistBean apiLogisticslistBean) {
            int position = holder.getmPosition();
            View topView = holder.getView(R.id.detail_line_top);
            View bottom = holder.getView(R.id.detail_line_bottom);
            ImageView stutasImg = holder.getView(R.id.detail_img);
            // The first row has no top connector and a red icon; the rest get gray icons. For
            // example, with 3 steps, row 0 is red and rows 1–2 are gray.
            if (position == 0) {
                topView.setVisibility(View.GONE);
                stutasImg.setImageResource(R.mipmap.ic_logistics_red);
            } else {
                topView.setVisibility(View.VISIBLE);
                stutasImg.setImageResource(R.mipmap.ic_logistics_gray);
            }
            // The last row's bottom connector is made invisible, which closes the timeline. With 3
            // steps this is row 2.
            if (position == logisticslists.size() - 1) {
                bottom.setVisibility(View.INVISIBLE);
            } else {
                bottom.setVisibility(View.VISIBLE);
            }
            holder.setText(R.id.detail_content, apiLogisticslistBean.getContext());
            // The step's time is formatted with TimeUtil's default hour-minute pattern.
            holder.setText(R.id.detail_time, TimeUtil.getDateToString(apiLogisticslistBean.getTime(), TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
        }
    }
}
