/*
 * Shows one page-by-page list of the user's book-sending orders for a single SendBookEnum state,
 * with each order row holding a nested list of its books. newInstance stores the state in the
 * arguments and onCreate reads it back; initView wires the adapter, empty view, swipe refresh and
 * load-more. Becoming visible, a swipe refresh or a successful delete all go through initData,
 * which clears the list, resets pageNum to 0 and fetches again. Load-more calls getListData for
 * the next page, which appends the results. Taps on book rows go to ItemClickListener, which
 * either opens AddBookActivity or confirms and runs delBook.
 */
package com.galronia.android.galronia.control.home.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.TimeUtil;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Bookbo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.fragment.RecyclerViewFragmentAbs;
import com.galronia.android.galronia.dialog.BookDoneDialog;
import com.galronia.android.galronia.dialog.JudgeDialog;
import com.galronia.android.galronia.entity.SendBookInfo;
import com.galronia.android.galronia.enums.SendBookEnum;
import com.galronia.android.galronia.util.baseViewholder.CommonAdapter;
import com.galronia.android.galronia.util.baseViewholder.ViewHolder;
import com.galronia.android.galronia.view.EmptyView;
import com.galronia.android.galronia.view.NestedListView;

import java.util.ArrayList;
import java.util.List;

public class SendBookFragment extends RecyclerViewFragmentAbs {
    /**
     * Index of the next page to request: set to 0 by initData and advanced only after a page with
     * at least one order arrives, so a failed or empty page is asked for again on the next
     * load-more.
     */
    private int pageNum;

