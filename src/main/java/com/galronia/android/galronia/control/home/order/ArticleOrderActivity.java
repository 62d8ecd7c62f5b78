/*
 * Shows an order confirmation screen for the goods passed in through the launching Intent. The
 * buyer picks a shipping address, a delivery mode, a service point, and either a coupon or a
 * points discount, and the screen then submits the order. Setup runs setTitle, initData, initView
 * and initListener in that order. initData flattens the goods, requests the shipping fee for the
 * current address and decides whether the order is limited to the self delivery mode. Address,
 * coupon and service-point choices come back through onActivityResult and update shared fields
 * such as deliveryId, ticketCode and servicePointer. setTotalAmount recomputes the payable amount
 * from these fields, and placeOrder sends them to Orderbo.create_order.
 */
package com.galronia.android.galronia.control.home.order;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.mcxtzhang.nestlistview.NestFullListView;
import com.mcxtzhang.nestlistview.NestFullListViewAdapter;
import com.mcxtzhang.nestlistview.NestFullViewHolder;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Orderbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.home.address.MyStageActivity;
import com.galronia.android.galronia.control.home.address.ShippingAddressActivity;
import com.galronia.android.galronia.control.user.book.BookOrderDetailActivity;
import com.galronia.android.galronia.dialog.PayDialog;
import com.galronia.android.galronia.entity.ArticleListBean;
import com.galronia.android.galronia.entity.CategoryGoodsListBean;
import com.galronia.android.galronia.entity.DeliveryBean;
import com.galronia.android.galronia.entity.LocationService;
import com.galronia.android.galronia.entity.OrderMessageBean;
import com.galronia.android.galronia.util.NumUtils;
import com.galronia.android.galronia.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * When isBook is true, the screen hides the coupon, points and delivery-choice rows and the
 * regular pay button, and after ordering it opens a book order detail screen instead of the
 * payment screen.
 */
public class ArticleOrderActivity extends BaseActivity {

    @FindViewById(id = R.id.no_title_Tv)
    private TextView titleTv;
    @FindViewById(id = R.id.shipping_address_ll)
    private LinearLayout shippingAddressLl;
    @FindViewById(id = R.id.empty_address_ll)
    private LinearLayout emptyAddressLl;
    @FindViewById(id = R.id.shipping_address_tv)
    private TextView shippingAddressTv;
    @FindViewById(id = R.id.consignee_name_tv)
    private TextView consigneeNameTv;
    @FindViewById(id = R.id.consignee_mobile_tv)
    private TextView consigneeMobileTv;
    @FindViewById(id = R.id.arrows_direction_img)
    private ImageView arrowsDirectionImg;

    @FindViewById(id = R.id.discount_coupon_rl)
    private RelativeLayout discountCouponRl;

    @FindViewById(id = R.id.first_fullshowlistview)
    private NestFullListView mNestFullListView;
    @FindViewById(id = R.id.total_amount_tv)
    private TextView totalAmountTv;
    @FindViewById(id = R.id.discount_coupon_tv)
    private TextView discountCouponTv;
    @FindViewById(id = R.id.discount_coupon_cb)
    private CheckBox mDiscountCouponCb;
    @FindViewById(id = R.id.discount_jifen_cb)
    private CheckBox mDiscountJifenCb;
    @FindViewById(id = R.id.discount_jifen_tv)
    private TextView mDiscountJifenTv;

    /**
     * Request code for ShippingAddressActivity; onActivityResult stores the returned DeliveryBean
     * as the order's delivery.
     */
    private static final int SHIPPINGADDRESS = 199;

    @FindViewById(id = R.id.order_post_layout)
    private LinearLayout orderPostLayout;

    @FindViewById(id = R.id.order_serverpoint_tv)
    private TextView order_serverpoint_tv;

    @FindViewById(id = R.id.post_name_tv)
    private TextView postNameTv;

    @FindViewById(id = R.id.post_mobile_tv)
    private TextView postMobileTv;


