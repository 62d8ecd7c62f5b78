/*
 * Lists the user's favourite goods in a two-column grid with paged loading, pull-to-refresh and an
 * empty-state image. Every load goes through initData, which requests page mPageNum; a successful
 * non-empty response appends to mList and advances mPageNum. Page 0 clears the list first, so
 * refresh and returning from details both reset mPageNum to 0 before calling it. Tapping an item
 * opens ArticleDetailsActivity for result, and on return the list is rebuilt from scratch, so
 * changes made on the details screen show up.
 */
package com.galronia.android.galronia.control.home.article;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Articlebo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.entity.ArticleListBean;
import com.galronia.android.galronia.view.itemdecoration.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity {

    @FindViewById(id = R.id.no_title_Tv)
    private TextView titleTv;
    @FindViewById(id = R.id.notice_recyclerView)
    private RecyclerView mRecyclerView;
    @FindViewById(id = R.id.opinion_swiplayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.collection_empty)
    private ImageView empty;
    private CollectAdapter adapter;
    /**
     * Shared with CollectAdapter, whose constructor passes it to super; it must be created before
     * the adapter, which initView guarantees.
     */
    private List<ArticleListBean> mList;
    /**
     * Zero-based page to request next; it advances only when a non-empty page arrives.
     */
    private int mPageNum = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_notice);
        setTitle();
        // initView must come first, because initData and initListener both use the adapter it
        // creates.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        // Load-more calls initData with the current mPageNum, which is already the next page to
        // fetch.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                initData();
            }
        }, null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleListBean articleListBean = (ArticleListBean) adapter.getItem(position);
                Intent intent = new Intent(mActivity, ArticleDetailsActivity.class);
                // The id is turned into a String by concatenating it with an empty string.
                intent.putExtra(ArticleDetailsActivity.ARTICLEID, "" + articleListBean.getId());
                // Request code 0 is what onActivityResult checks to trigger a full reload.
                startActivityForResult(intent, 0);
            }
        });

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting to page 0 makes initData clear the list before adding the response.
                mPageNum = 0;
                initData();
            }
        });
    }

    private void setTitle() {
        titleTv.setText("我的收藏");
    }


    private void initView() {
        mList = new ArrayList<>();
        adapter = new CollectAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(mActivity, new int[]{android.R.attr.listDivider}));
    }

    private void initData() {
        Articlebo.favorite_goods(mPageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // The spinner stops on every response, whether it succeeded or failed.
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The clear happens before the success check, so a failed first-page request also
                // leaves the list empty.
                if (mPageNum == 0) {
                    mList.clear();
                    adapter.notifyDataSetChanged();
                }
                if (result.isSuccess()) {
                    List<ArticleListBean> listObj = result.getListObj(ArticleListBean.class);
                    if (listObj == null || listObj.isEmpty()) {
                        // An empty page ends load-more; mPageNum is not advanced, so a later
                        // refresh starts from 0 again.
                        adapter.loadMoreEnd();
                    } else {
                        mList.addAll(listObj);
                        adapter.setNewData(mList);
                        ++mPageNum;
                    }

                    // The empty-state image is shown only when no items are held after this
                    // response.
                    if (mList != null && mList.size() > 0) {
                        empty.setVisibility(View.GONE);
                    } else {
                        adapter.notifyDataSetChanged();
                        empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the details screen triggers the reload, including a back press.
        if(requestCode == 0){
            mList.clear();
            adapter.notifyDataSetChanged();
            mPageNum = 0;
            initData();
        }
    }

    private class CollectAdapter extends BaseQuickAdapter<ArticleListBean, BaseViewHolder> {

        public CollectAdapter() {
            super(R.layout.item_article_list, mList);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, ArticleListBean articleListBean) {
            // A null item leaves the row's views unchanged.
            if (articleListBean != null) {

                ImageView coverImg = viewHolder.getView(R.id.item_article_cover_img);
                TextView articleDiscountTv = viewHolder.getView(R.id.item_article_list_discount_tv);
                GeekBitmap.display(coverImg, articleListBean.getPicture(), R.mipmap.ic_default);
                viewHolder.setText(R.id.item_article_content_tv, articleListBean.getTitle());
                viewHolder.setText(R.id.item_article_list_original_tv, articleListBean.getPrice());

                // The struck-through market price appears only when it is present and differs from
                // the price. For example, price "99" and market "129" shows "¥ 129" with a line
                // through it, while equal values hide the view.
                if (!TextUtils.isEmpty(articleListBean.getMarketPrice()) && !articleListBean.getPrice().equals(articleListBean.getMarketPrice())) {
                    articleDiscountTv.setVisibility(View.VISIBLE);
                    articleDiscountTv.setText("¥ " + articleListBean.getMarketPrice());
                    // OR-ing the flag keeps the paint's other flags intact.
                    articleDiscountTv.getPaint().setFlags(articleDiscountTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    articleDiscountTv.setVisibility(View.GONE);
                }

                viewHolder.setText(R.id.item_article_list_sold_tv, "已售出 " + articleListBean.getSales());
            }
        }
    }
}
