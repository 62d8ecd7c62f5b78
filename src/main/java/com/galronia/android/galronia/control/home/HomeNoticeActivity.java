/*
 * Shows the announcement board as a paged list: each request asks for page mPageNum, and a
 * successful non-empty reply appends its rows and moves mPageNum forward. Pull-to-refresh resets
 * mPageNum to 0 so the next reply replaces the list, and the adapter's load-more callback asks for
 * the next page. Each request remembers the page it asked for, which lets replies that a refresh
 * has overtaken be dropped. Tapping a row opens a web page, a content page, a goods list or a
 * single item, chosen by the notice's type.
 */
package com.galronia.android.galronia.control.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.galronia.android.galronia.control.WebActivity;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.control.home.article.HotGoodsActivity;
import com.galronia.android.galronia.entity.NoticeBean;

import java.util.ArrayList;
import java.util.List;

public class HomeNoticeActivity extends BaseActivity {
    @FindViewById(id = R.id.notice_recyclerView)
    private RecyclerView mRecyclerView;
    @FindViewById(id = R.id.opinion_swiplayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.no_title_Tv)
    private TextView titleTv;
    @FindViewById(id = R.id.notice_empty)
    private ImageView emptyImg;
    /**
     * The same list instance backs the adapter; rows are only added to it or cleared, and it is
     * never replaced by another list.
     */
    private List<NoticeBean> mList;
    private NoticeAdapter adapter;
    /**
     * Index of the next page to request; 0 means the next reply replaces the list, and after two
     * non-empty pages it is 2.
     */
    private int mPageNum = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_notice);
        setTitle();
        initView();
        initData();
        initListener();
    }

    /**
     * 设置标题
     */
    private void setTitle() {
        titleTv.setText("公告板");
    }


    private void initView() {
        // mList is created before the adapter because the adapter's constructor hands it to
        // BaseQuickAdapter as its data.
        mList = new ArrayList<>();
        adapter = new NoticeAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
    }

    private void initListener() {
        adapter.setOnLoadMoreListener(mRequestLoadMoreListener, null);
        adapter.setOnItemClickListener(onItemClickListener);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the response clear the list before adding the new rows,
                // and drops a load-more reply still on its way.
                mPageNum = 0;
                initData();
            }
        });
    }

    /**
     * 网络请求获取公告板数据列表
     */
    private void initData() {
        // Captures the page for this request so the reply can be checked against mPageNum when it
        // arrives. Example: a load-more for page 2 is pending, a refresh sets mPageNum to 0, and
        // the page-2 reply then sees 2 != 0 and is ignored.
        final int pageNum = mPageNum;
        MainBo.main_announcement_list(pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // A reply for a page other than the one now due comes from a request that a
                // pull-to-refresh has overtaken, and is dropped.
                if (pageNum != mPageNum) {
                    return;
                }
                // Stops the refresh spinner whether the request succeeded or failed.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A successful first page replaces the list; a failed request leaves it as it was.
                if (mPageNum == 0 && result.isSuccess()) {
                    mList.clear();
                    adapter.notifyDataSetChanged();
                }
                if (result.isSuccess()) {
                    List<NoticeBean> listObj = result.getListObj(NoticeBean.class);
                    // An empty or missing page means there are no more rows, so load-more is
                    // marked finished and mPageNum stays where it is.
                    if (listObj == null || listObj.isEmpty()) {
                        adapter.loadMoreEnd();
                    } else {
                        mList.addAll(listObj);
                        adapter.setNewData(mList);
                        // Advances only after rows arrive, so a failed page is requested again on
                        // the next load.
                        mPageNum++;
                    }
                    // The empty-state image follows the list size after a successful reply; after
                    // a failure it keeps its last state.
                    if (mList != null && mList.size() > 0) {
                        emptyImg.setVisibility(View.GONE);
                    } else {
                        emptyImg.setVisibility(View.VISIBLE);
                    }
                } else {
                    result.printErrorMsg();
                    // Marks load-more failed so the user can retry the page.
                    adapter.loadMoreFail();
                }
            }
        });
    }


    /**
     * 适配器
     */
    private class NoticeAdapter extends BaseQuickAdapter<NoticeBean, BaseViewHolder> {
        public NoticeAdapter() {
            super(R.layout.item_notice, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeBean item) {
            ImageView noticeImg = helper.getView(R.id.notice_img);
            // Creation time is formatted by TimeUtil, and the picture falls back to ic_default
            // while loading or on error.
            helper.setText(R.id.notice_time_tv, TimeUtil.getTimeToString(item.getCreateTime()));
            helper.setText(R.id.notice_content_tv, item.getTitle());
            GeekBitmap.display(noticeImg, item.getPicture(), R.mipmap.ic_default);
        }
    }

    /**
     * 上拉加载
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Uses the current mPageNum, which already points one past the last page loaded.
            initData();
        }
    };

    /**
     * item点击
     */
    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The position indexes mList directly, since mList is the adapter's own data list.
            NoticeBean noticeBean = mList.get(position);
            Intent intent = new Intent();
            if (noticeBean != null) {
                switch (noticeBean.getType()) {
                    // web passes the notice's jump URL and content passes the notice id; both open
                    // WebActivity with a type extra and the title.
                    case "web":
                        intent.setClass(mActivity, WebActivity.class);
                        intent.putExtra("type", "web");
                        intent.putExtra("jumpUrl", "" + noticeBean.getJumpUrl());
                        intent.putExtra("title", noticeBean.getTitle());
                        mActivity.startActivity(intent);
                        break;
                    case "content":
                        intent.setClass(mActivity, WebActivity.class);
                        intent.putExtra("type", "content");
                        intent.putExtra("contentId", "" + noticeBean.getId());
                        intent.putExtra("title", noticeBean.getTitle());
                        mActivity.startActivity(intent);
                        break;
                    case "recommendGoods":
                        // goodsId is a comma-separated list: "12,15" gives two ids and opens the
                        // goods list keyed by the notice id, while "12" gives one and opens that
                        // item's detail page. An empty goodsId splits into one empty string and
                        // takes the single-item branch.
                        String[] goodsIds = noticeBean.getGoodsId().split(",");
                        if (goodsIds.length > 1) {
                            HotGoodsActivity.actionStart(mActivity, noticeBean.getTitle(), "index", noticeBean.getId());
                        } else {
                            intent.setClass(mActivity, ArticleDetailsActivity.class);
                            intent.putExtra("articleId", goodsIds[0]);
                            startActivity(intent);
                        }
                        break;
                }
            }
        }
    };

}