    public static SendBookFragment newInstance(SendBookEnum bookEnum) {
        Bundle args = new Bundle();
        args.putSerializable("SendBookEnum",bookEnum);
        SendBookFragment sendBookFragment = new SendBookFragment();
        sendBookFragment.setArguments(args);
        return sendBookFragment;
    }
    /**
     * Chooses both the state sent to the server and which parts of a row are shown (points row,
     * receiving code, discount source, delete area).
     */
    private SendBookEnum bookEnum;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookEnum = (SendBookEnum) getArguments().getSerializable("SendBookEnum");
    }
    /**
     * Holds every loaded order and backs mAdapter; it must be declared before mAdapter because
     * field initializers run in textual order, and the adapter would otherwise be built with null.
     */
    private List<SendBookInfo> data = new ArrayList<>();
    @Override
    public void initView() {
        initlistener();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Shown by the adapter while data is empty, for example before the first page arrives or
        // when the server has no orders.
        View empty=new EmptyView(mActivity,R.mipmap.ic_empty_sendbook,null);
        mAdapter.setEmptyView(empty);
        mAdapter.setOnLoadMoreListener(requestLoadMoreListener,mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        if (data!=null){
            data.clear();
            mAdapter.notifyDataSetChanged();
            pageNum=0;
            getListData();
        }
    }

    @Override
    public void onLazyInitView(Bundle mSaveInstanceState) {
        super.onLazyInitView(mSaveInstanceState);
    }

    /**
     * Reloads from page 0 each time the fragment becomes visible, so switching back to this tab
     * shows fresh data.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        initData();
    }

    private void initlistener() {
        refresh.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SendBookFragment.this.initData();
            }
        });
    }
    private void getListData(){
        Bookbo.sendBookList(bookEnum.getState(), pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // Stops the refresh spinner whether or not the request succeeded.
                refresh.setRefreshing(false);
                if (result.isSuccess()){
                    List<SendBookInfo> sendBookInfoList = result.getListObj(SendBookInfo.class);
                    // A null or empty page ends paging; pageNum is not advanced. setNewData also
                    // ends the pending load-more and turns it back on after a reload.
                    if (sendBookInfoList==null||sendBookInfoList.isEmpty()){
                        mAdapter.loadMoreEnd();
                    }else {
                        data.addAll(sendBookInfoList);
                        mAdapter.setNewData(data);
                        pageNum++;
                    }
                }else {
                    result.printErrorMsg();
                    mAdapter.loadMoreFail();
                }
            }
        });
    }
    /**
     * Fetches the next page using the current pageNum, so the pages follow each other only because
     * getListData advances it on success.
     */
    private BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            getListData();
        }
    };
    @SuppressLint("SetTextI18n")
    private BaseQuickAdapter mAdapter = new BaseQuickAdapter<SendBookInfo, BaseViewHolder>(R.layout.item_send_book, data) {
        @Override
        protected void convert(BaseViewHolder helper, SendBookInfo sendBookInfo) {
            NestedListView listView=helper.getView(R.id.list_view);
            // A new ItemAdapter is built on every bind, because the view holder may be reused for
            // a different order.
            ItemAdapter adapter=new ItemAdapter(mActivity, sendBookInfo.getBookOrderDetailList(), R.layout.item_send_book_list);
            listView.setAdapter(adapter);
            helper.getView(R.id.ll_point).setVisibility(bookEnum==SendBookEnum.received?View.VISIBLE:View.GONE);
            helper.setText(R.id.tv_point,"+"+sendBookInfo.getMembershipPoint()+"积分");
            final String point = String.valueOf(sendBookInfo.getMembershipPoint());
            helper.getView(R.id.ll_point).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new BookDoneDialog(mActivity, point).show();
                }
            });
            helper.setVisible(R.id.send_book_code,bookEnum!=SendBookEnum.audit);
            // Clears the text when there is no code, so a recycled row doesn't keep the previous
            // order's code.
            if (TextUtils.isEmpty(sendBookInfo.getReceivingCode())){
                helper.setText(R.id.send_book_code,"");
            }else {
                helper.setText(R.id.send_book_code,"收书码："+sendBookInfo.getReceivingCode());
            }
            // Formats createTime with TimeUtil.DEFAULT_DATE_FORMAT.
            helper.setText(R.id.send_book_time,TimeUtil.getDateToString(sendBookInfo.getCreateTime(),TimeUtil.DEFAULT_DATE_FORMAT));
        }
    };
    /**
     * Binds one book inside an order: title, category, price, picture, the reject badge and
     * reason, the discount label, and the delete area.
     */
    private class ItemAdapter extends CommonAdapter<SendBookInfo.BookOrderDetailListBean> {

        public ItemAdapter(Context context, List<SendBookInfo.BookOrderDetailListBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void convert(ViewHolder holder, final SendBookInfo.BookOrderDetailListBean bookOrderDetailListBean) {
            holder.setText(R.id.send_book_title,bookOrderDetailListBean.getTitle());
            holder.setText(R.id.send_book_category,"类别："+bookOrderDetailListBean.getCategoryName());
            holder.setText(R.id.send_book_price,"原价："+bookOrderDetailListBean.getPrice());
            ImageView titleImg=holder.getView(R.id.send_book_img);
            // Loading the picture is skipped when no picture is set.
            if (!TextUtils.isEmpty(bookOrderDetailListBean.getPicture())){
                GeekBitmap.display(titleImg,bookOrderDetailListBean.getPicture());
            }
            TextView reject_img=holder.getView(R.id.reject_img);
            TextView send_book_resaon=holder.getView(R.id.send_book_resaon);
            // Both branches set the visibility explicitly, because item views can be reused for
            // books in a different state.
            if ("reject".equals(bookOrderDetailListBean.getState())){
                reject_img.setVisibility(View.VISIBLE);
                send_book_resaon.setVisibility(View.VISIBLE);
            }else {
                reject_img.setVisibility(View.GONE);
                send_book_resaon.setVisibility(View.GONE);
            }
            // Tapping the reason shows the book's reject reason in a JudgeDialog.
            send_book_resaon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag){

                            }
                        }
                    }).setGoneCancle().show("未通过",bookOrderDetailListBean.getRejectReason());
                }
            });
            switch (bookEnum){
                case audit:
                    // In audit state the label comes from the cached user's discount rather than
                    // the book's: 100 shows "全价", while 85 gives 85/10.0 = 8.5 and shows "8.5折".
                    if (UserCache.getUser().getDiscount() == 100) {
                        holder.setText(R.id.send_book_discount, "全价");
                    } else {
                        holder.setText(R.id.send_book_discount,UserCache.getUser().getDiscount()/10.0+"折");
                    }
                    break;
                case done:
                    // In done and received states the label uses the book's own discount,
                    // truncated to int for the comparison: 10 shows "全价", while 8.5 shows "8.5折".
                    if ((int)bookOrderDetailListBean.getDiscount() == 10){
                        holder.setText(R.id.send_book_discount,"全价");
                    }else {
                        holder.setText(R.id.send_book_discount,bookOrderDetailListBean.getDiscount()+"折");
                    }
                    break;
                case received:
                    if ((int)bookOrderDetailListBean.getDiscount() == 10){
                        holder.setText(R.id.send_book_discount,"全价");
                    }else {
                        holder.setText(R.id.send_book_discount,bookOrderDetailListBean.getDiscount()+"折");
                    }
                    break;
            }
            // Deleting is offered only outside the received state.
            holder.getView(R.id.ll_del).setVisibility(bookEnum==SendBookEnum.received?View.GONE:View.VISIBLE);
            // Both views share one listener class, which tells them apart by view id.
            holder.getView(R.id.tv_del).setOnClickListener(new ItemClickListener(holder, bookOrderDetailListBean));
            holder.getView(R.id.item_layout).setOnClickListener(new ItemClickListener(holder, bookOrderDetailListBean));
        }
    }
    /**
     * Holds the book that a row was bound to, so a click acts on that book even after the list
     * changes.
     */
    private class ItemClickListener implements View.OnClickListener{
        ViewHolder holder;
        SendBookInfo.BookOrderDetailListBean item;

        private ItemClickListener(ViewHolder holder, SendBookInfo.BookOrderDetailListBean item) {
            this.holder = holder;
            this.item = item;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.item_layout:
                    // Only a rejected book in the done list opens AddBookActivity with that book;
                    // taps in other cases do nothing.
                    if (SendBookEnum.done == bookEnum &&"reject".equals(item.getState())){
                        AddBookActivity.actionStart(mActivity,item);
                    }
                    break;
                case R.id.tv_del:
                    // Deletion runs only after the user confirms in the dialog.
                    new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag){
                                delBook(item);
                            }
                        }
                    }).show("确定删除？");
                    break;
            }
        }


    }
    /**
     * Deletes one book by id; on success initData reloads from page 0 so the list reflects the
     * server, and on failure the list is left unchanged.
     */
    private void delBook(SendBookInfo.BookOrderDetailListBean item){
        Bookbo.sendBookDel(item.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()){
                    initData();
                }else {
                    result.printErrorMsg();
                }
            }
        });
    }

}