    private boolean flag = true;
    /**
     * Read from the "isBook" extra, false when absent; it drives view visibility in setTitle, the
     * PayDialog text and where placeOrder navigates on success.
     */
    private boolean isBook = false;

    /**
     * Category list that the outer adapter in initView renders; initData creates and fills it, so
     * initData must run before initView.
     */
    private List<CategoryGoodsListBean> mList;
    private OrderMessageBean orderMessageBean;
    /**
     * buyNum, skuId and goodsId default to -1 when their extras are missing and are passed
     * unchanged to create_order.
     */
    private int buyNum;
    private int skuId;
    private int goodsId;
    private String type;
    private String cartId;
    /**
     * Set only from a DiscountCouponActivity result; placeOrder sends it only while the coupon
     * checkbox is checked.
     */
    private String ticketCode;

    /**
     * Shows a prompt while no service point is chosen and is cleared to empty once one is set.
     */
    @FindViewById(id = R.id.order_post_right_pic)
    private TextView serverEmpty;

    /**
     * Only the key "self" is ever stored; its presence means at least one item forces the self
     * delivery mode, which blocks choosing express.
     */
    private Map<String, String> logisticsMap = new HashMap<>();

    @FindViewById(id = R.id.article_pay_tv)
    private TextView articlePayTv;

    @FindViewById(id = R.id.article_pay_book_tv)
    private TextView articleBookPayTv;

    @FindViewById(id = R.id.des_one_tv)
    private TextView des_one_tv;

    @FindViewById(id = R.id.des_two_tv)
    private TextView des_two_tv;

    @FindViewById(id = R.id.express_yd_tv)
    private TextView express_yd_tv;

    @FindViewById(id = R.id.buyer_message_et)
    private EditText buyerMessageEt;

    private PayDialog payDialog;

    /**
     * Id of the chosen service point as text; empty means none chosen, and the self-mode pay path
     * refuses to continue while it is empty.
     */
    private String servicePointer = "";

    /**
     * Sent as the "initType" extra so the coupon screen knows which kind of order opened it.
     */
    private String ARTICLE_ORDDER = "ARTICLE_ORDDER";

    @FindViewById(id = R.id.select_expressage_rb)
    private RadioGroup selectExpressageRb;
    /**
     * Request codes for the coupon list and the service-point screen, matched in onActivityResult
     * alongside SHIPPINGADDRESS.
     */
    private final int DISCOUNT_LIST = 1001;
    private final int MY_STAGE = 1002;

    @FindViewById(id = R.id.yide_post_rl)
    private RelativeLayout yidePostRl;

    @FindViewById(id = R.id.yide_post_ll)
    private LinearLayout yidePostBigLl;

    @FindViewById(id = R.id.logistics_name_tv)
    private TextView logisticsNameTv;

    @FindViewById(id = R.id.logistics_rl)
    private RelativeLayout logisticsRl;

    /**
     * finaTotalPrice is the undiscounted order total from the bean; discountPrice holds the last
     * coupon amount and stays set after the coupon is unchecked, but setTotalAmount only subtracts
     * it while the coupon box is checked.
     */
    private double finaTotalPrice = 0.0;
    private double discountPrice = 0.0;
    /**
     * Shipping fee for express delivery from orderWeightPrice; it stays at its previous value, 0.0
     * at start, until that response arrives.
     */
    private double weightPrice = 0.0;

    @FindViewById(id = R.id.discount_jifen_rl)
    private RelativeLayout mDiscountJifenRl;

    /**
     * Points discount computed once in setTitle from the order bean; subtracted only while the
     * points checkbox is checked.
     */
    private double jifenPrice = 0.0;

