/*
 * Lists one kind of message, chosen by the "type" extra from MessageActivity. For "wuliu" it loads
 * through MainBo.messageLogistics, and for "xitong" through MainBo.messageList. Each load appends
 * the parsed MessageList items to mList, which is also the adapter's backing list, and shows that
 * type's empty image when the list stays empty. MessageAdapter draws "xitong" rows as a goods row
 * or a notice row depending on each item's type, and draws every "wuliu" row as a goods row.
 * Tapping a row opens a coupon, article or order-detail screen, decided by the screen type and the
 * item type.
 */
package com.galronia.android.galronia.control.user.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.MainBo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.control.home.order.DiscountCouponActivity;
import com.galronia.android.galronia.control.user.useroder.OderListDetailActivity;
import com.galronia.android.galronia.entity.MessageList;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {

    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;

    /**
     * 消息列表
     */
    @FindViewById(id = R.id.notice_recyclerView)
    private RecyclerView mRecyclerView;

    /**
     * 物流信息 数据为空时显示
     */
    @FindViewById(id = R.id.empty_wuliu_img)
    private ImageView emptyWuliu;

    /**
     * 系统通知 数据为空时显示
     */
    @FindViewById(id = R.id.empty_xitong_img)
    private ImageView emptyXitong;

    private MessageAdapter adapter;

    /**
     * Page index sent with each request; it starts at 0 and is never changed in this class, so
     * only that page is fetched.
     */
    private int pageNum = 0;

    private String type;

    /**
     * The same list object backs the adapter and the click handler, so a click position indexes it
     * directly.
     */
    private List<MessageList> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initView();
        // Must run after initView: adapter stays null until initRecyclerView creates it, and
        // initListner calls a method on it.
        initListner();
    }

    private void initView() {
        // Read before the switch below; it drives the title, the loader and later the row binding
        // and click routing. Types other than the two cases get no title and no data.
        type = getIntent().getStringExtra("type");
        initRecyclerView();
        switch (type) {
            case "wuliu":
                title.setText("物流消息");
                getwuliuData();
                break;
            case "xitong":
                title.setText("系统通知");
                getXitongData();
                break;
        }
    }

    private void initRecyclerView() {
        mList = new ArrayList<>();
        // The adapter is built on mList itself, so later addAll calls on mList change the
        // adapter's data.
        adapter = new MessageAdapter(R.layout.item_message_list,mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 获取系统消息数据
     */
    private void getXitongData() {
        MainBo.messageList(pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<MessageList> mMessageList = result.getListObj(MessageList.class);
                    // Appends rather than replaces, then hands mList back to the adapter so the
                    // rows are rebuilt.
                    mList.addAll(mMessageList);
                    adapter.setNewData(mList);
                    // The empty image is shown only when no items are present after a successful
                    // response; a failed response leaves the visibility unchanged.
                    if (mList != null && mList.size() > 0) {
                        emptyXitong.setVisibility(View.GONE);
                    } else {
                        emptyXitong.setVisibility(View.VISIBLE);
                    }
                }else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * 获取物流消息数据
     */
    private void getwuliuData() {
        // Same flow as getXitongData, but the data comes from messageLogistics and the emptyWuliu
        // image is toggled instead.
        MainBo.messageLogistics(pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<MessageList> mMessageList = result.getListObj(MessageList.class);
                    mList.addAll(mMessageList);
                    adapter.setNewData(mList);
                    if (mList != null && mList.size() > 0) {
                        emptyWuliu.setVisibility(View.GONE);
                    } else {
                        emptyWuliu.setVisibility(View.VISIBLE);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * 消息详情
     */
    private void initListner() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageList messageList = mList.get(position);
                if (messageList != null) {
                    Intent intent = new Intent();
                    // For "xitong", the item type picks the target. "ticket" opens
                    // DiscountCouponActivity with no extras. "goods" opens ArticleDetailsActivity
                    // with goodsId as "articleId". "order" opens order detail with orderId and
                    // type "ORDER_ID". An empty or other type does nothing.
                    if ("xitong".equals(type)) {
                        if (!TextUtils.isEmpty(messageList.getType())) {
                            switch (messageList.getType()) {
                                case "ticket":
                                    intent.setClass(mActivity, DiscountCouponActivity.class);//优惠券界面
                                    startActivity(intent);
                                    break;
                                case "goods"://商品
                                    intent.setClass(mActivity, ArticleDetailsActivity.class);
                                    intent.putExtra("articleId", messageList.getGoodsId());
                                    startActivity(intent);
                                    break;
                                case "order"://订单
                                    intent.setClass(mActivity, OderListDetailActivity.class);
                                    intent.putExtra("orderId", messageList.getOrderId());
                                    intent.putExtra("type", "ORDER_ID");
                                    startActivity(intent);
                                    break;
                            }
                        }
                    } else {
                        // Every row on the "wuliu" screen opens the order detail for its orderId.
                        intent.setClass(mActivity, OderListDetailActivity.class);
                        intent.putExtra("orderId", messageList.getOrderId());
                        intent.putExtra("type", "ORDER_ID");
                        startActivity(intent);
                    }




                }
            }
        });
    }

    /**
     * A non-static inner class, so convert can read the activity's type field.
     */
    private class MessageAdapter extends BaseQuickAdapter<MessageList, BaseViewHolder> {

        public MessageAdapter(@LayoutRes int layoutResId, @Nullable List<MessageList> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MessageList item) {
            // Rows are recycled, so each bind sets both containers' visibility again rather than
            // relying on a fresh layout.
            LinearLayout goodsLl = helper.getView(R.id.item_message_goods);
            LinearLayout ticketsLl = helper.getView(R.id.message_tickets_ll);
            ImageView messageImg = helper.getView(R.id.message_img);
            ImageView messageNoticeImg = helper.getView(R.id.message_notice_img);
            // Every row shows createTime converted to text by TimeUtil.
            helper.setText(R.id.message_time_tv, TimeUtil.getTimeToString(item.getCreateTime()));
            if ("xitong".equals(type)) {
                // On the "xitong" screen, the "goods" and "order" types use the goods container;
                // every other type, including an empty one, uses the tickets container.
                if ("goods".equals(item.getType()) || "order".equals(item.getType())) {
                    goodsLl.setVisibility(View.VISIBLE);
                    ticketsLl.setVisibility(View.GONE);
                } else {
                    goodsLl.setVisibility(View.GONE);
                    ticketsLl.setVisibility(View.VISIBLE);
                }
                // In the tickets container, "ticket", "message", "getMembershipPoint" and
                // "rejectMsg" each set the white dialog background, show the notice icon with
                // their own image and set the title. "downgrade" uses a plain white background and
                // hides the icon.
                if (!TextUtils.isEmpty(item.getType())) {
                    //消息类型
                    switch (item.getType()) {
                        case "ticket"://优惠券
                            ticketsLl.setBackgroundResource(R.drawable.bg_dialog_white);
                            messageNoticeImg.setVisibility(View.VISIBLE);
                            messageNoticeImg.setImageResource(R.mipmap.ic_message_tickets);
                            helper.setText(R.id.message_tickets_tv, item.getTitle());
                            break;
                        case "goods"://商品
                        case "order"://订单
                            if (!TextUtils.isEmpty(item.getPicture())) {
                                // Loads the picture through GeekBitmap with ic_default as its
                                // placeholder.
                                GeekBitmap.display(messageImg, item.getPicture(), R.mipmap.ic_default);
                            } else {
                                // Cancels the recycled row's earlier load and puts back its
                                // ic_default placeholder.
                                Glide.clear(messageImg);
                            }
                            helper.setText(R.id.message_title_tv, item.getGoodsTitle());
                            helper.setText(R.id.message_content_tv, item.getTitle());
                            break;
                        case "message":
                            ticketsLl.setBackgroundResource(R.drawable.bg_dialog_white);
                            messageNoticeImg.setVisibility(View.VISIBLE);
                            messageNoticeImg.setImageResource(R.mipmap.ic_message_yztg);
                            helper.setText(R.id.message_tickets_tv, item.getTitle());
                            break;
                        case "getMembershipPoint":
                            ticketsLl.setBackgroundResource(R.drawable.bg_dialog_white);
                            messageNoticeImg.setVisibility(View.VISIBLE);
                            messageNoticeImg.setImageResource(R.mipmap.ic_message_shtg);
                            helper.setText(R.id.message_tickets_tv, item.getTitle());
                            break;
                        case "rejectMsg"://驳回
                            ticketsLl.setBackgroundResource(R.drawable.bg_dialog_white);
                            messageNoticeImg.setVisibility(View.VISIBLE);
                            messageNoticeImg.setImageResource(R.mipmap.ic_message_yzwcg);
                            helper.setText(R.id.message_tickets_tv, item.getTitle());
                            break;
                        case "downgrade":
                            ticketsLl.setBackgroundResource(R.color.white);
                            messageNoticeImg.setVisibility(View.GONE);
                            helper.setText(R.id.message_tickets_tv, item.getTitle());
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // "wuliu" rows always use the goods container, with the same picture handling and
                // text fields as the "goods" and "order" system rows.
                goodsLl.setVisibility(View.VISIBLE);
                ticketsLl.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.getPicture())) {
                    GeekBitmap.display(messageImg, item.getPicture(), R.mipmap.ic_default);
                } else {
                    Glide.clear(messageImg);
                }
                helper.setText(R.id.message_title_tv, item.getGoodsTitle());
                helper.setText(R.id.message_content_tv, item.getTitle());
            }

        }
    }
}
