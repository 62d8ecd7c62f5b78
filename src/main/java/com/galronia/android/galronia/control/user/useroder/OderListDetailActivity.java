/*
 * Shows one order's full detail and the actions allowed for it. initView reads the order id,
 * request type, image URL and item-count text from the launching intent and shows a wait dialog.
 * initData then asks Orderbo for the detail; a successful reply fills the item total, the header
 * fields, the state-dependent bottom buttons and a two-level list of categories and goods. The
 * last reply is kept in orderDetail, orderBean, servicePoint and mList, and the single click
 * listener reads those fields to pay, cancel, delete, confirm receipt or open other screens. The
 * page reloads after the payment screen returns, after receipt is confirmed, through refreshView,
 * and on handler messages 1 and 2.
 */
package com.galronia.android.galronia.control.user.useroder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.mcxtzhang.nestlistview.NestFullListView;
import com.mcxtzhang.nestlistview.NestFullListViewAdapter;
import com.mcxtzhang.nestlistview.NestFullViewHolder;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Orderbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.control.home.order.PayOrderActivity;
import com.galronia.android.galronia.dialog.JudgeDialog;
import com.galronia.android.galronia.dialog.ReceiveDialog;
import com.galronia.android.galronia.dialog.ServiceDialog;
import com.galronia.android.galronia.dialog.WaitDialog;
import com.galronia.android.galronia.entity.ArticleListBean;
import com.galronia.android.galronia.entity.CategoryGoodsListBean;
import com.galronia.android.galronia.entity.OrderDetail;
import com.galronia.android.galronia.enums.OrderStateEnum;
import com.galronia.android.galronia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:订单详情
 */

