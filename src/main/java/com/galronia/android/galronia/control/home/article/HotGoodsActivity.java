/*
 * Shows a paged two-column grid of goods for a category or banner target, with an optional banner
 * header and an optional sort bar. onCreate reads id, title and bannerType from the extras written
 * by actionStart. bannerType decides both whether SortLayout is shown and whether a banner is
 * requested. Every page request goes through initData with the current filters and pageNum. A sort
 * change resets paging and bumps sortCount, so responses to earlier requests are discarded.
 */
package com.galronia.android.galronia.control.home.article;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Articlebo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.entity.AnnouncementListBean;
import com.galronia.android.galronia.entity.ArticleListBean;
import com.galronia.android.galronia.view.CommonMZBannerView;
import com.galronia.android.galronia.view.SortLayout;
import com.galronia.android.galronia.view.itemdecoration.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HotGoodsActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SortLayout.SortLayoutListener {

    @FindViewById(id = R.id.no_title_Tv)
    private TextView mNoTitleTv;
    @FindViewById(id = R.id.recyclerView)
    private RecyclerView mRecyclerView;
    @FindViewById(id = R.id.sort_layout)
    private SortLayout mSortLayout;

    /**
     * Defaults to -1 when the extra is missing.
     */
    private int id;
    private String title, bannerType;

    private List<ArticleListBean> data = new ArrayList<>();
    private int pageNum = 0;
    /**
     * Empty strings until sort() supplies values; they are passed to the request as they are.
     */
    private String timeOrder = "", priceOrder = "", brand = "";
    private boolean isSortEnable = true;
    /**
     * Counts sort changes. A response to a request sent before the latest change is dropped.
     */
    private int sortCount = 0;


    /**
     * Created at field initialisation and bound to the data list, which initData clears on page 0
     * and appends to afterwards.
     */
    private BaseQuickAdapter mAdapter = new BaseQuickAdapter<ArticleListBean, BaseViewHolder>(R.layout.item_article_list, data) {
        @Override
        protected void convert(BaseViewHolder viewHolder, ArticleListBean articleListBean) {
            ImageView coverImg = viewHolder.getView(R.id.item_article_cover_img);
            TextView articleDiscountTv = viewHolder.getView(R.id.item_article_list_discount_tv);
            // Appends a resize query to the picture URL: fill mode, with width and height taken
            // from 175 and 142 through Window.toPx, and quality 90.
            GeekBitmap.display(coverImg,articleListBean.getPicture()+
                    "?x-oss-process=image/resize,m_fill,w_"+ Window.toPx(175f)+",h_"+Window.toPx(142f)+",limit_0/auto-orient,0/quality,q_90",
                    R.mipmap.ic_default);
            viewHolder.setText(R.id.item_article_content_tv, articleListBean.getTitle());
            viewHolder.setText(R.id.item_article_list_original_tv, articleListBean.getPrice());

            if(!TextUtils.isEmpty(articleListBean.getMarketPrice()) && !articleListBean.getPrice().equals(articleListBean.getMarketPrice())){
                articleDiscountTv.setVisibility(View.VISIBLE);
                articleDiscountTv.setText("¥ "+articleListBean.getMarketPrice());
                articleDiscountTv.getPaint().setFlags(articleDiscountTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                articleDiscountTv.setVisibility(View.GONE);
            }

            viewHolder.setText(R.id.item_article_list_sold_tv, "已售出 " + articleListBean.getSales());

            // Only the cover image opens the details screen, not the whole row.
            coverImg.setOnClickListener(new ItemClick(articleListBean));
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_goods);
        id = getIntent().getIntExtra("id", -1);
        title = getIntent().getStringExtra("title");
        bannerType = getIntent().getStringExtra("bannerType");

        // The sort bar appears only for "icon", "search" or "alert"; a null or any other type
        // hides it.
        isSortEnable = !TextUtils.isEmpty(bannerType) && (bannerType.equals("icon") || bannerType.equals("search") || bannerType.equals("alert"));

        initView();
        // The goods load is started before the banner; the banner comes back asynchronously and is
        // added as a header whenever its response arrives.
        initData();
        initBanner();
    }


    private void initView() {
        mNoTitleTv.setText(TextUtils.isEmpty(title) ? "热卖专区" : title);
        mSortLayout.setVisibility(isSortEnable ? View.VISIBLE : View.GONE);

        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(mActivity, new int[]{android.R.attr.listDivider}));
        mSortLayout.setSortLayoutListener(this);
    }

    private void initBanner() {
        // A banner is requested only for a non-empty type other than "other" and an id other than
        // 0; the -1 default still passes this check.
        if (!TextUtils.isEmpty(bannerType) && id != 0 && !bannerType.equals("other")) {
            Articlebo.goodsCategoryBanner(bannerType, String.valueOf(id), new NewResultCallBack() {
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
        if (beanList == null || beanList.isEmpty() || TextUtils.isEmpty(bannerType)) {
            return;
        }

        // Inflated with no parent, because addHeaderView attaches it to the adapter.
        RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.item_banner, null);
        CommonMZBannerView oneBanner = (CommonMZBannerView) relativeLayout.findViewById(R.id.banner);
        oneBanner.setData(beanList);
        oneBanner.setBannerEnableForOtherBanner(false);
        mAdapter.addHeaderView(relativeLayout);
    }

    private void initData() {
        // Captures sortCount at send time so the response can tell whether a sort happened while
        // it was in flight.
        final int requestSortCount = sortCount;
        Articlebo.mainDetail(id,brand,timeOrder, priceOrder, bannerType, pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // A stale response is dropped before it can clear or add to the list built for the
                // newer sort.
                if (requestSortCount != sortCount) {
                    return;
                }
                if (result.isSuccess()) {
                    // The list is cleared only on a successful first page; a failed first page
                    // keeps whatever is shown.
                    if (pageNum == 0) {
                        data.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    List<ArticleListBean> articleListBeen = result.getListObj(ArticleListBean.class);
                    if (articleListBeen == null || articleListBeen.isEmpty()) {
                        mAdapter.loadMoreEnd();
                        return;
                    }
                    // Page 0 always skips this check. After that, with totalPage 3, replies for
                    // pages 1 to 3 are appended, a non-empty reply at pageNum 4 is discarded and
                    // load-more ends, and a totalPage of 0 ends it at pageNum 1.
                    if (pageNum != 0 && (pageNum > result.getTotalPage() || result.getTotalPage() == 0)) {
                        mAdapter.loadMoreEnd();
                    } else {
                        pageNum++;
                        data.addAll(articleListBeen);
                        mAdapter.setNewData(data);
                    }
                } else {
                    // Marks load-more as failed rather than ended, so scrolling can try the same
                    // pageNum again.
                    mAdapter.loadMoreFail();
                    result.printErrorMsg();
                }
            }
        });
    }

    private void refreshData() {
        // Bumped before clearing, so any in-flight response is ignored by the check in initData.
        sortCount++;
        data.clear();
        mAdapter.notifyDataSetChanged();
        pageNum = 0;
        initData();
    }

    @Override
    public void onLoadMoreRequested() {
        // pageNum already points at the next page, so no change is needed here.
        initData();
    }


    @Override
    public void sort(String timeOrder, String priceOrder, String brand) {
        this.timeOrder = timeOrder;
        this.priceOrder = priceOrder;
        this.brand = brand;
        refreshData();
    }


    private class ItemClick implements View.OnClickListener {

        ArticleListBean articleListBean;

        private ItemClick(ArticleListBean articleListBean) {
            this.articleListBean = articleListBean;
        }

        @Override
        public void onClick(View v) {
            ArticleDetailsActivity.actionStart(mActivity, String.valueOf(articleListBean.getId()));
        }
    }

    /**
     * Writes the three extras that onCreate reads; a null bannerType hides the sort bar and skips
     * the banner.
     */
    public static void actionStart(Context context, String title, String bannerType, int id) {
        Intent starter = new Intent(context, HotGoodsActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("title", title);
        starter.putExtra("bannerType", bannerType);
        context.startActivity(starter);
    }

}
