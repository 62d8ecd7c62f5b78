/*
 * Shows the detail of one book-sharing order and offers only the actions that fit its state.
 * onCreate reads the order id and type from the launching intent. onResume fetches the detail
 * through Orderbo.orderDetail on every resume, so the screen refreshes after returning from
 * another screen or after a renewal. Each response is kept in detail, and setView fills the
 * delivery, pickup, timeline, state, action buttons and first book item from it. Clicks go through
 * onClick, which calls Bookbo or Orderbo to renew, return or delete, opens EvaluateActivity for
 * review, or shows a service dialog.
 */
package com.galronia.android.galronia.control.user.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Bookbo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Orderbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.user.useroder.EvaluateActivity;
import com.galronia.android.galronia.dialog.AttentionDialog;
import com.galronia.android.galronia.dialog.JudgeDialog;
import com.galronia.android.galronia.dialog.ServiceDialog;
import com.galronia.android.galronia.entity.ArticleListBean;
import com.galronia.android.galronia.entity.CategoryGoodsListBean;
import com.galronia.android.galronia.entity.OrderDetail;
import com.galronia.android.galronia.enums.OrderBookEnum;
import com.galronia.android.galronia.enums.OrderStateEnum;
import com.galronia.android.galronia.util.StringUtils;

public class BookOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * initView reads these view fields right after setContentView, so they must be bound by then;
     * the ids come from activity_book_order_detail.
     */
    @FindViewById(id = R.id.img_book)
    private ImageView mIcon;
    @FindViewById(id = R.id.tv_book_name)
    private TextView mBookName;
    @FindViewById(id = R.id.tv_categoryName)
    private TextView mBookCategoryName;
    @FindViewById(id = R.id.tv_count)
    private TextView mBookCount;
    @FindViewById(id = R.id.tv_book_time)
    private TextView mBookLastTime;
    @FindViewById(id = R.id.tv_state)
    private TextView mTvState;
    @FindViewById(id = R.id.tv_over_time)
    private TextView mTvOverTime;
    @FindViewById(id = R.id.tv_ctr_renew)
    private TextView mTvCtrRenew;   // 申请续租
    @FindViewById(id = R.id.tv_ctrl_back)   //申请归还
    private TextView mTvCtrlBack;
    @FindViewById(id = R.id.tv_ctrl_review)
    private TextView mTvCtrlReview;   //评价
    @FindViewById(id = R.id.tv_ctrl_del)
    private TextView mTvCtrlDel;   //删除订单

    @FindViewById(id = R.id.tv_user_name)
    private TextView mTvUserName;

    @FindViewById(id = R.id.tv_user_address)
    private TextView mTvUserAddress;

    @FindViewById(id = R.id.tv_user_mobile)
    private TextView mTvUserMobile;

    @FindViewById(id = R.id.tv_dark_name)
    private TextView mTvDarkName;

    @FindViewById(id = R.id.tv_dark_mobile)
    private TextView mTvDarkMobile;
    @FindViewById(id = R.id.tv_remark)
    private TextView mTvRemark;

    @FindViewById(id = R.id.tv_dark_code)
    private TextView mTvDarkCode;
    @FindViewById(id = R.id.tv_dark_time)
    private TextView mTvDarkTime;

    @FindViewById(id = R.id.layout_dak)
    private View mLayoutDak;
    @FindViewById(id = R.id.layout_ctrl)
    private RelativeLayout mLayoutCtrl;
    @FindViewById(id = R.id.layout_state)
    private RelativeLayout mLayoutState;
    @FindViewById(id = R.id.layout_over_time)
    private LinearLayout mLayoutOverTime;
    @FindViewById(id = R.id.layout_spec)
    private LinearLayout mLayoutSpec;

    @FindViewById(id = R.id.no_title_Tv)
    private TextView mNoTitleTv;
    @FindViewById(id = R.id.more_img)
    private ImageView mMoreImg;

    /**
     * orderId is the key for every request made here and for the review screen; inteType is only
     * passed on to the detail request. Both are null if the extras are absent, and only bookReturn
     * and the renewal callback check orderId for emptiness before sending.
     */
    private String orderId;
    private String inteType;
    /**
     * Created on the first renewal click and reused afterwards, so its callback keeps acting on
     * the same orderId.
     */
    private BookRenewDialog bookRenewDialog;

    /**
     * Replaced by each successful detail response; it stays null until the first one arrives, and
     * setView does nothing while it is null.
     */
    private OrderDetail detail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_order_detail);
        // Keys must match those written in actionStart.
        orderId = getIntent().getStringExtra("orderId");
        inteType = getIntent().getStringExtra("inteType");
        initView();
    }

    /**
     * Builds the intent with the two extras onCreate expects; starting the screen through this
     * helper keeps the key names in step.
     */
    public static void actionStart(Context context, String orderId, String inteType) {
        Intent starter = new Intent(context, BookOrderDetailActivity.class);
        starter.putExtra("orderId", orderId);
        starter.putExtra("inteType", inteType);
        context.startActivity(starter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the order each time the screen comes back
        // to the front, for example after EvaluateActivity finishes, so the state and buttons
        // follow server-side changes.
        initData();
    }

    /**
     * Static header text and click wiring, done once because none of it depends on order data.
     */
    private void initView() {
        mNoTitleTv.setText("共享详情");
        mMoreImg.setImageResource(R.mipmap.ic_service);
        mMoreImg.setVisibility(View.VISIBLE);
        mMoreImg.setOnClickListener(this);
        mTvCtrRenew.setOnClickListener(this);
        mTvCtrlBack.setOnClickListener(this);
        mTvCtrlReview.setOnClickListener(this);
        mTvCtrlDel.setOnClickListener(this);
    }

    private void initData() {
        // The request is asynchronous. setView runs only on a successful result; a failure only
        // prints the error and leaves the previous content on screen.
        Orderbo.orderDetail(inteType,orderId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    detail = result.getObj(OrderDetail.class);
                    setView();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void setView() {
        if (detail == null)
            return;

        if (detail.getOrder() != null) {
            // Cleared first because setView runs on every resume and after each renewal; without
            // this, the timeline rows would be appended again on each refresh.
            mLayoutSpec.removeAllViews();
            OrderDetail.OrderBean orderBean = detail.getOrder();
            mTvUserName.setText("收货人： " + orderBean.getDeliveryName());
            mTvUserAddress.setText("收货地址：" + orderBean.getDeliveryAddress());
            mTvUserMobile.setText(orderBean.getDeliveryTel());

            mTvDarkCode.setText(StringUtils.getStringSpacing(orderBean.getPickupCode()));
            mTvRemark.setText(orderBean.getMark());

            // Each timeline row is a separately inflated item_book_order_detail_spec TextView with
            // full width and a fixed height of 25 converted by Window.toPx. Three rows are always
            // added: order number, creation time and sharing time, and the last two are both
            // formatted from createTime.
            TextView mTvSpec = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_book_order_detail_spec, null);
            mTvSpec.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Window.toPx(25f)));
            mTvSpec.setText("订单编号：" + orderBean.getOrderId());
            mLayoutSpec.addView(mTvSpec);

            mTvSpec = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_book_order_detail_spec, null);
            mTvSpec.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Window.toPx(25f)));
            mTvSpec.setText("创建时间：" + TimeUtil.getDateToStringss(orderBean.getCreateTime()));
            mLayoutSpec.addView(mTvSpec);

            mTvSpec = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_book_order_detail_spec, null);
            mTvSpec.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Window.toPx(25f)));
            mTvSpec.setText("共享时间：" + TimeUtil.getDateToStringss(orderBean.getCreateTime()));
            mLayoutSpec.addView(mTvSpec);

            // Optional rows are added only when their timestamp is positive, so zero means the
            // event has not happened. They appear in a fixed order: receipt, renewal, return,
            // overtime. The overtime row also shows totalPrice as the deducted deposit.
            if (orderBean.getSendTime() > 0) {
                mTvSpec = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_book_order_detail_spec, null);
                mTvSpec.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Window.toPx(25f)));
                mTvSpec.setText("收货时间：" + TimeUtil.getDateToStringss(orderBean.getSendTime()));
                mLayoutSpec.addView(mTvSpec);
            }
            if (orderBean.getReletTime() > 0) {
                mTvSpec = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_book_order_detail_spec, null);
                mTvSpec.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT), Window.toPx(25f)));
                mTvSpec.setText("续租时间：" + TimeUtil.getDateToStringss(orderBean.getReletTime()) + " 续租" + orderBean.getReletDay() + "天");
                mLayoutSpec.addView(mTvSpec);
            }

            if (orderBean.getDoneTime() > 0) {
                mTvSpec = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_book_order_detail_spec, null);
                mTvSpec.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT), Window.toPx(25f)));
                mTvSpec.setText("还书时间：" + TimeUtil.getDateToStringss(orderBean.getDoneTime()));
                mLayoutSpec.addView(mTvSpec);
            }
            if (orderBean.getOverTime() > 0) {
                mTvSpec = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_book_order_detail_spec, null);
                mTvSpec.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT), Window.toPx(25f)));
                mTvSpec.setText("超时时间：" + TimeUtil.getDateToStringss(orderBean.getOverTime()) + "   扣除" + orderBean.getTotalPrice() + "元押金");
                mLayoutSpec.addView(mTvSpec);
            }

            // The overtime banner and the state bar exclude each other: an overtime order shows
            // the banner, and every other state shows the state bar. The banner text is built even
            // when the banner is hidden.
            mLayoutOverTime.setVisibility(OrderStateEnum.overtime == orderBean.getState() ? View.VISIBLE : View.GONE);
            mTvOverTime.setText(Html.fromHtml(getString(R.string.book_order_detail_over_time,
                    String.valueOf(Math.abs(StringUtils.getOverTime(orderBean.getCreateTime()))),
                    String.valueOf(orderBean.getTotalPrice()))));

            mLayoutState.setVisibility(OrderStateEnum.overtime == orderBean.getState() ? View.GONE : View.VISIBLE);
            // While the order waits for return, the state text embeds the absolute day count that
            // getOverTime gives for createTime; every other state uses the enum's own book text.
            if (orderBean.getState() == OrderStateEnum.waitingReturn) {
                mTvState.setText(Html.fromHtml(getString(R.string.book_order_detail_wait_return, String.valueOf(Math.abs(StringUtils.getOverTime(orderBean.getCreateTime()))))));
            } else {
                mTvState.setText(orderBean.getState().getBookStateText());
            }

            // The action bar is hidden in the two pre-delivery states, where the pickup block is
            // shown instead. In the other states, only the buttons whose state matches become
            // visible, so an overtime order shows the bar with no buttons.
            mLayoutCtrl.setVisibility(orderBean.getState() == OrderStateEnum.waitingSend ||
                orderBean.getState() == OrderStateEnum.waitReceive ? View.GONE : View.VISIBLE);

            mTvCtrlDel.setVisibility(orderBean.getState() == OrderStateEnum.done ? View.VISIBLE : View.GONE);
            mTvCtrlReview.setVisibility(orderBean.getState() == OrderStateEnum.waitingComment ? View.VISIBLE : View.GONE);
            mTvCtrlBack.setVisibility(orderBean.getState() == OrderStateEnum.waitingReturn ? View.VISIBLE : View.GONE);
            // Renewal is offered only while the order waits for return and reletDay is zero or
            // less. Once a renewal is recorded with a positive day count, the next refresh hides
            // the button.
            mTvCtrRenew.setVisibility(orderBean.getState() == OrderStateEnum.waitingReturn && orderBean.getReletDay() <= 0 ? View.VISIBLE : View.GONE);

            // The pickup block is visible in exactly the two states where the action bar is
            // hidden.
            mLayoutDak.setVisibility(orderBean.getState() == OrderStateEnum.waitReceive || orderBean.getState() == OrderStateEnum.waitingSend ? View.VISIBLE : View.GONE);
        }

        if (detail.getServicePoint() != null) {
            OrderDetail.ServicePoint servicePoint = detail.getServicePoint();
            mTvDarkName.setText(servicePoint.getName());
            mTvDarkMobile.setText(servicePoint.getMobile());
            mTvDarkTime.setText(servicePoint.getStartTime() + "-" + servicePoint.getEndTime() + "是最优取书时间，建议您在此时段取书");

            // When either hours string from the service point is empty, a fixed default window is
            // shown instead. Either branch replaces the text set just above.
            if (!TextUtils.isEmpty(servicePoint.getStartTime()) && !TextUtils.isEmpty(servicePoint.getEndTime())) {
                mTvDarkTime.setText("到达您选择的低呀专属特派员输入取书码取书，" + servicePoint.getStartTime() + "~" + servicePoint.getEndTime() + "是最优取书时间哦");
            } else {
                mTvDarkTime.setText("到达您选择的低呀专属特派员输入取书码取书，7:00~18.00是最优取书时间哦");
            }

        }
        // Only the first goods item of the first category is shown. Each list is checked for null
        // and emptiness before indexing, so a missing list leaves the book views unchanged.
        if (detail.getCategoryGoodsList() != null && !detail.getCategoryGoodsList().isEmpty() && detail.getCategoryGoodsList().get(0).getGoodsList() != null && !detail.getCategoryGoodsList().get(0).getGoodsList().isEmpty()) {
            ArticleListBean articleListBean = detail.getCategoryGoodsList().get(0).getGoodsList().get(0);
            GeekBitmap.display(mIcon, articleListBean.getPicture());
            mBookName.setText(articleListBean.getTitle());
            mBookCategoryName.setText(detail.getCategoryGoodsList().get(0).getGoodsList().get(0).getSkuValue());
            mBookCount.setText("X " + articleListBean.getNumber());

            int overTime = StringUtils.getOverTime(articleListBean.getCreateTime());
            // A non-negative day count picks the time-left string and a negative one picks the
            // overdue string. Both get the absolute value, so -3 reads as 3 days overdue.
            mBookLastTime.setText(Html.fromHtml(getString(overTime >= 0 ? R.string.book_order_list_last_time : R.string.book_order_list_over_time,
                    Math.abs(overTime))));

            //超时或待归还时显示
            mBookLastTime.setVisibility(OrderBookEnum.overtime.getState().equals(articleListBean.getState()) ||
                    OrderBookEnum.waitingReturn.getState().equals(articleListBean.getState())
                    ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 申请归还
     */
    private void bookReturn() {

        // An empty orderId makes the click do nothing, with no message shown.
        if (!TextUtils.isEmpty(orderId)) {
            // The callback dismisses the progress dialog on both success and failure.
            showProgressDialog();
            Bookbo.bookReturn(orderId, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    dismissProgressDialog();
                    if (result.isSuccess()) {
                        // The response data is the return code; a successful response with empty
                        // data shows no dialog.
                        final String data = result.getData();
                        if (!TextUtils.isEmpty(data)) {
                            JudgeDialog judgeDialog = new JudgeDialog(mActivity);
                            judgeDialog.getTitleTv().setText("请将书籍归还至收货驿站");
                            judgeDialog.getTitleTv().setVisibility(View.VISIBLE);
                            judgeDialog.getTitleTv().setTextColor(Color.parseColor("#666666"));
                            judgeDialog.getDesTv().setText("还书码");
                            judgeDialog.getDesTv().setVisibility(View.VISIBLE);
                            judgeDialog.getDesTv().setTextColor(Color.parseColor("#666666"));
                            // The code is spaced by StringUtils.getStringSpacing, as the pickup
                            // code is, and shown in large text.
                            judgeDialog.getMessageTv().setText(StringUtils.getStringSpacing(data));
                            judgeDialog.getMessageTv().setTextColor(Color.parseColor("#ed7e7d"));
                            judgeDialog.getMessageTv().setTextSize(30f);
                            judgeDialog.getMessageTv().setVisibility(View.VISIBLE);
                            // The cancel button is hidden, so the dialog offers only its confirm
                            // action.
                            judgeDialog.getEscTv().setVisibility(View.GONE);
                            judgeDialog.show();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ctr_renew://申请续租
                // Lazy creation; later clicks show the same dialog instance.
                if (bookRenewDialog == null)
                    bookRenewDialog = new BookRenewDialog(mActivity, new BookRenewDialog.BookRenewDialogCallback() {
                        @Override
                        public void select(int day) {
                            // day comes from the renewal dialog and is sent as a string; the
                            // request is skipped when orderId is empty.
                            if (!TextUtils.isEmpty(orderId)) {
                                showProgressDialog();
                                Bookbo.bookRelet(orderId, String.valueOf(day), new NewResultCallBack() {
                                    @Override
                                    public void onResultSuccess(int what, Result result) {
                                        dismissProgressDialog();
                                        if (result.isSuccess()) {
                                            // Reloading adds the renewal row to the timeline and
                                            // hides the renew button, because reletDay is now set.
                                            initData();
                                            new AttentionDialog(mActivity).setIconRes(R.mipmap.ic_book_od_create).setContent("续租成功").setDialogCallback(new AttentionDialog.AttentionDialogCallback() {
                                                @Override
                                                public void select(boolean isConfirm) {
                                                    // The renew dialog stays open behind the success
                                                    // notice, and this code closes it only when the
                                                    // notice is confirmed.
                                                    if (isConfirm)
                                                        bookRenewDialog.dismiss();
                                                }
                                            }).show();

                                        } else {
                                            result.printErrorMsg();
                                        }
                                    }
                                });
                            }
                        }
                    });
                bookRenewDialog.show();
                break;

            case R.id.tv_ctrl_del: //删除订单
                // Deletion needs confirmation; nothing is sent when the dialog reports false.
                new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                    @Override
                    public void select(Boolean flag) {
                        if (flag) {
                            Orderbo.orderDel(orderId, new NewResultCallBack() {
                                @Override
                                public void onResultSuccess(int what, Result result) {
                                    if (result.isSuccess()) {
                                        // The screen closes on success because the order no longer
                                        // exists. Unlike renewal and return, this request shows no
                                        // progress dialog.
                                        finish();
                                        PrintUtil.toastMakeText("删除成功");
                                    } else {
                                        result.printErrorMsg();
                                    }
                                }
                            });
                        }
                    }
                }).setCommitText("确定").show("确定删除订单吗？");
                break;
            case R.id.tv_ctrl_review://评价
                // These extras tell EvaluateActivity that orderId is an order id and that the
                // request comes from the book flow. On return, onResume reloads the order.
                Intent intent = new Intent(mActivity, EvaluateActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", "ORDER_ID");
                intent.putExtra("typeFrom", EvaluateActivity.FROM_BOOK);
                startActivity(intent);
                break;
            case R.id.tv_ctrl_back: //申请归还
                bookReturn();
                break;
            case R.id.more_img:
                // Reached from the header service icon wired in initView.
                new ServiceDialog(mActivity).show();
                break;
        }
    }


}