public class OderListDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.first_fullshowlistview)
    private NestFullListView mNestFullListView;
    @FindViewById(id = R.id.ordetail_pay_tv)
    private TextView articlePayTv;//立即付款
    @FindViewById(id = R.id.ordetail_cancle_tv)
    private TextView articlecancleTv;//取消该订单
    @FindViewById(id = R.id.ordetail_service_tv)
    private TextView articleserviceTv;//联系客服
    @FindViewById(id = R.id.ordetail_receve_tv)
    private TextView articlereceveTv;//确认收货
    @FindViewById(id = R.id.ordetail_del_tv)
    private TextView articledelTv;//删除订单
    @FindViewById(id = R.id.ordetail_logistics_tv)
    private TextView logisticsBtnTv;//查看物流
    @FindViewById(id = R.id.ordetail_afetersale_tv)
    private TextView afetersaleDetailTv;//查看售后详情
    @FindViewById(id = R.id.ordetail_afterapply_tv)
    private TextView afeterapplyTv;//申请售后
    @FindViewById(id = R.id.ordetail_evaluate_tv)
    private TextView evaluateTv;//去评价

    @FindViewById(id = R.id.oderdetail_remark)
    private TextView detailRemark;//备注说明
    @FindViewById(id = R.id.oderdetail_state)
    private TextView detailState;//订单状态
    @FindViewById(id = R.id.oderdetail_orderid)
    private TextView orderDetailIdTv;//订单ID
    @FindViewById(id = R.id.oderdetail_transaction)
    private TextView ordertransactionTv;//交易编号
    @FindViewById(id = R.id.oderdetail_createtime)
    private TextView orderCreateTv;//创建时间
    @FindViewById(id = R.id.oderdetail_paytime)
    private TextView orderpaytimeTv;//付款时间
    @FindViewById(id = R.id.oderdetail_sendtime)
    private TextView sendtimeTv;//发货时间
    @FindViewById(id = R.id.arrows_direction_img)
    private ImageView arrowsDirectionImg;//箭头
    @FindViewById(id = R.id.consignee_name_tv)
    private TextView consigneeNameTv;//收货人
    @FindViewById(id = R.id.consignee_mobile_tv)
    private TextView consigneeMobileTv;//收货电话
    @FindViewById(id = R.id.shipping_address_tv)
    private TextView shippingAddressTv;//收货地址
    @FindViewById(id = R.id.oderdetail_deliveryType)
    private TextView deliveryType;// 提取方式
    @FindViewById(id = R.id.oderdetail_price)
    private TextView orderprice;// 商品价格
    @FindViewById(id = R.id.oderdetail_freight)
    private TextView freight;// 商品运费
    @FindViewById(id = R.id.oderdetail_code_address)
    private TextView codeAddressTv;// 取货地址
    @FindViewById(id = R.id.oderdetail_code_contact)
    private TextView codeContactTv;// 联系电话
    @FindViewById(id = R.id.serpoint_time)
    private TextView pickTimeTv;// 取货时间
    @FindViewById(id = R.id.orderdeail_code_tv)
    private TextView pickCodeTv;// 取货码
    @FindViewById(id = R.id.oderdetail_cont)
    private TextView orderCont;// 商品数量
    @FindViewById(id = R.id.oderdetail_logistics_ll)
    private LinearLayout logisticsLl;//物流信息
    @FindViewById(id = R.id.oderdetail_logistics_tv)
    private TextView logisticsTv;//物流信息
    @FindViewById(id = R.id.oderdetail_logistics_time)
    private TextView logisticsTimeTv;//物流信息时间
    @FindViewById(id = R.id.shipping_address_ll)
    private LinearLayout shippingAddressLl;//收货地址
    @FindViewById(id = R.id.orderdetail_code_ll)
    private LinearLayout pickCodeLl;// 取货码信息

    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;
    @FindViewById(id = R.id.more_img)
    private ImageView moreImg;
    @FindViewById(id = R.id.wait_pay_notice)
    private TextView waitPayNotice;
    @FindViewById(id = R.id.oderdetail_preferentialPrice)
    private TextView preferentialPrice;

    /**
     * Created and shown once in initView and dismissed in the detail callback; later reloads
     * through initData do not show it again.
     */
    private WaitDialog waitDialog;
    /**
     * Replaced with a fresh Intent on every click, so extras from an earlier click never carry
     * over into the next screen.
     */
    private Intent intent;
    /**
     * Taken from the "orderId" extra; when it is null or empty, getorderDetail sends no request at
     * all.
     */
    private String orderId;// orderId
    private final String PAY_ID = "PAY_ID";
    /**
     * Sent as the "type" extra to the after-sale apply and evaluate screens.
     */
    private final String ORDER_ID = "ORDER_ID";
    /**
     * The "imgUrl" extra, passed on to the logistics screen only when it is not empty.
     */
    private String initentUrl;
    /**
     * The "type" extra, sent along with orderId in the detail request.
     */
    private String inteType;
    /**
     * Passed unchanged to the logistics screen; it is not the count that getToTalNum computes.
     */
    private String totalNumStr;
    /**
     * These four fields hold the last successful detail reply and stay null until one arrives. The
     * click handlers and showBottom dereference orderBean and orderDetail, so they depend on a
     * load having completed.
     */
    private List<CategoryGoodsListBean> mList;
    private OrderDetail.OrderBean orderBean;
    private OrderDetail.ServicePoint servicePoint;
    private OrderDetail orderDetail;

    /**
     * Every goods item from every category, flattened; getToTalNum builds a new list on each call,
     * so reloads never pile up old items.
     */
    List<ArticleListBean> mArticleListBeanList;

    /**
     * Sum of getNumber over the flattened goods, reset to zero before each count.
     */
    private int totalNumInt = 0;

    /**
     * Request code for the payment screen; onActivityResult reloads when it comes back.
     */
    private final int PAY_ACT = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView reads the extras and creates the dialog that the load
        // callback dismisses, initListner wires the buttons, and only then does initData start the
        // request.
        setContentView(R.layout.activity_oder_list_detail);
        initView();
        // onClickListener is a field initializer, so it already exists when initListner runs here.
        initListner();
        initData();
    }

    /**
     * 实例化views
     */
    private void initView() {
        title.setText("订单详情");
        // The top-right icon becomes a service icon; it shares the service case with the bottom
        // service button in the click listener.
        moreImg.setVisibility(View.VISIBLE);
        moreImg.setImageResource(R.mipmap.ic_service);
        // These extras must be read before initData, because getorderDetail uses orderId and
        // inteType.
        inteType = getIntent().getStringExtra("type");
        orderId = getIntent().getStringExtra("orderId");
        initentUrl = getIntent().getStringExtra("imgUrl");
        totalNumStr = getIntent().getStringExtra("totalNumStr");
        // mActivity comes from BaseActivity and is used as the context for every dialog and screen
        // opened here.
        waitDialog = new WaitDialog(mActivity);
        waitDialog.show();
    }


    private void initListner() {
        moreImg.setOnClickListener(onClickListener);
        articlePayTv.setOnClickListener(onClickListener);
        articlecancleTv.setOnClickListener(onClickListener);
        articleserviceTv.setOnClickListener(onClickListener);
        articlereceveTv.setOnClickListener(onClickListener);
        articledelTv.setOnClickListener(onClickListener);
        logisticsBtnTv.setOnClickListener(onClickListener);
        afetersaleDetailTv.setOnClickListener(onClickListener);
        afeterapplyTv.setOnClickListener(onClickListener);
        evaluateTv.setOnClickListener(onClickListener);
    }

    @Override
    public void onResume() {
        // Nothing is reloaded on resume; returning from the logistics, after-sale or evaluate
        // screens leaves the data as it was.
        super.onResume();
    }

    private void initData() {
        // Only pay, cancel and the wait-for-payment notice are reset here, so they appear only after
        // a load reports the order as unpaid. Callers that also need the other buttons cleared call
        // hiteAllBtn first.
        articlePayTv.setVisibility(View.GONE);
        articlecancleTv.setVisibility(View.GONE);
        waitPayNotice.setVisibility(View.GONE);
        getorderDetail();
    }


    /**
     * 订单详情
     */
    private void getorderDetail() {
        // With no order id no request is sent, so the dialog shown in initView stays up.
        if (!TextUtils.isEmpty(orderId)) {
            Orderbo.orderDetail(inteType, orderId, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    // Dismissed before the success check, so a failed reply also clears the wait
                    // dialog.
                    waitDialog.dismiss();
                    if (result.isSuccess()) {
                        // If the object cannot be read the fields keep their previous values and
                        // the views are left untouched.
                        orderDetail = result.getObj(OrderDetail.class);
                        if (orderDetail != null) {
                            mList = orderDetail.getCategoryGoodsList();
                            orderBean = orderDetail.getOrder();
                            servicePoint = orderDetail.getServicePoint();

                            // Appending "" turns the value into a non-empty string even when it is
                            // null, so this test passes and the discount label is set on every
                            // parsed reply.
                            if (!TextUtils.isEmpty(orderDetail.getPreferentialPrice() + "")) {
                                preferentialPrice.setText("已优惠：￥" + orderDetail.getPreferentialPrice());
                            }

                            // The count runs first, then the header and bottom bar, then the goods
                            // list; initOrderView relies on orderBean and servicePoint having just
                            // been assigned above.
                            getToTalNum(orderDetail);
                            initOrderView(orderBean);
                            initListView(mList);
                        }
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    }


    private void getToTalNum(OrderDetail orderDetail) {
        // A new list on each call; adding into the old one would count the items again on every
        // reload.
        mArticleListBeanList = new ArrayList<>();
        if (orderDetail != null) {
            List<CategoryGoodsListBean> categoryGoodsList = orderDetail.getCategoryGoodsList();
            if (categoryGoodsList != null) {
                for (CategoryGoodsListBean categoryGoodsListBean : categoryGoodsList) {
                    // Each category's goods are appended in order, so the flattened list keeps
                    // category order followed by item order.
                    for (ArticleListBean articleListBean : categoryGoodsListBean.getGoodsList()) {
                        mArticleListBeanList.add(articleListBean);
                    }
                }
            }
        }

        totalNumInt = 0;
        // Example: categories holding items with numbers 2 and 1, and one item with 3, give
        // totalNumInt 6 and the text "共6件商品". With no categories the total is 0.
        for (int i = 0; i < mArticleListBeanList.size(); i++) {
            totalNumInt += mArticleListBeanList.get(i).getNumber();
        }

        orderCont.setText("共" + totalNumInt + "件商品");

    }


    /**
     * 订单详情
     */
    private void initOrderView(OrderDetail.OrderBean orderBean) {
        // A null order leaves every header view unchanged and skips showBottom, so the bottom
        // buttons stay as they were.
        if (null != orderBean) {
            // The address block is hidden when there is no delivery name, but its three texts are
            // still set below.
            if (TextUtils.isEmpty(orderBean.getDeliveryName())) {
                shippingAddressLl.setVisibility(View.GONE);
            } else {
                shippingAddressLl.setVisibility(View.VISIBLE);
            }
            consigneeNameTv.setText("收货人：" + orderBean.getDeliveryName());
            consigneeMobileTv.setText(orderBean.getDeliveryTel());
            shippingAddressTv.setText("收货地址：" + orderBean.getDeliveryAddress());
            // Shows the delivery type's display text; the same enum picks the branch inside
            // showBottom.
            deliveryType.setText(orderBean.getDeliveryType().getType());//提取方式
            orderprice.setText(StringUtils.currencyFormat(orderBean.getTotalPrice()));//价格
            // As with the discount label, the added "" makes this test always pass, so the freight
            // text is set on every load.
            if (!TextUtils.isEmpty(orderBean.getWeightPrice() + "")) {
                freight.setText(StringUtils.currencyFormat(orderBean.getWeightPrice()));
            }
            detailState.setText(orderBean.getState().getState());//订单状态

            // An empty remark keeps whatever the remark view already shows instead of clearing it.
            if (!TextUtils.isEmpty(orderBean.getMark())) {
                detailRemark.setText(orderBean.getMark());//备注
            }

            orderDetailIdTv.setText("订单编号：" + orderBean.getOrderId());//订单编号


            orderCreateTv.setText("创建时间：" + TimeUtil.getDateToString(orderBean.getCreateTime(), TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));//创建时间
            // The state enum drives which info rows and buttons appear; orderBean is the field set
            // in the load callback, which showBottom also reads.
            showBottom(orderBean.getState());

        }
    }

    private void showBottom(OrderStateEnum state) {
        // The state must be non-null, since switching on a null enum throws. The service button
        // suits every state; states without a case leave the rest of the bottom bar as it was.
        // This method reads the orderBean field rather than a parameter, so the field must be set
        // before it is called.
        articleserviceTv.setVisibility(View.VISIBLE);
        switch (state) {
            case unpaid:
                articlecancleTv.setVisibility(View.VISIBLE);
                articlePayTv.setVisibility(View.VISIBLE);
                waitPayNotice.setVisibility(View.VISIBLE);
                break;
            // Once paid, the transaction number and pay time rows are shown; this branch adds no
            // buttons beyond the service button.
            case waitingSend:// 等待发货
                ordertransactionTv.setVisibility(View.VISIBLE);
                orderpaytimeTv.setVisibility(View.VISIBLE);
                ordertransactionTv.setText("交易编号：" + orderBean.getPayOrderId());
                orderpaytimeTv.setText("付款时间：" + TimeUtil.getDateToString(orderBean.getPayTime(), TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
                // A nested switch on delivery type: self pickup shows the pickup code block,
                // express hides it, and any other type leaves it alone.
                switch (orderBean.getDeliveryType()) {
                    case self://自提
                        pickCodeLl.setVisibility(View.VISIBLE);
                        pickCodeTv.setText(orderBean.getPickupCode());
                        // Without a service point the pickup address, phone and time texts keep
                        // what the layout had, while the code itself is still shown.
                        if (servicePoint != null) {
                            codeAddressTv.setText(servicePoint.getName());
                            codeContactTv.setText(servicePoint.getMobile());
                            // The text embeds the service point's start and end hours, so the time
                            // range comes straight from the server.
                            pickTimeTv.setText("到达您选择的低呀专属特派员输入取货码取货，" + servicePoint.getStartTime() + "～" + servicePoint.getEndTime() + "点是最优取货时间哦");
                        }
                        break;
                    case express:
                        pickCodeLl.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                break;
            // Adds the confirm-receipt button on top of the paid info rows.
            case waitReceive:  //待收货
                ordertransactionTv.setVisibility(View.VISIBLE);
                orderpaytimeTv.setVisibility(View.VISIBLE);
                ordertransactionTv.setText("交易编号：" + orderBean.getPayOrderId());
                orderpaytimeTv.setText("付款时间：" + TimeUtil.getDateToString(orderBean.getPayTime(), TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
                articlereceveTv.setVisibility(View.VISIBLE);//确认收货

                switch (orderBean.getDeliveryType()) {
                    case self:
                        pickCodeLl.setVisibility(View.VISIBLE);
                        if (servicePoint != null) {
                            codeAddressTv.setText(servicePoint.getName());
                            codeContactTv.setText(servicePoint.getMobile());
                            pickTimeTv.setText("到达您选择的低呀专属特派员输入取货码取货，" + servicePoint.getStartTime() + "～" + servicePoint.getEndTime() + "点是最优取货时间哦");
                        }
                        pickCodeTv.setText(orderBean.getPickupCode());
                        break;
                    // Only express orders get the view-logistics button here, because only they
                    // have a logistics number to look up.
                    case express:
                        pickCodeLl.setVisibility(View.GONE);
                        logisticsBtnTv.setVisibility(View.VISIBLE);//查看物流
                        break;
                    default:
                        break;
                }
                break;
            // A finished order also shows the send time and offers deletion.
            case done:  //完成
                ordertransactionTv.setVisibility(View.VISIBLE);
                orderpaytimeTv.setVisibility(View.VISIBLE);
                sendtimeTv.setVisibility(View.VISIBLE);
                ordertransactionTv.setText("交易编号：" + orderBean.getPayOrderId());
                orderpaytimeTv.setText("付款时间：" + TimeUtil.getDateToString(orderBean.getPayTime(), TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
                sendtimeTv.setText("发货时间:" + TimeUtil.getDateToString(orderBean.getSendTime(), TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
                articledelTv.setVisibility(View.VISIBLE);
                break;
            // The two after-sale states fall through to one branch, so both show the same rows and
            // the after-sale detail button.
            case afterSalesAudio:   //正在审核
            case afterSalesDeal: //正在处理
                ordertransactionTv.setVisibility(View.VISIBLE);
                orderpaytimeTv.setVisibility(View.VISIBLE);
                sendtimeTv.setVisibility(View.VISIBLE);
                ordertransactionTv.setText("交易编号：" + orderBean.getPayOrderId());
                orderpaytimeTv.setText("付款时间：" + TimeUtil.getDateToString(orderBean.getPayTime(), TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
                sendtimeTv.setText("发货时间：" + TimeUtil.getDateToString(orderBean.getSendTime(), TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
                afetersaleDetailTv.setVisibility(View.VISIBLE);
                break;
            // After-sale completion shows the same rows and button as the in-progress after-sale
            // states.
            case afterSalesDone: //完成
                ordertransactionTv.setVisibility(View.VISIBLE);
                orderpaytimeTv.setVisibility(View.VISIBLE);
                sendtimeTv.setVisibility(View.VISIBLE);
                ordertransactionTv.setText("交易编号：" + orderBean.getPayOrderId());
                orderpaytimeTv.setText("付款时间：" + TimeUtil.getDateToString(orderBean.getPayTime(), TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
                sendtimeTv.setText("发货时间:" + TimeUtil.getDateToString(orderBean.getSendTime(), TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));

                afetersaleDetailTv.setVisibility(View.VISIBLE);
                break;
            // Waiting for a review shows pay info and offers both after-sale application and
            // evaluation, but no send time.
            case pendingEvaluation://待评论
                ordertransactionTv.setVisibility(View.VISIBLE);
                orderpaytimeTv.setVisibility(View.VISIBLE);
                ordertransactionTv.setText("交易编号：" + orderBean.getPayOrderId());
                orderpaytimeTv.setText("付款时间：" + TimeUtil.getDateToString(orderBean.getPayTime(), TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
                afeterapplyTv.setVisibility(View.VISIBLE);
                evaluateTv.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 订单详情
     * <p/>
     * 初始化全部商品
     */
    private void initListView(final List<CategoryGoodsListBean> mList) {
        // A null list keeps the previous adapter and its rows.
        if (null != mList) {
            // Outer level: one row per category using item_order_type, each holding its own inner
            // list of that category's goods.
            mNestFullListView.setAdapter(new NestFullListViewAdapter<CategoryGoodsListBean>(R.layout.item_order_type, mList) {
                @Override
                public void onBind(int pos, final CategoryGoodsListBean categoryGoodsListBean, NestFullViewHolder holder) {

                    if (null != categoryGoodsListBean) {
                        holder.setText(R.id.order_type_title_tv, categoryGoodsListBean.getCategoryName());
                        NestFullListView nestFullListView = holder.getView(R.id.two_fullshowlistview);
                        // A new inner adapter is set every time a category row is bound, fed by
                        // that category's goods list.
                        nestFullListView.setAdapter(new NestFullListViewAdapter<ArticleListBean>(R.layout.item_order_type_message, categoryGoodsListBean.getGoodsList()) {
                            @Override
                            public void onBind(int pos, final ArticleListBean articleListBean, NestFullViewHolder holder) {
                                if (null != articleListBean) {
                                    ImageView coverImg = holder.getView(R.id.item_order_article_cover_img);
                                    TextView returnTv = holder.getView(R.id.detail_return_tv);
                                    GeekBitmap.display(coverImg, articleListBean.getPicture(), R.mipmap.ic_default);
                                    holder.setText(R.id.item_order_article_content_tv, articleListBean.getTitle());
                                    holder.setText(R.id.item_order_article_color_tv, articleListBean.getSkuValue());
                                    holder.setText(R.id.item_order_article_price_tv, "¥ " + articleListBean.getPrice());
                                    // The price is hidden only for goods whose type is "book"; all
                                    // other types show it.
                                    holder.getView(R.id.item_order_article_price_tv).setVisibility("book".equals(articleListBean.getType())?View.GONE:View.VISIBLE);
                                    holder.setText(R.id.item_order_article_num_tv, "x" + articleListBean.getNumber());
                                    // The refund label is shown for "refunding" or "waitRefund"
                                    // goods states and hidden otherwise; the explicit hide matters
                                    // when a row is bound more than once.
                                    if ("refunding".equals(articleListBean.getOrderGoodsState()) ||
                                            "waitRefund".equals(articleListBean.getOrderGoodsState())) {
                                        returnTv.setVisibility(View.VISIBLE);
                                    } else {
                                        returnTv.setVisibility(View.GONE);
                                    }

                                    // Tapping a goods row opens its article detail, passing the
                                    // numeric id as a string.
                                    holder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ArticleDetailsActivity.actionStart(mActivity, String.valueOf(articleListBean.getId()));
                                        }
                                    });
                                }
                            }
                        });

                    }
                }
            });
        }
    }


    /**
     * One listener serves every bottom button and the top icon, dispatching on the clicked view's
     * id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            intent = new Intent();

            switch (v.getId()) {
                // Both the bottom service button and the top icon open the same service dialog.
                case R.id.ordetail_service_tv:
                case R.id.more_img://客服
                    new ServiceDialog(mActivity).show();
                    break;
                // The payment screen is opened for a result so that PAY_ACT triggers a reload when
                // it returns.
                case R.id.ordetail_pay_tv://支付
                    intent.setClass(mActivity, PayOrderActivity.class);

                    // Because of the appended "", the else branch is the one taken. Example: total
                    // 100 and discount 20 send "合计：" plus the formatted 80 as totalAmount.
                    if (TextUtils.isEmpty(orderDetail.getPreferentialPrice() + "")) {
                        intent.putExtra("totalAmount", "合计：" + StringUtils.currencyFormat(orderBean.getTotalPrice()));
                    } else {
                        intent.putExtra("totalAmount", "合计：" + StringUtils.currencyFormat(orderBean.getTotalPrice() - orderDetail.getPreferentialPrice()));
                    }
                    // "data" carries the order id and "flag" is false; their meaning is defined by
                    // PayOrderActivity.
                    intent.putExtra("data", orderBean.getOrderId());
                    intent.putExtra("flag", false);
                    startActivityForResult(intent, PAY_ACT);
                    break;
                case R.id.ordetail_cancle_tv://取消订单
                    // Cancelling waits for the user's confirmation; on success cancleOder closes
                    // this screen.
                    new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag) {
                                cancleOder(orderBean.getOrderId());
                            }
                        }
                    }).show("确定取消吗？");
                    break;
                case R.id.ordetail_del_tv://删除
                    // Deletion also needs confirmation; delOder only shows a toast, so this page
                    // keeps showing the order afterwards.
                    new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag) {
                                delOder(orderBean.getOrderId());
                            }
                        }
                    }).show("确定删除吗？");
                    break;
                case R.id.ordetail_receve_tv://收货
                    // The confirm-receipt dialog relabels its commit button before showing the
                    // prompt.
                    new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag) {
                                receveOder(orderBean.getOrderId());
                            }
                        }
                    }).setCommitText("确认收货").show("请仔细确认商品无误后收获，是否确认收货？");
                    break;

                // The logistics screen gets the order's logistics number and company, the
                // item-count text from the launching intent, and the image URL only when one was
                // passed in.
                case R.id.ordetail_logistics_tv://查看物流
                    intent.setClass(mActivity, LogisticsActivity.class);
                    intent.putExtra("logisticsNo", orderBean.getLogisticsNo());
                    intent.putExtra("logisticscompany", orderBean.getLogisticsCompany());
                    intent.putExtra("totalNumStr", totalNumStr);

                    if (!TextUtils.isEmpty(initentUrl)) {
                        intent.putExtra("imgUrl", initentUrl);
                    }

                    startActivity(intent);
                    break;
                // Sends the delivery type's display text, not the enum, as "DeliveryType".
                case R.id.ordetail_afetersale_tv://查看售后详情
                    intent.setClass(mActivity, AfterSaleDetailActivity.class);
                    intent.putExtra("orderId", orderBean.getOrderId());
                    intent.putExtra("DeliveryType", orderBean.getDeliveryType().getType());

                    startActivity(intent);
                    break;
                // After-sale application and evaluation both send the order id with "type" set to
                // ORDER_ID.
                case R.id.ordetail_afterapply_tv://申请售后
                    intent.setClass(mActivity, AfterSaleApplyActivity.class);
                    intent.putExtra("orderId", orderBean.getOrderId());
                    intent.putExtra("type", ORDER_ID);

                    startActivity(intent);
                    break;
                case R.id.ordetail_evaluate_tv://去评价
                    intent.setClass(mActivity, EvaluateActivity.class);
                    intent.putExtra("orderId", orderBean.getOrderId());
                    intent.putExtra("type", ORDER_ID);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * The full refresh: unlike initData alone, it first hides every bottom button, so only the
     * buttons for the newly loaded state remain.
     */
    public void refreshView() {
        hiteAllBtn();
        initData();
    }

    /**
     * A successful delete shows a toast and nothing else; the page is neither reloaded nor closed.
     */
    private void delOder(String orderId) {
        Orderbo.orderDel(orderId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("删除成功");
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for PAY_ACT reloads, including a plain back press from the payment
        // screen.
        switch (requestCode) {
            case PAY_ACT:
                initData();
                break;
        }
    }

    private void receveOder(String orderId) {
        Orderbo.orderConfirm(orderId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("确认成功");
                    // After confirmation all buttons are hidden and the detail reloaded, then a
                    // receive dialog opens for the order id held in orderBean.
                    hiteAllBtn();
                    initData();
                    new ReceiveDialog(mActivity, orderBean.getOrderId()).show();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Hides every bottom-bar button, including the service button that showBottom turns back on.
     * It leaves the info rows, the pickup block and the pay notice alone, so rows shown for an
     * earlier state stay visible.
     */
    private void hiteAllBtn() {
        articlePayTv.setVisibility(View.GONE);
        articlecancleTv.setVisibility(View.GONE);
        articleserviceTv.setVisibility(View.GONE);
        articlereceveTv.setVisibility(View.GONE);
        articledelTv.setVisibility(View.GONE);
        logisticsBtnTv.setVisibility(View.GONE);
        logisticsBtnTv.setVisibility(View.GONE);
        afetersaleDetailTv.setVisibility(View.GONE);
        afeterapplyTv.setVisibility(View.GONE);
        evaluateTv.setVisibility(View.GONE);
    }

    private void cancleOder(String orderId) {
        // An empty id sends no request; a successful cancel shows a toast and closes the screen,
        // so no reload is needed.
        if (!TextUtils.isEmpty(orderId)) {
            Orderbo.orderCancle(orderId, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        PrintUtil.toastMakeText("取消成功");
                        finish();
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    }


    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity. Messages 1 and 2 both reload the detail; any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                    initData();
                    break;
            }
        }
    };


}
