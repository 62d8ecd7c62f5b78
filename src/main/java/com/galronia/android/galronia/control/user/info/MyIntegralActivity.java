/*
 * Shows the user's membership point balance, the deduction rate and a paged history of point
 * records. onCreate loads the user info and page 0 of the history. Pull-to-refresh resets pageNum
 * to 0 and reloads, and reaching the end of the list loads the next page while pageNum is below
 * the total page count from the last answer. integralList is shared with the adapter, and
 * getmemberPoint keeps it in step with pageNum. The title bar's right-hand text opens an
 * explanation page in WebActivity.
 */
package com.galronia.android.galronia.control.user.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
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
import com.galronia.android.galronia.entity.Integral;
import com.galronia.android.galronia.entity.User;
import com.galronia.android.galronia.util.baseViewholder.CommonAdapter;
import com.galronia.android.galronia.util.baseViewholder.ViewHolder;

import in.srain.cube.views.loadmore.DefaultLoadMore;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralActivity extends BaseActivity {

    @FindViewById(id = R.id.no_title_Tv)
    private TextView mNoTitleTv;
    @FindViewById(id = R.id.no_more_Tv)
    private TextView mNoMoreTv;
    @FindViewById(id = R.id.integral_tv)
    private TextView mIntegralTv;
    @FindViewById(id = R.id.integral_discount)
    private TextView mDiscountTv;
    @FindViewById(id = R.id.integral_listview)
    private LoadMoreListView mIntegralListview;
    @FindViewById(id = R.id.swiperefrsh)
    private SwipeRefreshLayout swipeRefreshLayout;
    private IntegralAdapter adapter;
    /**
     * Total page count from the last successful history answer. It is zero until then, so
     * load-more reports the end if asked before the first page arrives.
     */
    private int totalCount;
    /**
     * Zero-based index of the next history page; it equals the number of pages loaded with rows.
     */
    private int pageNum = 0;
    /**
     * Backing list of the adapter; changes here show only after notifyDataSetChanged.
     */
    private List<Integral> integralList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        initView();
        initListener();
        // The two requests run independently, so the balance and the history may arrive in either
        // order.
        getUserInfo();
        getmemberPoint();
    }

    private void getUserInfo() {
        Userbo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    User user = result.getObj(User.class);
                    // Appending an empty string turns the point count into text for setText.
                    mIntegralTv.setText(user.getMembershipPoint() + "");
                    // Example: a discount of 10 shows a line saying that 10% of the order total is
                    // deducted in points.
                    mDiscountTv.setText("每次以订单总额的" + user.getMemshipDiscount() + "%扣除积分");
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void initView() {
        mNoTitleTv.setText("我的积分");
        mNoMoreTv.setText("积分说明");
        mNoMoreTv.setVisibility(View.VISIBLE);
        mNoMoreTv.setTextColor(Color.WHITE);
        adapter = new IntegralAdapter(mActivity, integralList, R.layout.item_integral);
        mIntegralListview.setAdapter(adapter);
    }

    private void initListener() {
        mNoMoreTv.setOnClickListener(onClickListener);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 0. The list is cleared only when that page's answer
                // arrives, so old rows stay visible until then.
                pageNum = 0;
                getmemberPoint();
            }
        });
        mIntegralListview.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(DefaultLoadMore loadMore) {
                // Example: with totalCount 3 and pageNum 2, page 2 is requested; at pageNum 3 the
                // end prompt shows instead.
                if (totalCount > pageNum) {
                    getmemberPoint();
                    loadMore.loadComplete(true);
                } else {
                    PrintUtil.toastMakeText("已加载完");
                    loadMore.loadComplete(false);
                }
            }
        });
    }

    /**
     * Loads page pageNum. On page 0 the list is cleared on any response, even a failed one.
     * pageNum advances only when a page brings rows, so an empty page does not move the counter.
     * An answer for a page other than pageNum, as after a refresh or a second load of the same
     * page, is dropped.
     */
    private void getmemberPoint() {
        // The page is captured so the answer can be matched against pageNum when it arrives.
        final int page = pageNum;
        Userbo.membershipPointer(page, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // The refresh spinner stops on every answer, including a dropped or failed one.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (page != pageNum) {
                    return;
                }
                if (pageNum == 0) {
                    integralList.clear();
                    adapter.notifyDataSetChanged();
                }
                if (result.isSuccess()) {
                    List<Integral> integralLists = result.getListObj(Integral.class);
                    // totalCount is updated even when the page is empty, so load-more uses the
                    // newest total.
                    totalCount = result.getTotalPage();
                    if (integralLists != null && integralLists.size() > 0) {
                        integralList.addAll(integralLists);
                        pageNum++;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Handles only the title bar's right-hand text; other ids fall through to default.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.no_more_Tv:
                    Intent intent = new Intent();
                    intent.setClass(mActivity, WebActivity.class);
                    // The extras give WebActivity a web-page type, the address to load and the
                    // screen title.
                    intent.putExtra("type", "web");
                    intent.putExtra("jumpUrl", "https://api.app.example/web/membership_point_intro.htm");
                    intent.putExtra("title", "积分说明");
                    mActivity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    private class IntegralAdapter extends CommonAdapter<Integral> {

        public IntegralAdapter(Context context, List<Integral> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Integral item) {
            holder.setText(R.id.item_integral_title, item.getTitle());
            // Any type other than "spend", including null, is shown as income.
            if ("spend".equals(item.getType())) {
                holder.setText(R.id.item_integral_type, "支出");
            } else {
                holder.setText(R.id.item_integral_type, "收入");
            }
            holder.setText(R.id.item_integral_cont, item.getScore() + "积分");
            // createTime is formatted with TimeUtil's default year format.
            holder.setText(R.id.item_integral_time, TimeUtil.getDateToString(item.getCreateTime(),
                    TimeUtil.DEFAULT_YEAR_FORMAT));
        }
    }

}
