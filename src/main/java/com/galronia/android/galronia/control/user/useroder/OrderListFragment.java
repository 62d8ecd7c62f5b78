/*
 * Shows one tab of the user's orders as a paged list filtered by the OrderListEnum passed to
 * newInstance, and lets the user act on each order. createList asks Orderbo.orderList for page
 * pagerNumber and appends the results to data, a list shared with MyAdapter. Pull-to-refresh,
 * initData and handler messages 1 and 2 all clear data, reset pagerNumber to 0 and fetch again.
 * MyAdapter draws each order and shows the action buttons that fit its state, and
 * ItemClickListener turns a tap into a screen launch or a confirmed server call. initView must run
 * before initData, because initData uses mAdapter and listView.
 */
package com.galronia.android.galronia.control.user.useroder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Orderbo;
import com.galronia.android.galronia.control.home.order.PayOrderActivity;
import com.galronia.android.galronia.dialog.JudgeDialog;
import com.galronia.android.galronia.dialog.ReceiveDialog;
import com.galronia.android.galronia.entity.OrderListInfo;
import com.galronia.android.galronia.enums.DeliveryTypeEnum;
import com.galronia.android.galronia.enums.OrderListEnum;
import com.galronia.android.galronia.enums.OrderStateEnum;
import com.galronia.android.galronia.util.StringUtils;
import com.galronia.android.galronia.util.baseViewholder.CommonAdapter;
import com.galronia.android.galronia.util.baseViewholder.ViewHolder;