    private String devilyTypeStr = "self"; //快递类型：self 低呀专送，express 普通快递
    /**
     * Empty until a delivery address is known; getweightPrice resets it from the bean, and both
     * pay buttons refuse to order while it is empty.
     */
    private String deliveryId;
    /**
     * Flat list of every article across all categories, rebuilt on each getweightPrice call.
     */
    List<ArticleListBean> mArticleLists;
    /**
     * goodsIds and number are parallel comma-separated lists built in getweightPrice and sent to
     * orderWeightPrice.
     */
    private String goodsIds;
    private String number;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: setTitle reads the intent and sets orderMessageBean and jifenPrice,
        // which initData needs. initView binds mList after initData fills it. initListener comes
        // last, so the first radio check in initData does not reach mOnCheckedChangeListener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_order);
        setTitle();
        initData();
        initView();
        initListener();
    }

    /**
     * COMMON is the express label prefix, followed by weightPrice wherever it is shown; COURIER is
     * the self-delivery label.
     */
    private static final String COMMON = "普通快递 ￥";
    private static final String COURIER = "低呀专送 免运费";

    /**
     * One shared click listener serves every tappable row and both pay buttons; the radio group
     * gets its own change listener.
     */
    private void initListener() {
        shippingAddressLl.setOnClickListener(mOnClickListener);
        emptyAddressLl.setOnClickListener(mOnClickListener);
        discountCouponRl.setOnClickListener(mOnClickListener);
        articlePayTv.setOnClickListener(mOnClickListener);
        articleBookPayTv.setOnClickListener(mOnClickListener);
        yidePostRl.setOnClickListener(mOnClickListener);
        mDiscountJifenRl.setOnClickListener(mOnClickListener);
        selectExpressageRb.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * Opens the coupon list with the ids of all articles in the order and the undiscounted total,
     * the same request the coupon row makes in onClick.
     */
    private void toCoupon() {
        Intent intent = new Intent();
        intent.setClass(mActivity, DiscountCouponActivity.class);

        StringBuffer stringBuffer = new StringBuffer();
        for (CategoryGoodsListBean categoryGoodsListBean : orderMessageBean.getCategoryGoodsList()) {
            for (ArticleListBean articleListBean : categoryGoodsListBean.getGoodsList()) {
                stringBuffer.append(articleListBean.getId()).append(",");
            }
        }
        String ids;
        // Drops the trailing comma, so articles 3 and 7 give "3,7"; an order with no articles
        // sends an empty string.
        if (stringBuffer.length() > 0) {
            ids = stringBuffer.deleteCharAt(stringBuffer.length() - 1)
                    .toString();
        } else {
            ids = "";
        }

        intent.putExtra("ids", ids);
        intent.putExtra("orderPrice", finaTotalPrice);
        intent.putExtra("initType", ARTICLE_ORDDER);
        startActivityForResult(intent, DISCOUNT_LIST);
    }

    /**
     * Sends the order with the current selections. A service point id goes only with self
     * delivery, express needs a delivery address, and the points flag is "membershipPoint" while
     * the points box is checked and empty otherwise.
     */
    private void placeOrder(String deliveryType, String mark) {
        String servicePointerId = "";
        // For express delivery servicePointerId stays empty, even if a service point was chosen
        // earlier.
        if ("self".equals(deliveryType)) {
            servicePointerId = servicePointer;
        }

        if ("express".equals(deliveryType)) {
            if (TextUtils.isEmpty(deliveryId)) {
                PrintUtil.toastMakeText("请选择收货地址");
                return;
            }
        }

        String membership = "";
        if (mDiscountJifenCb.isChecked()) {
            membership = "membershipPoint";
        }
        // The coupon code is sent only while a coupon is applied. Clearing it leaves the old code
        // in ticketCode.
        Orderbo.create_order(goodsId, skuId, buyNum, deliveryId, deliveryType, mark, mDiscountCouponCb.isChecked() ? ticketCode : "", type, cartId, servicePointerId, membership, new NewResultCallBack() {

            @Override
            public void onResultSuccess(int what, Result result) {
                // On success both branches close this screen, so the order cannot be submitted
                // twice from it; on failure the screen stays open and the error message is shown.
                if (result.isSuccess()) {

                    if (isBook) {
                        // result.getData() is passed on as is, together with the "PAY_ID" marker.
                        BookOrderDetailActivity.actionStart(mActivity, result.getData(), "PAY_ID");
                        finish();
                    } else {
                        PrintUtil.toastMakeText("下单成功，请前往付款");
                        Intent intent = new Intent(mActivity, PayOrderActivity.class);
                        // Passes the displayed text, including the "实付：" prefix, not a number.
                        intent.putExtra("totalAmount", totalAmountTv.getText().toString());
                        intent.putExtra("data", result.getData());
                        intent.putExtra("flag", true);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Also passed to PayDialog, so the dialog's cancel and confirm buttons come back through
     * cancle_amend_tv and sure_pay_tv here.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.empty_address_ll:
                case R.id.shipping_address_ll:
                    //跳转到收货地址页面
                    intent.setClass(mActivity, ShippingAddressActivity.class);
                    startActivityForResult(intent, SHIPPINGADDRESS);
                    break;
                case R.id.discount_coupon_rl:
                    // A checked coupon row acts as a clear button. It unchecks both discounts,
                    // resets the label and recomputes, so the total returns to finaTotalPrice.
                    if (mDiscountCouponCb.isChecked()) {
                        mDiscountCouponCb.setChecked(false);
                        mDiscountJifenCb.setChecked(false);
                        discountCouponTv.setText("请选择优惠券");
                        setTotalAmount();

                    } else {
                        // Unchecked: opens the coupon list with the same comma-joined article ids
                        // and undiscounted total as toCoupon; the pick arrives under
                        // DISCOUNT_LIST.
                        intent.setClass(mActivity, DiscountCouponActivity.class);
                        StringBuffer stringBuffer = new StringBuffer();
                        for (CategoryGoodsListBean categoryGoodsListBean : orderMessageBean.getCategoryGoodsList()) {
                            for (ArticleListBean articleListBean : categoryGoodsListBean.getGoodsList()) {
                                stringBuffer.append(articleListBean.getId()).append(",");
                            }
                        }
                        String ids;
                        if (stringBuffer.length() > 0) {
                            ids = stringBuffer.deleteCharAt(stringBuffer.length() - 1)
                                    .toString();
                        } else {
                            ids = "";
                        }

                        intent.putExtra("ids", ids);
                        intent.putExtra("orderPrice", finaTotalPrice);
                        intent.putExtra("initType", ARTICLE_ORDDER);
                        startActivityForResult(intent, DISCOUNT_LIST);
                    }

                    break;
                // Toggles points. The coupon is always unchecked here, so picking points drops any
                // applied coupon and the two discounts are not combined through this row.
                case R.id.discount_jifen_rl:
                    if (mDiscountJifenCb.isChecked()) {
                        mDiscountJifenCb.setChecked(false);
                        mDiscountCouponCb.setChecked(false);
                    } else {
                        mDiscountJifenCb.setChecked(true);
                        mDiscountCouponCb.setChecked(false);
                    }
                    discountCouponTv.setText("请选择优惠券");
                    setTotalAmount();

                    break;

                // Service-point picker; the result arrives under MY_STAGE.
                case R.id.yide_post_rl:
                    intent.setClass(mActivity, MyStageActivity.class);
                    startActivityForResult(intent, MY_STAGE);
                    break;
                case R.id.article_pay_book_tv:
                case R.id.article_pay_tv:
                    // Both pay buttons require an address first, whatever the delivery mode.
                    if (TextUtils.isEmpty(deliveryId)) {
                        PrintUtil.toastMakeText("请选择收货地址");
                        return;
                    }
                    String mark = buyerMessageEt.getText().toString();
                    // Self delivery needs a chosen service point and a confirmation in PayDialog;
                    // the order is placed only when the dialog's confirm button sends sure_pay_tv.
                    if ("self".equals(devilyTypeStr)) {
                        if (TextUtils.isEmpty(servicePointer)) {
                            PrintUtil.toastMakeText("请选择专属特派员");
                        } else {
                            payDialog = new PayDialog(mActivity, mOnClickListener);
                            payDialog.setContent(isBook ? "书籍的快递方式为低呀专送，需在下单成功后72小时内至低呀专属特派员领取包裹"
                                    : "您所选择的快递方式为低呀专送，下单成功后，低呀专属特派员将为您火速派送").setCommit(isBook ? "确认" : "确认支付")
                                    .show();

                        }

                    } else {
                        if (TextUtils.isEmpty(deliveryId)) {
                            PrintUtil.toastMakeText("请选择收货地址");
                            return;
                        }

                        // Express delivery orders at once, without a dialog.
                        placeOrder(devilyTypeStr, mark);
                    }

                    break;
                // payDialog is set only in the self branch above, so these two cases rely on the
                // dialog having been shown.
                case R.id.cancle_amend_tv:
                    payDialog.dismiss();
                    break;
                // The buyer message is read again here, so any edits made while the dialog was
                // open are included.
                case R.id.sure_pay_tv:
                    String markDiglog = buyerMessageEt.getText().toString();
                    placeOrder(devilyTypeStr, markDiglog);

                    payDialog.dismiss();
                    break;

            }
        }
    };
    /**
     * Makes the points-adjusted total in initData apply only on the first pass.
     */
    private boolean isfirst = true;

    /**
     * Besides the title, this reads every launch extra, seeds the total and the points discount,
     * shows any preset service point and sets the book/non-book visibility.
     */
    private void setTitle() {
        titleTv.setText("确认订单");
        Intent intent = getIntent();
        orderMessageBean = (OrderMessageBean) intent.getSerializableExtra("orderMessageBean");
        buyNum = intent.getIntExtra("buyNum", -1);
        skuId = intent.getIntExtra("skuId", -1);
        goodsId = intent.getIntExtra("goodsId", -1);
        type = intent.getStringExtra("type");
        cartId = intent.getStringExtra("cartId");
        isBook = intent.getBooleanExtra("isBook", false);

        // orderMessageBean is used here before the null check further down.
        finaTotalPrice = orderMessageBean.getTotalPrice();
        jifenPrice = NumUtils.getJinfenDiscount(orderMessageBean);

        // A positive points discount starts out checked, and initData then shows it in the first
        // total.
        if (jifenPrice > 0) {
            mDiscountJifenCb.setChecked(true);
        } else {
            mDiscountJifenCb.setChecked(false);
        }

        mDiscountJifenTv.setText("-￥" + jifenPrice);

        // The preset service point fills the same views and servicePointer that a MY_STAGE result
        // sets later.
        if (orderMessageBean != null) {
            OrderMessageBean.ServicePoint servicePoint = orderMessageBean.getServicePoint();
            if (servicePoint != null) {
                postNameTv.setText(servicePoint.getAddress());
                postMobileTv.setText(servicePoint.getMobile());
                servicePointer = servicePoint.getId() + "";
                serverEmpty.setText("");
            } else {
                serverEmpty.setText("请选择专属特派员");
            }
        }

        // Book orders show express_yd_tv and the book pay button in place of the discount rows,
        // radio group and regular pay button.
        des_one_tv.setVisibility(isBook ? View.GONE : View.VISIBLE);
        des_two_tv.setVisibility(isBook ? View.GONE : View.VISIBLE);
        discountCouponRl.setVisibility(isBook ? View.GONE : View.VISIBLE);
        mDiscountJifenRl.setVisibility(isBook ? View.GONE : View.VISIBLE);
        selectExpressageRb.setVisibility(isBook ? View.GONE : View.VISIBLE);
        express_yd_tv.setVisibility(isBook ? View.VISIBLE : View.GONE);

        selectExpressageRb.setVisibility(isBook ? View.GONE : View.VISIBLE);
        articlePayTv.setVisibility(isBook ? View.GONE : View.VISIBLE);
        totalAmountTv.setVisibility(isBook ? View.GONE : View.VISIBLE);
        articleBookPayTv.setVisibility(isBook ? View.VISIBLE : View.GONE);

    }

    /**
     * Flattens all articles and builds goodsIds and number in the same order. For example, article
     * 3 with quantity 2 and article 7 with quantity 1 give "3,7" and "2,1". It then takes
     * deliveryId from the bean's delivery and requests the fee.
     */
    private void getweightPrice(OrderMessageBean orderMessageBean) {
        mArticleLists = new ArrayList<>();
        if (orderMessageBean != null) {
            mCategoryGoodsList = orderMessageBean.getCategoryGoodsList();
            if (mCategoryGoodsList != null) {
                for (CategoryGoodsListBean categoryGoodsListBean : mCategoryGoodsList) {
                    for (ArticleListBean articleListBean : categoryGoodsListBean.getGoodsList()) {
                        mArticleLists.add(articleListBean);
                    }
                }
            }

            // All three are reset on each call, so a reload after an address change never keeps
            // stale values.
            goodsIds = "";
            number = "";
            deliveryId = "";
            for (ArticleListBean articleListBean : mArticleLists) {
                if (TextUtils.isEmpty(goodsIds)) {
                    goodsIds = "" + articleListBean.getId();
                } else {
                    goodsIds += "," + articleListBean.getId();
                }

                if (TextUtils.isEmpty(number)) {
                    number = "" + articleListBean.getNumber();
                } else {
                    number += "," + articleListBean.getNumber();
                }
            }


            // deliveryId comes from the bean, so callers must store a new address in the bean
            // before calling this.
            if (orderMessageBean.getDelivery() != null) {
                deliveryId = "" + orderMessageBean.getDelivery().getId();
            }
            getweightPricedata();
        }

    }

    /**
     * Requests the express fee only when an address is known; without one, weightPrice keeps its
     * previous value.
     */
    private void getweightPricedata() {
        if (!TextUtils.isEmpty(deliveryId)) {
            Orderbo.orderWeightPrice(goodsIds, number, deliveryId, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess() && result != null) {
                        // result.getData() must be a numeric string; otherwise parseDouble throws
                        // NumberFormatException.
                        weightPrice = Double.parseDouble(result.getData());
                        // The second radio button is the express choice; its label is rewritten as
                        // COMMON followed by the fee.
                        RadioButton radioWeight = (RadioButton) selectExpressageRb.getChildAt(1);
                        radioWeight.setText(COMMON + weightPrice);
                    }
                }
            });
        }

    }

    /**
     * Categories from the bean, kept by getweightPrice while it flattens articles.
     */
    private List<CategoryGoodsListBean> mCategoryGoodsList;

    /**
     * Two-level list: each category row holds a nested list of its articles, bound from the
     * category's goods list.
     */
    private void initView() {
        mNestFullListView.setAdapter(new NestFullListViewAdapter<CategoryGoodsListBean>(R.layout.item_order_type, mList) {

            @Override
            public void onBind(int pos, CategoryGoodsListBean categoryGoodsListBean, NestFullViewHolder holder) {
                if (null != categoryGoodsListBean) {
                    holder.setText(R.id.order_type_title_tv, categoryGoodsListBean.getCategoryName());
                    NestFullListView nestFullListView = holder.getView(R.id.two_fullshowlistview);
                    nestFullListView.setAdapter(new NestFullListViewAdapter<ArticleListBean>(R.layout.item_order_type_message, categoryGoodsListBean.getGoodsList()) {
                        @Override
                        public void onBind(int pos, ArticleListBean articleListBean, NestFullViewHolder holder) {
                            if (null != articleListBean) {
                                // The first article in each category hides its divider line.
                                if (pos == 0) {
                                    holder.getView(R.id.line_view).setVisibility(View.GONE);
                                }

                                ImageView coverImg = holder.getView(R.id.item_order_article_cover_img);
                                GeekBitmap.display(coverImg, articleListBean.getPicture(), R.mipmap.ic_default);
                                holder.setText(R.id.item_order_article_content_tv, articleListBean.getTitle());
                                holder.setText(R.id.item_order_article_color_tv, articleListBean.getSkuValue());
                                holder.setText(R.id.item_order_article_price_tv, StringUtils.marketPriceFormat(articleListBean.getPrice()));
                                holder.setText(R.id.item_order_article_num_tv, "x" + articleListBean.getNumber());
                                // Book items hide their price line.
                                holder.getView(R.id.item_order_article_price_tv).setVisibility("book".equals(articleListBean.getType()) ? View.GONE : View.VISIBLE);

                            }
                        }

                    });

                }
            }

        });
    }

    /**
     * Rebuilds state from orderMessageBean. It is called from setup and again after a new address,
     * so it refreshes the fee, address views, total, goods list and delivery restriction each
     * time.
     */
    private void initData() {
        getweightPrice(orderMessageBean);
        mList = new ArrayList<>();

        if (null != orderMessageBean) {
            DeliveryBean delivery = orderMessageBean.getDelivery();
            // With a delivery present, the address block replaces the empty-address prompt.
            if (delivery != null) {
                shippingAddressLl.setVisibility(View.VISIBLE);
                emptyAddressLl.setVisibility(View.GONE);
                consigneeNameTv.setText("收货人：" + orderMessageBean.getDelivery().getName());
                consigneeMobileTv.setText(orderMessageBean.getDelivery().getTelNo());
                shippingAddressTv.setText("收货地址：" + orderMessageBean.getDelivery().getAddress());
            } else {
                shippingAddressLl.setVisibility(View.GONE);
                emptyAddressLl.setVisibility(View.VISIBLE);
            }

            // Recomputes the total from the current checkboxes; the first-pass branch below then
            // rewrites it.
            setTotalAmount();

            // On the first pass with a positive points discount, shows finaTotalPrice minus
            // jifenPrice. For example, 100.0 minus 5.0 gives 95.0, the same value setTotalAmount
            // produces with the points box checked.
            if (isfirst && jifenPrice > 0) {
                String totalAmountStr = StringUtils.currencyFormat(finaTotalPrice - jifenPrice);
                totalAmountTv.setText(totalPriceStyle(totalAmountStr));
                isfirst = false;
            }


            List<CategoryGoodsListBean> categoryGoodsList = orderMessageBean.getCategoryGoodsList();
            mList.addAll(categoryGoodsList);

            // An article with transport type "self" or of type "book" marks the whole order as
            // self-only; the break leaves only the inner loop, and the outer loop runs over every
            // category.
            for (CategoryGoodsListBean categoryGoodsListBean : categoryGoodsList) {
                for (ArticleListBean articleListBean : categoryGoodsListBean.getGoodsList()) {
                    if ("self".equals(articleListBean.getTransportType()) || "book".equals(articleListBean.getType())) {
                        logisticsMap.put("self", COURIER);
                        break;
                    }
                }
            }
            // Self-only orders get the "仅支持" label and a hidden arrow. The first radio button is
            // then checked; on a reload where express was checked, this switches back and the
            // listener sets devilyTypeStr to "self".
            if (logisticsMap.containsKey("self")) {
                logisticsNameTv.setText("仅支持" + COURIER);
                yidePostBigLl.setVisibility(View.VISIBLE);
                arrowsDirectionImg.setVisibility(View.INVISIBLE);
            } else {
                logisticsNameTv.setText(COURIER);
                yidePostBigLl.setVisibility(View.VISIBLE);
            }

            ((RadioButton) selectExpressageRb.getChildAt(0)).setChecked(true);
        }
    }


    /**
     * Keeps devilyTypeStr in line with the radio buttons. Express is refused by checking the self
     * button again, which calls this listener once more and restores the self state.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // Self mode shows the service-point block, which express hides.
            if (group.getChildAt(0).getId() == checkedId) {
                logisticsNameTv.setText(COURIER);
                yidePostBigLl.setVisibility(View.VISIBLE);
                devilyTypeStr = "self";
            } else if (group.getChildAt(1).getId() == checkedId) {
                // Self-only orders cannot use express.
                if (logisticsMap.containsKey("self")) {
                    RadioButton radioButton = (RadioButton) group.getChildAt(0);
                    radioButton.setChecked(true);
                    PrintUtil.toastMakeText("该订单中存在仅支持低呀专送的商品");
                } else {
                    // The consignee phone text is filled only once an address is shown, so an
                    // empty value is treated as having no address.
                    if (TextUtils.isEmpty(consigneeMobileTv.getText().toString().trim())) {
                        PrintUtil.toastMakeText("请选择地址");
                        RadioButton rb = (RadioButton) group.getChildAt(0);
                        rb.setChecked(true);
                    } else {
                        // The label shows the weightPrice currently known, which may still be 0.0
                        // if the fee request has not answered.
                        logisticsNameTv.setText(COMMON + weightPrice);
                        yidePostBigLl.setVisibility(View.GONE);
                        devilyTypeStr = "express";
                    }
                }
            }
        }
    };

    /**
     * Handles the three request codes; cancelled or failed results leave all state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SHIPPINGADDRESS:
                    DeliveryBean deliveryBean = (DeliveryBean) data.getSerializableExtra("deliveryBean");
                    // The bean must hold the new address before initData, because getweightPrice
                    // rebuilds deliveryId and the fee request from it.
                    orderMessageBean.setDelivery(deliveryBean);

                    if (null != deliveryBean) {
                        consigneeNameTv.setText("收货人：" + deliveryBean.getName());
                        consigneeMobileTv.setText(deliveryBean.getTelNo());
                        shippingAddressTv.setText("收货地址：" + deliveryBean.getProvince() + deliveryBean.getCity() + deliveryBean.getDistrict() + deliveryBean.getAddress());
                        deliveryId = deliveryBean.getId() + "";
                        flag = true;
                        // Re-runs the full refresh: new shipping fee, the address block in place
                        // of the prompt, and a radio reset to self delivery.
                        initData();
                    }
                    break;
                case DISCOUNT_LIST:
                    // Coupon amount from the result, 0 when absent; picking a coupon unchecks
                    // points, so this coupon replaces the points discount.
                    double copPrice = data.getDoubleExtra("price", 0f);
                    discountPrice = copPrice;
                    ticketCode = data.getStringExtra("ticketCode");
                    discountCouponTv.setText("-￥" + NumUtils.initPrice(copPrice));
                    mDiscountJifenCb.setChecked(false);
                    mDiscountCouponCb.setChecked(true);
                    setTotalAmount();

                    break;
                case MY_STAGE:
                    // A null serviceBean clears the selection and brings back the prompt, which
                    // blocks self-mode payment until a new choice is made.
                    LocationService.ServicePointModelListBean serviceBean = (LocationService.ServicePointModelListBean) data.getSerializableExtra("serviceBean");
                    if (serviceBean != null) {
                        postNameTv.setText(serviceBean.getAddress());
                        postMobileTv.setText(serviceBean.getMobile());
                        servicePointer = serviceBean.getId() + "";
                        serverEmpty.setText("");
                    } else {
                        postNameTv.setText("");
                        postMobileTv.setText("");
                        servicePointer = "";
                        serverEmpty.setText("请选择专属特派员");
                    }

                    break;
            }
        }

    }

    /**
     * Builds "实付：" followed by the amount, styling only the amount. With the three-character
     * prefix and a six-character amount, each span covers indexes 3 to 9.
     */
    private SpannableString totalPriceStyle(String totalAmount) {
        String prefix = "实付：";
        SpannableString sp = new SpannableString(prefix + totalAmount);
        // Colors the amount colorPrimaryDark, makes it bold and sizes it at 14dp, since the true
        // flag makes the size density-independent.
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)), prefix.length(), totalAmount.length() + prefix.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new StyleSpan(Typeface.BOLD), prefix.length(), totalAmount.length() + prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(14, true), prefix.length(), totalAmount.length() + prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Payable amount is finaTotalPrice minus each discount whose box is checked. For example,
     * 100.0 with points 5.0 checked and a 10.0 coupon unchecked shows 95.0.
     */
    private void setTotalAmount() {

        double jifen = 0;
        if (mDiscountJifenCb.isChecked()) {
            jifen = jifenPrice;
        }
        double couponPrice = 0;
        if (mDiscountCouponCb.isChecked()) {
            couponPrice = discountPrice;
        }

        totalAmountTv.setText(totalPriceStyle(StringUtils.currencyFormat(finaTotalPrice - jifen - couponPrice)));
    }

}
