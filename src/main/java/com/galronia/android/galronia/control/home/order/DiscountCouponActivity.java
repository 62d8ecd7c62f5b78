/*
 * Lists the user's coupons page by page, lets a redemption code add a coupon, and, when opened for
 * an article order, returns a picked coupon to the caller. onCreate must read the intent extras
 * before the first request, because the request sends the "ids" extra. It must also create the
 * list before any server answer can append to it. Paged answers are appended to mList and advance
 * mPageNum, a redeemed coupon is put at the head of mList, and one BaseAdapter draws mList. A tap
 * on an unused coupon checks the order total against the coupon's minimum and hands back its
 * serial code and a money amount via setResult.
 */
package com.galronia.android.galronia.control.home.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.WebActivity;
import com.galronia.android.galronia.entity.DiscountBean;
import com.galronia.android.galronia.util.NumUtils;

import in.srain.cube.views.loadmore.DefaultLoadMore;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 */
public class DiscountCouponActivity extends BaseActivity {

    @FindViewById(id = R.id.no_title_Tv)
    private TextView titleTv;

    @FindViewById(id = R.id.no_more_Tv)
    private TextView moreTv;

    @FindViewById(id = R.id.discount_exchange_et)
    private EditText discountExchangeEt;

    @FindViewById(id = R.id.discount_sure_exchange_tv)
    private TextView discountSureExchangeTv;

    @FindViewById(id = R.id.ticket_empty_img)
    private ImageView emptyImg;

    @FindViewById(id = R.id.discount_listview)
    private LoadMoreListView mListView;

    /**
     * 优惠券ids,
     */
    private String ids;
    /**
     * 订单类型
     */
    private String initType;
    /**
     * 订单总价格
     */
    private double orderPrice;
    private List<DiscountBean> mList;

