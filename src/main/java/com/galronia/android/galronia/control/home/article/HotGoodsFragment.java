/*
 * Shows a two-column, pull-to-refresh, load-more grid of goods for one category, with an optional
 * banner as list header. newInstance stores the category and banner type as arguments, and
 * onCreate reads them back. onCreateView builds the view tree once and reuses it afterwards; the
 * banner is requested only on that first build. Goods pages are requested on each visibility, on
 * each load-more and on each refresh. initData and its callback share pageNum and the data list: a
 * successful, non-empty page is appended and pageNum advances, while refresh resets pageNum to 0
 * so the next success replaces the rows.
 */
package com.galronia.android.galronia.control.home.article;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.Window;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Articlebo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.control.BaseFragment;
import com.galronia.android.galronia.entity.AnnouncementListBean;
import com.galronia.android.galronia.entity.ArticleListBean;
import com.galronia.android.galronia.entity.GoodsCategoryListBean;
import com.galronia.android.galronia.view.CommonMZBannerView;
import com.galronia.android.galronia.view.itemdecoration.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HotGoodsFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener{
    protected View rootView;
    protected RecyclerView mRecyclerView;
    protected LinearLayout mainLayout;
    protected SwipeRefreshLayout refresh;
    /**
     * The same list object backs mAdapter, so rows are changed by mutating it in place.
     */
    private List<ArticleListBean> data = new ArrayList<>();
    private GoodsCategoryListBean bean;
    private String bannerType;
    /**
     * Zero-based number of the next page to request; it only advances after a page is appended.
     */
    private int pageNum = 0;
    /**
     * adapter
     */
    private BaseQuickAdapter mAdapter = new BaseQuickAdapter<ArticleListBean,BaseViewHolder>(R.layout.item_article_list,data){
        @Override
        protected void convert(BaseViewHolder viewHolder, ArticleListBean articleListBean) {
            ImageView coverImg = viewHolder.getView(R.id.item_article_cover_img);
            TextView articleDiscountTv = viewHolder.getView(R.id.item_article_list_discount_tv);
            // The query string asks the image host to fill-crop to 175×142 dp converted to pixels,
            // auto-orient, and re-encode at quality 90. The default icon is shown while loading or
            // on failure.
            GeekBitmap.display(coverImg,articleListBean.getPicture() + "?x-oss-process=image/resize,m_fill,w_" + Window.toPx(175) + ",h_" + Window.toPx(142) + ",limit_0/auto-orient,0/quality,q_90",R.mipmap.ic_default);
            viewHolder.setText(R.id.item_article_content_tv,articleListBean.getTitle());
            viewHolder.setText(R.id.item_article_list_original_tv,articleListBean.getPrice());
            // The struck-through market price appears only when it is present and differs from the
            // price. For example, price "99" and market price "129" shows "¥ 129" struck through,
            // while "99" and "99" hides it.
            if(TextUtils.isEmpty(articleListBean.getMarketPrice()) || articleListBean.getPrice().equals(articleListBean.getMarketPrice())){
                articleDiscountTv.setVisibility(View.GONE);
            }else{
                articleDiscountTv.setVisibility(View.VISIBLE);
                articleDiscountTv.setText("¥ " + articleListBean.getMarketPrice());
                // The strike flag is ORed into the existing paint flags so other flags are kept.
                articleDiscountTv.getPaint().setFlags(articleDiscountTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            viewHolder.setText(R.id.item_article_list_sold_tv,"已售出 " + articleListBean.getSales());
            // Only the cover image opens the detail page, which is passed the item id as a string.
            coverImg.setOnClickListener(new ItemClick(articleListBean));
        }
    };

    /**
     * onclick
     */
    private class ItemClick implements View.OnClickListener {
        ArticleListBean articleListBean;

        private ItemClick(ArticleListBean articleListBean) {
            this.articleListBean = articleListBean;
        }

        @Override
        public void onClick(View v) {
            ArticleDetailsActivity.actionStart(mActivity,String.valueOf(articleListBean.getId()));
        }
    }

    /**
     * The fragment must be created here, because onCreate reads both arguments and would fail on a
     * null argument bundle.
     */
    public static HotGoodsFragment newInstance(GoodsCategoryListBean bean, String type) {

        Bundle args = new Bundle();
        args.putSerializable("bean",bean);
        args.putSerializable("bannerType",type);
        HotGoodsFragment fragment = new HotGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later view creation the cached tree is detached from its old parent first, since
        // Android refuses to add a view that already has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }else{
            rootView = setContentView(inflater, R.layout.fragment_hot_goods, container);
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            mainLayout = (LinearLayout) rootView.findViewById(R.id.layout_main);
            refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
            // initView must run before initBanner, because the banner callback adds a header to
            // the adapter that initView attaches.
            initView();
            initBanner();
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (GoodsCategoryListBean) getArguments().getSerializable("bean");
        bannerType = getArguments().getString("bannerType");
    }

    /**
     * 初始化组件
     */
    public void initView() {
        refresh.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        refresh.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        // Binding to the RecyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(mActivity, new int[]{android.R.attr.listDivider}));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time the fragment becomes visible, the page at the current pageNum is requested.
        // The first showing loads page 0, and a later return appends the next page.
        initData();
    }

    private void initBanner() {
        // Both a banner type and a category are required; otherwise no header is added.
        if (!TextUtils.isEmpty(bannerType) && bean != null) {
            Articlebo.goodsCategoryBanner(bannerType, String.valueOf(bean.getId()), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<AnnouncementListBean> beanList = result.getListObj(AnnouncementListBean.class);
                        setBanner(beanList);
                    }
                }
            });
        }
    }

    public void setBanner(List<AnnouncementListBean> beanList) {
        // The header is added only for a non-empty list. It is added once per call, and initBanner
        // runs only on the first view creation.
        if (beanList != null && !beanList.isEmpty()) {
            RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.item_banner, null);
            CommonMZBannerView oneBanner = (CommonMZBannerView) relativeLayout.findViewById(R.id.banner);
            oneBanner.setData(beanList);
            mAdapter.addHeaderView(relativeLayout);
        }
    }


    /**
     * 填充数据
     */
    public void initData() {
        if (bean != null) {
            // Snapshot of the page this request asks for, checked when the response arrives.
            final int requestPageNum = pageNum;
            Articlebo.goods_list(String.valueOf(bean.getId()), pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    // A response to a page that is no longer the next one, such as a load-more
                    // overtaken by a refresh, is dropped.
                    if (requestPageNum != pageNum) {
                        return;
                    }
                    if (result.isSuccess()) {
                        // Only a successful first-page response clears old rows. The refresh
                        // spinner stops here or on a failed response below.
                        if(pageNum == 0){
                            refresh.setRefreshing(false);
                            data.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        List<ArticleListBean> articleListBeen = result.getListObj(ArticleListBean.class);
                        // An empty page ends load-more. On page 0 this happens after the old rows
                        // are cleared, so the grid is left empty.
                        if(articleListBeen == null || articleListBeen.isEmpty()){
                            mAdapter.loadMoreEnd();
                        }else{
                            // Later pages past the server's total are dropped and end loading. For
                            // example, with totalPage 2, pages 0 to 2 are appended and page 3 only
                            // ends load-more. Page 0 is always appended.
                            if (pageNum != 0 && (pageNum > result.getTotalPage() || result.getTotalPage() == 0)) {
                                mAdapter.loadMoreEnd();
                            }else{
                                data.addAll(articleListBeen);
                                // Passes the same backing list back so the adapter redraws and
                                // resets its load-more state.
                                mAdapter.setNewData(data);
                                pageNum++;
                            }
                        }
                    } else {
                        // A failure stops the refresh spinner and marks load-more as failed so it
                        // can be retried, while pageNum stays unchanged.
                        refresh.setRefreshing(false);
                        mAdapter.loadMoreFail();
                        result.printErrorMsg();
                    }
                }
            });
        }
    }

    @Override
    public void onLoadMoreRequested() {
        initData();
    }

    @Override
    public void onRefresh() {
        // Resetting pageNum before the request makes any still-pending response for an older page
        // mismatch and be dropped.
        refresh.setRefreshing(true);
        pageNum = 0;
        initData();
    }
}
