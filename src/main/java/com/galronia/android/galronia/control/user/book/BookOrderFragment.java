/*
 * Shows a paged list of book rental orders filtered by the order state passed to newInstance, and
 * runs the actions each order allows. initData asks Bookbo for page pageNum of that state, appends
 * the rows to the shared data list and advances pageNum. Pull-to-refresh, becoming visible again
 * and a successful renewal or delete all go through refreshData, which empties the list and
 * restarts from page 0. The adapter's convert picks each row's buttons and time text from mEnum,
 * and every button routes to ItemOnClickListener, which opens the detail or evaluation screen or
 * calls the renew, return or delete service. Create the fragment through newInstance so that
 * initView finds the state argument.
 */
package com.galronia.android.galronia.control.user.book;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Bookbo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Orderbo;
import com.galronia.android.galronia.control.fragment.RecyclerViewFragmentAbs;
import com.galronia.android.galronia.control.user.useroder.EvaluateActivity;
import com.galronia.android.galronia.dialog.AttentionDialog;
import com.galronia.android.galronia.dialog.JudgeDialog;
import com.galronia.android.galronia.entity.BookListInfo;
import com.galronia.android.galronia.entity.GoodsBean;
import com.galronia.android.galronia.enums.OrderBookEnum;
import com.galronia.android.galronia.util.StringUtils;
import com.galronia.android.galronia.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class BookOrderFragment extends RecyclerViewFragmentAbs implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Index of the next page to request; it starts at 0, is reset by refreshData and moves on by
     * one only after a page that brought rows.
     */
    private int pageNum = 0;

    /**
     * Backing list handed to the adapter; pages are appended here, so the adapter and initData
     * share the same rows.
     */
    private List<BookListInfo> data = new ArrayList<>();

    /**
     * Stores the order state under the "mEnum" key, which initView reads back; initView expects
     * these arguments to be present.
     */
    public static BookOrderFragment newInstance(OrderBookEnum orderBookEnum) {

        Bundle args = new Bundle();
        args.putSerializable("mEnum",orderBookEnum);

        BookOrderFragment fragment = new BookOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rows are drawn from the shared data list; each bind reads mEnum at that moment, so initView
     * must set it before rows are bound.
     */
    private BaseQuickAdapter mAdapter = new BaseQuickAdapter<BookListInfo, BaseViewHolder>(R.layout.item_book_order, data) {
        @Override
        protected void convert(BaseViewHolder helper, BookListInfo item) {
            helper.setText(R.id.tv_state, item.getState().getText());
            ImageView icon = helper.getView(R.id.icon);
            GoodsBean goods = item.getGoods();
            if (goods != null){
                GeekBitmap.display(icon,goods.getPicture());
                helper.setText(R.id.tv_title,goods.getTitle());

                // The result is taken as signed: zero or more picks the remaining-time text, a
                // negative value picks the overdue text, and either way its absolute value is
                // shown, so -3 renders as 3 in the overdue string.
                int overTime = StringUtils.getOverTime(item.getCreateTime());
                helper.setText(R.id.tv_time, Html.fromHtml(getString(overTime >= 0
                        ? R.string.book_order_list_last_time : R.string.book_order_list_over_time,Math.abs(overTime))));
            }
            final View tv_time = helper.getView(R.id.tv_time);
            // The time line shows only in the waiting-return and overtime lists.
            tv_time.setVisibility(mEnum != null && (mEnum == OrderBookEnum.waitingReturn || mEnum == OrderBookEnum.overtime) ?  View.VISIBLE : View.GONE);
            //示例书籍 + 几册 + 规格
            helper.setText(R.id.tv_count,"X " +item.getNumber());
            // A row with no goods gets an empty spec text.
            helper.setText(R.id.tv_categoryName,item.getGoods() == null ? "" : item.getGoods().getSkuValue());

            View ctrLayout = helper.getView(R.id.ctrl_layout);
            // The action bar is hidden for the waiting-to-send and waiting-to-receive lists and
            // when no state is set; the buttons below then pick the action: return for overtime
            // and waiting-return, comment for waiting-comment, delete for done.
            ctrLayout.setVisibility(mEnum != null && mEnum != OrderBookEnum.waitingSend && mEnum != OrderBookEnum.waitReceive ? View.VISIBLE :  View.GONE);
            View ctr_waitingReturn = helper.getView(R.id.ctr_waitingReturn);
            ctr_waitingReturn.setVisibility(mEnum != null && (mEnum == OrderBookEnum.overtime || mEnum == OrderBookEnum.waitingReturn) ?  View.VISIBLE : View.GONE);
            View ctr_waitingComment = helper.getView(R.id.ctr_waitingComment);
            ctr_waitingComment.setVisibility(mEnum != null && mEnum == OrderBookEnum.waitingComment ?  View.VISIBLE : View.GONE);
            View ctr_del = helper.getView(R.id.ctr_del);
            ctr_del.setVisibility(mEnum != null && mEnum == OrderBookEnum.done ?  View.VISIBLE : View.GONE);
            View ctr_renew = helper.getView(R.id.ctr_renew);
            //没续租过 才可以续租
            ctr_renew.setVisibility(mEnum != null && mEnum == OrderBookEnum.waitingReturn && item.getReletDay() <= 0 ? View.VISIBLE : View.GONE);
            // Listeners are rebuilt on every bind so each one holds the item now shown in the
            // recycled row; a single listener class handles all buttons by view id.
            ctr_renew.setOnClickListener(new ItemOnClickListener(helper,item));
            ctr_waitingReturn.setOnClickListener(new ItemOnClickListener(helper,item));
            ctr_waitingComment.setOnClickListener(new ItemOnClickListener(helper,item));
            ctr_del.setOnClickListener(new ItemOnClickListener(helper,item));

            helper.getView(R.id.layout_main).setOnClickListener(new ItemOnClickListener(helper,item));
        }
    };

    private OrderBookEnum mEnum;

    @Override
    public void initView() {
        Bundle arguments = getArguments();
        // The state decides both the query in initData and the buttons in convert; a null state
        // makes initData skip loading.
        mEnum = (OrderBookEnum) arguments.getSerializable("mEnum");

        refresh.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        refresh.setOnRefreshListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // Reaching the end of the list calls onLoadMoreRequested, which fetches the page at
        // pageNum.
        mAdapter.setOnLoadMoreListener(this,mRecyclerView);

        // Shown by the adapter whenever data holds no rows, for example right after refreshData
        // clears it.
        EmptyView emptyView = new EmptyView(mActivity,R.mipmap.bg_empty_oderlist, null);
        mAdapter.setEmptyView(emptyView);

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads from page 0 every time the fragment becomes visible, so coming back from the
        // detail or evaluation screen shows current states.
        refreshData();
    }

    @Override
    public void initData() {
        if (mEnum != null) {
            // pageNum is read when the request is sent and changes only in the callback, so after
            // a refresh reset the request asks for page 0.
            Bookbo.bookOrderList(pageNum, mEnum.getState(),new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    // Stops the pull-to-refresh spinner for every reply, whether it carries rows,
                    // nothing or an error.
                    refresh.setRefreshing(false);
                    if (result.isSuccess()) {
                        List<BookListInfo> listObj = result.getListObj(BookListInfo.class);
                        if (listObj != null && !listObj.isEmpty()) {
                            // setNewData also ends the pending load-more and turns it back on
                            // after a refresh.
                            data.addAll(listObj);
                            mAdapter.setNewData(data);
                            pageNum++;
                        } else {
                            // A null or empty page ends paging: pageNum stays where it is and the
                            // adapter stops asking for more.
                            mAdapter.loadMoreEnd();
                        }
                    }else{
                        result.printErrorMsg();
                        // pageNum was not advanced, so the next load-more request asks for the
                        // same page again.
                        mAdapter.loadMoreFail();
                    }
                }
            });
        }
    }

    /**
     * Clears the rows and notifies so the old list disappears at once, resets to page 0, shows the
     * spinner and fetches; the reply then refills data from scratch.
     */
    private void refreshData() {
        data.clear();
        mAdapter.notifyDataSetChanged();
        pageNum = 0;
        refresh.setRefreshing(true);
        initData();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onLoadMoreRequested() {
        initData();
    }

    /**
     * Built per row with that row's item; onClick branches on the clicked view's id.
     */
    private class ItemOnClickListener implements View.OnClickListener {
        BaseViewHolder helper;
        BookListInfo item;
        private ItemOnClickListener(BaseViewHolder helper, BookListInfo bookListInfo){
            this.helper = helper;
            this.item = bookListInfo;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.layout_main://查看详情
                    // Opens the order detail for this row's order id.
                    BookOrderDetailActivity.actionStart(mActivity,item.getOrderId(), "ORDER_ID");
                    break;
                case R.id.ctr_renew://续租
                    // The dialog is kept in a field so the success dialog's callback can close it;
                    // the renew dialog stays open until the user confirms that success dialog or
                    // closes it.
                    bookRenewDialog = new BookRenewDialog(mActivity, new BookRenewDialog.BookRenewDialogCallback() {
                        @Override
                        public void select(int day) {
                            // day is 1 to 7, as chosen in BookRenewDialog, and is sent as a
                            // string; nothing is sent for an order without an id.
                            if (!TextUtils.isEmpty(item.getOrderId())) {
                                showProgressDialog();
                                Bookbo.bookRelet(item.getOrderId(),String.valueOf(day),new NewResultCallBack() {
                                    @Override
                                    public void onResultSuccess(int what, Result result) {
                                        dismissProgressDialog();
                                        if (result.isSuccess()){
                                            // Reloads the list from page 0 so the row reflects the
                                            // renewal.
                                            onRefresh();
                                            new AttentionDialog(mActivity)
                                                    .setIconRes(R.mipmap.ic_book_od_create)
                                                    .setContent("续租成功")
                                                    .setDialogCallback(new AttentionDialog.AttentionDialogCallback() {
                                                        @Override
                                                        public void select(boolean isConfirm) {
                                                            if (isConfirm){
                                                                bookRenewDialog.dismiss();
                                                            }
                                                        }
                                                    }).show();
                                        }else{
                                            // On failure the progress dialog is already gone and
                                            // the renew dialog stays open for another try.
                                            result.printErrorMsg();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    bookRenewDialog.show();
                    break;
                case R.id.ctr_waitingReturn://未归还
                    bookReturn(item.getOrderId());
                    break;
                case R.id.ctr_waitingComment://已收货
                    // Evaluation opens only for rows that have goods; the order id is passed with
                    // "ORDER_ID" as type and the book source flag.
                    if (item.getGoods() != null){
                        Intent intent = new Intent(mActivity, EvaluateActivity.class);
                        intent.putExtra("orderId",item.getOrderId());
                        intent.putExtra("type","ORDER_ID");
                        intent.putExtra("typeFrom", EvaluateActivity.FROM_BOOK);
                        startActivity(intent);
                    }
                    break;
                case R.id.ctr_del://删除已完成的
                    // Deletion runs only after the user confirms in the dialog; on success a toast
                    // shows and the list reloads from page 0.
                    new JudgeDialog(mActivity)
                            .setCallBack(new JudgeDialog.JudgeDialogCallback() {
                                @Override
                                public void select(Boolean flag) {
                                    if (flag){
                                        Orderbo.orderDel(item.getOrderId(),new NewResultCallBack() {
                                            @Override
                                            public void onResultSuccess(int what, Result result) {
                                                if (result.isSuccess()) {
                                                    PrintUtil.toastMakeText("删除成功");
                                                    refreshData();
                                                } else {
                                                    result.printErrorMsg();
                                                }
                                            }
                                        });
                                    }
                                }
                            }).setCommitText("确定")
                            .show("确定删除订单吗？");
                    break;
            }
        }
    }

    /**
     * Holds the latest renew dialog; each renew click replaces it with a new one.
     */
    private BookRenewDialog bookRenewDialog;

    /**
     * Requests a return for the order; an empty id sends nothing and shows no progress dialog.
     */
    private void bookReturn(String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            showProgressDialog();
            Bookbo.bookReturn(orderId,new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    dismissProgressDialog();
                    if (result.isSuccess()) {
                        // The reply's data is shown under the return-code label; when it is empty
                        // no dialog appears.
                        String data = result.getData();
                        if (!TextUtils.isEmpty(data)){
                            JudgeDialog judgeDialog = new JudgeDialog(mActivity);
                            judgeDialog.getTitleTv().setText("请将书籍归还至收货驿站");
                            judgeDialog.getTitleTv().setVisibility(View.VISIBLE);
                            judgeDialog.getTitleTv().setTextColor(Color.parseColor("#666666"));
                            judgeDialog.getDesTv().setText("还书码");
                            judgeDialog.getDesTv().setVisibility(View.VISIBLE);
                            judgeDialog.getDesTv().setTextColor(Color.parseColor("#666666"));
                            // The code is spaced out by getStringSpacing and drawn large and
                            // colored; the cancel view is hidden.
                            judgeDialog.getMessageTv().setText(StringUtils.getStringSpacing(data));
                            judgeDialog.getMessageTv().setTextColor(Color.parseColor("#ed7e7d"));
                            judgeDialog.getMessageTv().setTextSize(30);
                            judgeDialog.getMessageTv().setVisibility(View.VISIBLE);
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
}