    /**
     * Next page to request, starting at 0; it advances only when an answer for that same page
     * succeeds.
     */
    private int mPageNum = 0;
    /**
     * Taken from the latest successful list answer; onLoadMore requests another page only while
     * this exceeds mPageNum.
     */
    private int totalCount;
    /**
     * Compared with the "initType" extra to decide whether rows can be picked.
     */
    private String ARTICLE_ORDDER = "ARTICLE_ORDDER";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_coupon);
        // Runs first so that ids, initType and orderPrice are set before initData sends ids.
        setTitle();
        initView();
        initData(mPageNum);
        initListener();
    }

    private void initView() {
        mList = new ArrayList<>();
        mListView.setEmptyView(emptyImg);
        mListView.setAdapter(mAdapter);
    }

    private void setTitle() {
        titleTv.setText("优惠券");
        moreTv.setText("说明");
        moreTv.setTextColor(getResources().getColor(R.color.white));

        ids = getIntent().getStringExtra("ids");
        initType = getIntent().getStringExtra("initType");
        // Defaults to 0 when the caller gives no total, so then only coupons whose limit is 0 or
        // less pass the check in onItemClick.
        orderPrice = getIntent().getDoubleExtra("orderPrice", 0d);
    }

    private void initListener() {
        discountSureExchangeTv.setOnClickListener(mOnClickListener);
        moreTv.setOnClickListener(mOnClickListener);
        mListView.setLoadMoreHandler(mLoadMoreHandler);
        // For any other order type, or no type, rows stay display-only and no result is ever set.
        if (ARTICLE_ORDDER.equals(initType)) {
            mListView.setOnItemClickListener(onItemClickListener);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.discount_sure_exchange_tv:  //兑换优惠券
                    exchangeCode();
                    break;
                case R.id.no_more_Tv:  //说明
                    Intent intent = new Intent();
                    intent.setClass(DiscountCouponActivity.this.mActivity, WebActivity.class);
                    // Opens WebActivity with type "ticket" when the 说明 label is tapped.
                    intent.putExtra("type","ticket");
                    mActivity.startActivity(intent);
                    break;
            }

        }
    };


    /**
     * 兑换码
     */
    private void exchangeCode() {
        String exchangeCode = discountExchangeEt.getText().toString();
        if (TextUtils.isEmpty(exchangeCode)) {
            PrintUtil.toastMakeText("请输入兑换码");
        } else {
            Userbo.ticket_add(exchangeCode, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        DiscountBean discountBean = result.getObj(DiscountBean.class);
                        // Put at position 0 so the new coupon shows at the top; mPageNum is not
                        // touched, so paging goes on from where it was.
                        mList.add(0, discountBean);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DiscountBean discountBean = mList.get(position);
            // A used or expired row, shown disabled, cannot be picked.
            if (discountBean != null && "unuse".equals(discountBean.getState())) {
                // For example, orderPrice 150 and limit 200 shows the toast, while orderPrice 200
                // and limit 200 passes.
                if (orderPrice >= discountBean.getLimit()) {   //订单价格不低于优惠券最低价格
                    Intent intent = new Intent();
                    intent.putExtra("ticketCode", discountBean.getSerialCode());   //优惠券码
                    if (TextUtils.isEmpty(discountBean.getDiscount())) {   //price
                        intent.putExtra("price", discountBean.getPrice());
                    } else {   //折扣
                        // The discount string is read as a percentage of the price still paid, and
                        // the amount saved is returned. For orderPrice 200 and discount "85": 200
                        // × (1 − 0.85) = 30.
                        double discout = orderPrice * (1 - (Double.parseDouble(discountBean.getDiscount())/100));
                        intent.putExtra("price", discout);
                    }
                    // The caller gets RESULT_OK with "ticketCode" and "price"; leaving without a
                    // pick sets no result here.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else {
                    PrintUtil.toastMakeText("该优惠券需要最低订单金额："+discountBean.getLimit());
                }
            }

        }
    };

    private void initData(int pageNum) {
        Userbo.ticket_list(pageNum,ids, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // An answer for a page already added, as when load more ran twice before the first
                // answer came, is dropped.
                if (pageNum != mPageNum) {
                    return;
                }
                if (result.isSuccess()) {
                    List<DiscountBean> discountBeanList = result.getListObj(DiscountBean.class);
                    totalCount = result.getTotalCount();
                    // Pages are appended in the order the answers arrive, after any coupons
                    // already redeemed at the head.
                    mList.addAll(discountBeanList);
                    ++mPageNum;
                    mAdapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }


    private LoadMoreHandler mLoadMoreHandler = new LoadMoreHandler() {
        @Override
        public void onLoadMore(DefaultLoadMore loadMore) {
            // Example: totalCount 3 lets loads run while mPageNum is 0, 1 or 2; once mPageNum
            // reaches 3 the toast shows.
            if ((totalCount) > mPageNum) {
                initData(mPageNum);
                // The load is reported complete at once, before the request answers; the rows show
                // up later when notifyDataSetChanged runs.
                loadMore.loadComplete(true);
            } else {
                PrintUtil.toastMakeText("已加载完");
                loadMore.loadComplete(false);
            }
        }
    };

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they shift when a redeemed coupon is put at the
            // head.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a fresh row is inflated once and its looked-up views are kept in
            // the tag. Later calls reuse them without searching the view tree again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_discount_coupon, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            DiscountBean discountBean = mList.get(position);
            if (discountBean != null) {
                // Both layouts' visibility is set on every call because a recycled row may last
                // have shown the other state.
                if ("unuse".equals(discountBean.getState())) { //未使用
                    viewHolder.availableLayout.setVisibility(View.VISIBLE);
                    viewHolder.disabledLayout.setVisibility(View.GONE);

                    if (TextUtils.isEmpty(discountBean.getDiscount())) { //优惠券
                        viewHolder.discountTypeTv.setText(discountBean.getCategoryName() + "优惠券");
                        String price = NumUtils.initPrice(discountBean.getPrice());
                        SpannableString sp = new SpannableString("\u00A5" + price);
                        // The span starts at 1 to skip the yen sign. For price "50" the text is
                        // "¥50" and indices 1 to 3 are drawn at 22dp.
                        sp.setSpan(new AbsoluteSizeSpan(22, true), 1, price.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.discountMoneyTv.setText(sp);
                    } else {  // 打折券
                        viewHolder.discountTypeTv.setText(discountBean.getCategoryName() + "折扣券");
                        // The percentage is shown as a Chinese 折 value, so "85" gives 8.5 and the
                        // text "8.5折". Only the number, not 折, is enlarged.
                        String discount = (Double.parseDouble(discountBean.getDiscount()) / 10) + "";
                        SpannableString sp = new SpannableString(discount + "折");
                        sp.setSpan(new AbsoluteSizeSpan(22, true), 0, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.discountMoneyTv.setText(sp);
                    }
                    viewHolder.discountConditionTv.setText("满" + NumUtils.initPrice(discountBean.getLimit()) + "元可用");
                    viewHolder.discountTimeTv.setText("可用日期：" + TimeUtil.getDateToStringday(discountBean.getStartTime())
                            + "-" + TimeUtil.getDateToStringday(discountBean.getEndTime()));
                } else {  //过期及已使用
                    viewHolder.availableLayout.setVisibility(View.GONE);
                    viewHolder.disabledLayout.setVisibility(View.VISIBLE);

                    if (TextUtils.isEmpty(discountBean.getDiscount())) { //优惠券
                        viewHolder.disabledDiscountTypeTv.setText(discountBean.getCategoryName() + "优惠券");
                        String price = NumUtils.initPrice(discountBean.getPrice()) + "";
                        SpannableString sp = new SpannableString("\u00A5" + price);
                        sp.setSpan(new AbsoluteSizeSpan(22, true), 1, price.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.disabledDiscountMoneyTv.setText(sp);
                    } else {  // 打折券
                        viewHolder.disabledDiscountTypeTv.setText(discountBean.getCategoryName() + "折扣券");
                        // Unlike the available branch, this value is formatted through
                        // NumUtils.initPrice before the 折 sign is added.
                        String discount = NumUtils.initPrice((Double.parseDouble(discountBean.getDiscount()) / 10)) + "";
                        SpannableString sp = new SpannableString(discount + "折");
                        sp.setSpan(new AbsoluteSizeSpan(22, true), 0, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.disabledDiscountMoneyTv.setText(sp);
                    }
                    viewHolder.disabledDiscountConditionTv.setText("满" + NumUtils.initPrice(discountBean.getLimit()) + "元可用");
                    viewHolder.disabledDiscountTimeTv.setText("可用日期：" +  TimeUtil.getDateToStringday(discountBean.getStartTime())
                            + "-" + TimeUtil.getDateToStringday(discountBean.getEndTime()));
                }
            }

            return convertView;
        }

        // Holds the two sets of fields for the row layout's available and disabled halves; getView
        // fills one set and hides the other.
        class ViewHolder {
            private LinearLayout availableLayout;   //使用中

            private TextView discountMoneyTv;  //折扣金额
            private TextView discountConditionTv;  //使用条件
            private TextView discountTypeTv;  //优惠类型
            private TextView discountTimeTv;  //使用时间

            private LinearLayout disabledLayout; //过期及已使用

            private TextView disabledDiscountMoneyTv;  //折扣金额
            private TextView disabledDiscountConditionTv;  //使用条件
            private TextView disabledDiscountTypeTv;  //优惠类型
            private TextView disabledDiscountTimeTv;  //使用时间

            private ImageView disabledHasExpiredImg; //已过期
            public ViewHolder(View convertView) {
                availableLayout = (LinearLayout) convertView.findViewById(R.id.available_layout);
                discountMoneyTv = (TextView) convertView.findViewById(R.id.discount_money_tv);
                discountConditionTv = (TextView) convertView.findViewById(R.id.discount_condition_tv);
                discountTypeTv = (TextView) convertView.findViewById(R.id.discount_type_tv);
                discountTimeTv = (TextView) convertView.findViewById(R.id.discount_time_tv);

                disabledLayout = (LinearLayout) convertView.findViewById(R.id.disabled_layout);
                disabledDiscountMoneyTv = (TextView) convertView.findViewById(R.id.disabled_discount_money_tv);
                disabledDiscountConditionTv = (TextView) convertView.findViewById(R.id.disabled_discount_condition_tv);
                disabledDiscountTypeTv = (TextView) convertView.findViewById(R.id.disabled_discount_type_tv);
                disabledDiscountTimeTv = (TextView) convertView.findViewById(R.id.disabled_discount_time_tv);
            }
        }
    };
}