import in.srain.cube.views.loadmore.DefaultLoadMore;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends GeekFragment {
    private MyAdapter mAdapter;
    private View viewRoot;
    /**
     * Next page index to request; reset to 0 on every reload and set from the server's pageNum
     * after each response that carries a load-more view.
     */
    private int pagerNumber;
    private OrderListEnum mEnum;
    /**
     * Keeps the "all" tab from loading more than once during view creation; other tabs load only
     * when initData is called from outside.
     */
    private boolean isFirst = true;

    /**
     * The same list object is handed to MyAdapter in initView, so it must be changed in place
     * (clear/addAll) rather than reassigned, or the adapter would keep drawing the old list.
     */
    private List<OrderListInfo> data = new ArrayList<>();


    @FindViewById(id= R.id.list_view)
    private LoadMoreListView listView;
    @FindViewById(id = R.id.opinion_swiplayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.oder_receive_tv)
    private TextView receiveTv;
    @FindViewById(id = R.id.oderlist_empty)
    private ImageView emptyImg;
    /**
     * Sent as the "type" extra to the detail, after-sale and evaluate screens.
     */
    private final String ORDER_ID="ORDER_ID";
    public OrderListFragment() {
        pagerNumber = 0;
    }



    /**
     * onCreate reads the enum back under the same "OrderListEnum" key, so a fragment must be built
     * through this method; without arguments, getArguments() returns null and onCreate fails.
     */
    public static OrderListFragment newInstance(OrderListEnum orderListEnum) {
        Bundle args = new Bundle();
        args.putSerializable("OrderListEnum",orderListEnum);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         mEnum= (OrderListEnum) getArguments().getSerializable("OrderListEnum");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The built view is kept across onCreateView calls; it is detached from its old parent
        // first, because Android refuses to add a view that still has a parent.
        if (viewRoot != null) {
            ViewGroup parent = (ViewGroup) viewRoot.getParent();
            if (parent != null) {
                parent.removeView(viewRoot);
            }
        } else {
            viewRoot = setContentView(inflater, R.layout.fragment_order_list,container);
            initView();
            // Only the "all" tab fetches here, once; the other tabs wait for UserOderActivity to
            // call initData when they are selected.
            if (OrderListEnum.all == mEnum && isFirst){
                initData();
                isFirst = false;
            }
            initlistener();
        }

        return viewRoot;
    }

    private void initlistener() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        // A pull-down reloads the list from page 0 through initData.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    public void initView() {
        data = new ArrayList<OrderListInfo>();
        mAdapter = new MyAdapter(mActivity, data, R.layout.item_order);
        listView.setLoadMoreHandler(loadMoreHandler);
        listView.setAdapter(mAdapter);
    }

    /**
     * Fired by the list when the user scrolls to its end; listView.post runs createList later on
     * the UI thread, after the current callback returns.
     */
    private LoadMoreHandler loadMoreHandler = new LoadMoreHandler() {
        @Override
        public void onLoadMore(final DefaultLoadMore loadMore) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    createList(loadMore);
                }
            });
        }
    };

    /**
     * Empties the shown list right away, then fetches page 0; the list's own load-more view is
     * passed so paging state is updated by the response.
     */
    public void initData(){
        if (data!=null) {
            data.clear();
            pagerNumber = 0;
            mAdapter.notifyDataSetChanged();
            createList(listView.getLoadMoreView());
        }
    }
    /**
     * One fetch for the current tab's state at page pagerNumber; the callback stops the refresh
     * spinner, appends the page, switches between list and empty image, and advances paging.
     */
    private void createList(final DefaultLoadMore loadMoreView) {
            Orderbo.orderList(pagerNumber, mEnum.getState(), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (result.isSuccess()) {
                        List<OrderListInfo> listObjAll = result.getListObj(OrderListInfo.class);
                        // A non-empty page is appended and the list shown; on the waitReceive tab
                        // the receive banner receiveTv is also shown.
                        if (listObjAll !=null && !listObjAll.isEmpty()){
                            data.addAll(listObjAll);
                            listView.setVisibility(View.VISIBLE);
                            emptyImg.setVisibility(View.GONE);
                            if (mEnum == OrderListEnum.waitReceive){
                                receiveTv.setVisibility(View.VISIBLE);
                            }
                        }else {
                            listView.setVisibility(View.GONE);
                            emptyImg.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        result.printErrorMsg();
                    }
                    // Runs after both success and failure, so a failed first load with nothing in
                    // data still ends on the empty image.
                    if (pagerNumber == 0 && data.isEmpty()){
                        listView.setVisibility(View.GONE);
                        emptyImg.setVisibility(View.VISIBLE);
                    }else if(mEnum == OrderListEnum.waitReceive){
                        receiveTv.setVisibility(View.VISIBLE);
                    }
                    // The next page comes from the server's pageNum, not a local counter: pageNum
                    // 0 with totalPage 3 gives pagerNumber 1 and loadComplete(true); pageNum 2
                    // gives pagerNumber 3, and 3 < 3 is false, so no more pages are offered.
                    if (null != loadMoreView) {
                        pagerNumber = result.getPageNum() + 1;
                        loadMoreView.loadComplete(pagerNumber < result.getTotalPage());
                    }
                }
            });
    }

    /**
     * Binds each OrderListInfo to an item_order row: goods info, summary lines, price and the
     * per-state action buttons.
     */
    private class MyAdapter extends CommonAdapter<OrderListInfo> {
        public MyAdapter(Context context, List<OrderListInfo> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final OrderListInfo item) {
            holder.setText(R.id.tv_order_type, item.getCategoryName());
            holder.setText(R.id.tv_order_state, item.getState().getState());
            ImageView icon = holder.getView(R.id.icon);
            // Picture, title, SKU, price and count come from the goods record and are set only
            // when it exists; the picture is loaded only when its URL is non-empty.
            if (item.getGoods()!=null) {
                if (!TextUtils.isEmpty(item.getGoods().getPicture())) {
                    GeekBitmap.display(icon, item.getGoods().getPicture());
                }
                holder.setText(R.id.tv_order_name, item.getGoods().getTitle());
                holder.setText(R.id.tv_sku, item.getGoods().getSkuValue());
                holder.setText(R.id.tv_goods_price, StringUtils.currencyFormat(item.getGoods().getPrice()));
                holder.setText(R.id.tv_number, "X" + item.getGoods().getNumber());
            }
            itemSetVisibility(holder,item);

            holder.getView(R.id.oder_item_layout).setOnClickListener(new ItemClickListener(item));
            TextView oder_total = holder.getView(R.id.oder_total);
            TextView tv_price = holder.getView(R.id.tv_price);//状态颜色

            // After-sales orders show the order id as a service number, the state notice, the
            // creation time as hour-minute and the label "申请时间" in grey, and they hide the total
            // block; all other orders show count, delivery type, freight and price in red.
            if (OrderStateEnum.afterSalesAudio.equals(item.getState())|| OrderStateEnum.afterSalesDeal.equals(item.getState())){
                holder.setText(R.id.tv_count,"");
                holder.setText(R.id.oder_deliveryType,"服务单号："+item.getOrderId());
                holder.setText(R.id.oder_freight,item.getState().getStateNotice());
                holder.setText(R.id.tv_price, TimeUtil.getDateToString(item.getCreateTime(),TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
                holder.setText(R.id.oder_preferentialPrice,"申请时间");
                tv_price.setTextColor(Color.parseColor("#666666"));
                oder_total.setVisibility(View.GONE);
            }else{
                holder.setText(R.id.tv_count,"共"+item.getNumber()+"件商品");
                holder.setText(R.id.oder_deliveryType,"配送方式："+ item.getDeliveryType().getType());
                if (!TextUtils.isEmpty(item.getWeightPrice()+"")) {
                    holder.setText(R.id.oder_freight,"运费：" + StringUtils.currencyFormat(item.getWeightPrice()));
                }
                holder.setText(R.id.tv_price, StringUtils.currencyFormat(item.getTotalPrice()));

                // When a discount is present, the shown price is total minus discount, e.g. total
                // 100 and discount 20 show 80, and the discount line appears.
                if (!TextUtils.isEmpty(item.getPreferentialPrice()+"")) {
                    holder.setText(R.id.oder_preferentialPrice,"已优惠："+ StringUtils.currencyFormat(item.getPreferentialPrice()));
                    holder.setText(R.id.tv_price,StringUtils.currencyFormat(item.getTotalPrice()-item.getPreferentialPrice()));
                }
                tv_price.setTextColor(Color.parseColor("#da2c28"));
                oder_total.setVisibility(View.VISIBLE);
            }

        }

        /**
         * All nine action buttons are hidden first and then only the ones for the order's state
         * are shown, so every bind starts from the same hidden state.
         */
        private void itemSetVisibility(ViewHolder holder,OrderListInfo item){
            TextView tv_cancel= holder.getView(R.id.tv_cancel);
            TextView tv_unpaid = holder.getView(R.id.tv_unpaid);
            TextView tv_logistics = holder.getView(R.id.tv_logistics);
            TextView tv_Recive= holder.getView(R.id.tv_Recive);
            TextView tv_del= holder.getView(R.id.tv_del);
            TextView tv_detail = holder.getView(R.id.tv_detail);
            TextView tv_service = holder.getView(R.id.tv_service);
            TextView tv_aftersale = holder.getView(R.id.tv_aftersale);
            TextView tv_evaluate= holder.getView(R.id.tv_evaluate);

            tv_cancel.setVisibility(View.GONE);
            tv_logistics.setVisibility(View.GONE);
            tv_unpaid.setVisibility(View.GONE);
            tv_Recive.setVisibility(View.GONE);
            tv_del.setVisibility(View.GONE);
            tv_detail.setVisibility(View.GONE);
            tv_service.setVisibility(View.GONE);
            tv_aftersale.setVisibility(View.GONE);
            tv_evaluate.setVisibility(View.GONE);
            // Each button gets a new listener bound to this row's order, so a tap always acts on
            // the order now shown; tv_detail gets no listener here.
            tv_cancel.setOnClickListener(new ItemClickListener(item));
            tv_unpaid.setOnClickListener(new ItemClickListener(item));
            tv_logistics.setOnClickListener(new ItemClickListener(item));
            tv_Recive.setOnClickListener(new ItemClickListener(item));
            tv_del.setOnClickListener(new ItemClickListener(item));
            tv_service.setOnClickListener(new ItemClickListener(item));
            tv_evaluate.setOnClickListener(new ItemClickListener(item));
            tv_aftersale.setOnClickListener(new ItemClickListener(item));


            // State to buttons: unpaid shows pay; waitingSend and waitComfirm show detail;
            // waitReceive shows receive; done, closed and cancelled states show delete;
            // after-sales in progress shows service; pendingEvaluation shows after-sale and
            // evaluate.
            switch (item.getState()){
                case unpaid://待付款:付款
                    tv_unpaid.setVisibility(View.VISIBLE);
                    break;
                case waitingSend://待发货
                case waitComfirm://待确认
                    tv_detail.setVisibility(View.VISIBLE);
                    break;
                case waitReceive://待收货
                    // Self-pickup orders have nothing to track, so receive and detail are shown
                    // without logistics; other delivery types show receive and logistics.
                    if (item.getDeliveryType() == DeliveryTypeEnum.self){
                        tv_Recive.setVisibility(View.VISIBLE);
                        tv_logistics.setVisibility(View.GONE);
                        tv_detail.setVisibility(View.VISIBLE);
                    }else {
                        tv_Recive.setVisibility(View.VISIBLE);
                        tv_logistics.setVisibility(View.VISIBLE);
                    }
                    break;
                case afterSalesAudio://售后:售后审核
                case afterSalesDeal://售后:售后处理
                    tv_service.setVisibility(View.VISIBLE);
                    break;
                case afterSalesDone://售后:完成
                case done://已完成
                    tv_del.setVisibility(View.VISIBLE);
                    break;
                case afterSalesClose://售后:关闭
                case close://已关闭
                case cancle:
                    tv_del.setVisibility(View.VISIBLE);
                    break;
                case pendingEvaluation://待评价
                    tv_aftersale.setVisibility(View.VISIBLE);
                    tv_evaluate.setVisibility(View.VISIBLE);
                    break;
                default:
            }
        }
    }

    /**
     * One listener class serves the row and all its buttons, branching on the tapped view's id; a
     * new Intent is built on each tap.
     */
    private class ItemClickListener implements View.OnClickListener{
        OrderListInfo item;
        Intent intent;
        public ItemClickListener(OrderListInfo item) {
            this.item = item;
        }
        @Override
        public void onClick(View v) {
            intent =new Intent();
            switch (v.getId()){
                // The detail screen opens only when the order has goods, since startActivity sits
                // inside the goods check.
                case R.id.oder_item_layout:
                    intent.setClass(mActivity,OderListDetailActivity.class);
                    intent.putExtra("orderId",item.getOrderId());
                    intent.putExtra("type",ORDER_ID);
                    intent.putExtra("totalNumStr",item.getNumber());
                    if (item.getGoods()!=null){
                        intent.putExtra("imgUrl",item.getGoods().getPicture());
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_unpaid:
                    intent.setClass(mActivity,PayOrderActivity.class);
                    // The payable amount uses the same discount rule as the list price, so both
                    // show the same figure.
                    if (!TextUtils.isEmpty(item.getPreferentialPrice()+"")){
                        intent.putExtra("totalAmount","合计："+StringUtils.currencyFormat(item.getTotalPrice()-item.getPreferentialPrice()));
                    }else{
                        intent.putExtra("totalAmount","合计："+StringUtils.currencyFormat(item.getTotalPrice()));
                    }
                    intent.putExtra("data",item.getOrderId());
                    intent.putExtra("flag",false);
                    startActivity(intent);
                    break;
                case R.id.tv_del:
                    // Deletion runs only after the user confirms in JudgeDialog; on success,
                    // message 2 makes the handler reload the tab from page 0.
                    new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag) {
                                Orderbo.orderDel(item.getOrderId(), new NewResultCallBack() {
                                    @Override
                                    public void onResultSuccess(int what, Result result) {
                                        if (result.isSuccess()){
                                            PrintUtil.toastMakeText("删除成功");
                                            Message message = handler.obtainMessage();
                                            message.what = 2;
                                            handler.sendMessage(message);
                                        }else {
                                            result.printErrorMsg();
                                        }
                                    }
                                });
                            }
                        }
                    }).setCommitText("确定").show("确定删除订单吗？");

                    break;
                case R.id.tv_logistics:
                    intent.setClass(mActivity,LogisticsActivity.class);
                    intent.putExtra("logisticsNo",item.getLogisticsNo());
                    intent.putExtra("logisticscompany",item.getLogisticsCompany());
                    intent.putExtra("totalNumStr",item.getNumber());
                    if (item.getGoods()!=null){
                        intent.putExtra("imgUrl",item.getGoods().getPicture());
                    }
                    startActivity(intent);
                    break;
                case R.id.tv_Recive:
                    // Confirming receipt follows the same confirm-then-reload path as delete, then
                    // opens ReceiveDialog for the same order id.
                    new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag) {
                                Orderbo.orderConfirm(item.getOrderId(), new NewResultCallBack() {
                                    @Override
                                    public void onResultSuccess(int what, Result result) {
                                        if (result.isSuccess()){
                                            PrintUtil.toastMakeText("确认收货成功");
                                            Message message = handler.obtainMessage();
                                            message.what = 2;
                                            handler.sendMessage(message);
                                            new ReceiveDialog(mActivity,item.getOrderId()).show();
                                        }else {
                                            result.printErrorMsg();
                                        }
                                    }
                                });
                            }
                        }
                    }).setCommitText("确认收货").show("请仔细确认商品无误后收获，是否确认收货？");
                    break;
                case R.id.tv_service://进入售后化详情
                    intent.setClass(mActivity,AfterSaleDetailActivity.class);
                    intent.putExtra("orderId",item.getOrderId());
                    intent.putExtra("DeliveryType",item.getDeliveryType().getType());
                    startActivity(intent);
                    break;
                case R.id.tv_aftersale:
                    intent.setClass(mActivity,AfterSaleApplyActivity.class);
                    intent.putExtra("orderId",item.getOrderId());
                    intent.putExtra("type",ORDER_ID);
                    startActivity(intent);
                    break;
                case R.id.tv_evaluate:
                    intent.setClass(mActivity,EvaluateActivity.class);
                    intent.putExtra("orderId",item.getOrderId());
                    intent.putExtra("type",ORDER_ID);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment; messages 1
     * and 2 both do what initData does: clear, reset to page 0 and fetch again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://加载数据
                case 2://刷新数据

                    data.clear();
                    mAdapter.notifyDataSetChanged();
                    pagerNumber = 0;
                    createList(listView.getLoadMoreView());
                    break;
            }
        }
    };


}
