/*
 * Builds the home screen as a pull-to-refresh vertical list of category sections, with a search
 * bar and a notice icon above it. onCreateView calls init, which shows the wait dialog, creates
 * the backing list and adapter, and requests the home data; initlistener then wires the clicks and
 * the refresh gesture. Each refresh calls initData again. fillData rebuilds the header view from
 * the response, appends the categories and sets the notice icon from the message-tip flag.
 * QuickAdapter binds each category to a title, a horizontal goods row with a "more" footer, and an
 * optional promo image that ItemClick routes by announcement type. Returning from the notice
 * screen switches the notice icon off.
 */
package com.galronia.android.galronia.control.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.MainBo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.control.WebActivity;
import com.galronia.android.galronia.control.home.HomeNoticeActivity;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.control.home.article.HotGoodsActivity;
import com.galronia.android.galronia.control.home.search.SearchListActivity;
import com.galronia.android.galronia.dialog.WaitDialog;
import com.galronia.android.galronia.entity.AnnouncementListBean;
import com.galronia.android.galronia.entity.CategoryListModelListBean;
import com.galronia.android.galronia.entity.GoodsListBean;
import com.galronia.android.galronia.entity.MainListBean;
import com.galronia.android.galronia.view.BetterRecyclerView;
import com.galronia.android.galronia.view.FeedRootRecyclerView;
import com.galronia.android.galronia.view.HomeHeadView;
import com.galronia.android.galronia.view.HomeMoreFooterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends GeekFragment {
    @FindViewById(id = R.id.home_search_rl)
    private RelativeLayout homeSearchRl;
    @FindViewById(id = R.id.home_notice_rl)
    private RelativeLayout homeNoticeRl;
    @FindViewById(id = R.id.home_notice_img)
    private ImageView homeNoticeImg;
    @FindViewById(id = R.id.home_notice_point_img)
    private ImageView homeNoticePointImg;
    @FindViewById(id = R.id.recyclerView)
    private FeedRootRecyclerView recyclerView;
    private QuickAdapter mAdapter;
    private HomeHeadView mHomeHeadView;
    @FindViewById(id = R.id.opinion_swiplayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.main_imageView)
    private ImageView imageView;
    /**
     * The QuickAdapter constructor hands this list to the adapter as its data, so it must be
     * assigned before the adapter is created, as initView does.
     */
    private List<CategoryListModelListBean> mCategoryListModelList;
    /**
     * The code that sends this request code and the check in onActivityResult must use the same
     * value.
     */
    private final int NOTICE_IMG = 1007;
    private WaitDialog mWaitDialog;


    public static HomeFragment newInstance() {
        HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_home, container);
        // ImageView.setAlpha(int) takes 0 to 255, so 180 makes the image about 71% opaque
        // (180/255).
        imageView.setAlpha(180);
        init();
        initlistener();

        return view;
    }

    private void initlistener() {
        homeSearchRl.setOnClickListener(onClickListener);
        homeNoticeRl.setOnClickListener(onClickListener);
        //下拉监听
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"),
                Color.parseColor("#303F9F"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }


    /**
     * The dialog is shown only here, for the first load. Pull-to-refresh shows the refresh spinner
     * instead.
     */
    private void init() {
        mWaitDialog = new WaitDialog(mActivity);
        mWaitDialog.show();
        initView();
        initData();

    }

    /**
     * Used both for the first load and for each pull-to-refresh.
     */
    private void initData() {
        MainBo.main_index(new NewResultCallBack() {

            @Override
            public void onResultSuccess(int what, Result result) {
                // The list is cleared only when a pull-to-refresh started this request and it
                // succeeded, so a failed refresh keeps the categories shown. On the first load the
                // list is already empty.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (result.isSuccess()) {
                        mCategoryListModelList.clear();
                    }
                }
                if (result.isSuccess()) {
                    MainListBean mainListBean = result.getObj(MainListBean.class);
                    fillData(mainListBean);
                } else {
                    result.printErrorMsg();
                }
                // The dialog is showing only after the first load, so refresh results skip the
                // dismiss.
                if (mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
            }
        });
    }

    /**
     * A null response adds nothing and sets the notice icon to off.
     */
    private void fillData(MainListBean mainListBean) {
        if (mainListBean != null) {
            // The old header is removed before a new one is added, so repeated loads do not stack
            // headers.
            if (mHomeHeadView != null) {
                mAdapter.removeHeaderView(mHomeHeadView);
            }
            mHomeHeadView = new HomeHeadView(mActivity, mainListBean);
            mAdapter.addHeaderView(mHomeHeadView);
            List<CategoryListModelListBean> categoryListModelList = mainListBean.getCategoryListModelList();
            // Appends to the list. On a successful refresh it was cleared in initData, so the
            // result is the new set only.
            mCategoryListModelList.addAll(categoryListModelList);
            mAdapter.notifyDataSetChanged();

        }
        // The notice icon shows "on" only when the response sets the message-tip flag, and "off"
        // otherwise.
        if (mainListBean != null && mainListBean.isMsgTip()) {
            homeNoticeImg.setImageResource(R.mipmap.ic_home_notice_on);
        } else {
            homeNoticeImg.setImageResource(R.mipmap.ic_home_notice_off);
        }
    }


    private void initView() {
        mCategoryListModelList = new ArrayList<>();
        mAdapter = new QuickAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Binds one category per row of the vertical list. Each bind creates a new horizontal layout
     * manager and child adapter for that category's goods.
     */
    public class QuickAdapter extends BaseQuickAdapter<CategoryListModelListBean, BaseViewHolder> {

        public QuickAdapter() {
            super(R.layout.item_home_commodity, mCategoryListModelList);
        }


        @Override
        protected void convert(BaseViewHolder helper, CategoryListModelListBean categoryListModelListBean) {
            BetterRecyclerView betterRecyclerView = helper.getView(R.id.better_recycler_view);
            // 初始化上方大标题
            helper.setText(R.id.item_home_title, categoryListModelListBean.getCategoryName());

            final List<GoodsListBean> goodsList = categoryListModelListBean.getGoodsList();
            betterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));

            ChildAdapter childAdapter = new ChildAdapter(R.layout.item_home_article_item, goodsList);

            betterRecyclerView.setAdapter(childAdapter);
            HomeMoreFooterView homeMoreFooterView = new HomeMoreFooterView(mActivity, categoryListModelListBean);
            // The "more" footer is built from the whole category, so it is created again on each
            // bind along with the child adapter.
            childAdapter.addFooterView(homeMoreFooterView);
            // WRAP_CONTENT for both width and height of the footer in the horizontal list.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            childAdapter.getFooterLayout().setLayoutParams(layoutParams);

            childAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(mActivity, ArticleDetailsActivity.class);
                    // The click position indexes the same goodsList given to the child adapter,
                    // and appending "" turns the id into the String extra.
                    intent.putExtra(ArticleDetailsActivity.ARTICLEID, goodsList.get(position).getId() + "");
                    startActivity(intent);
                }
            });
            ImageView hotImage = helper.getView(R.id.image);
            View bg1 = helper.getView(R.id.bg1);
            // Both views are set on every bind, either shown or hidden, so a recycled row does not
            // keep the previous category's promo image.
            if (categoryListModelListBean.getAnnouncement() != null && !TextUtils.isEmpty(categoryListModelListBean.getAnnouncement().getPicture())) {
                bg1.setVisibility(View.VISIBLE);
                hotImage.setVisibility(View.VISIBLE);
                GeekBitmap.display(hotImage, categoryListModelListBean.getAnnouncement().getPicture());
                hotImage.setOnClickListener(new ItemClick(categoryListModelListBean));
            } else {
                hotImage.setVisibility(View.GONE);
                bg1.setVisibility(View.GONE);
            }
        }

        /**
         * Binds one goods item with its picture, title, price and, when it applies, a
         * struck-through market price. Null items are left unbound.
         */
        class ChildAdapter extends BaseQuickAdapter<GoodsListBean, BaseViewHolder> {
            public ChildAdapter(int layoutResId, List<GoodsListBean> data) {
                super(layoutResId, data);
            }

            @Override
            protected void convert(BaseViewHolder baseViewHolder, GoodsListBean goodsListBean) {
                if (goodsListBean != null) {
                    ImageView articlePic = baseViewHolder.getView(R.id.item_article_pic_item);
                    GeekBitmap.display(articlePic, goodsListBean.getPicture(), R.mipmap.ic_default);
                    TextView articleDiscountTv = baseViewHolder.getView(R.id.item_article_discount_item);
                    baseViewHolder.setText(R.id.item_article_content_item, goodsListBean.getTitle());
                    // The struck-through market price shows only when it is non-empty and differs
                    // from the price. The strike-through flag is added to the paint's other flags.
                    if (!TextUtils.isEmpty(goodsListBean.getMarketPrice()) && !goodsListBean.getPrice().equals(goodsListBean.getMarketPrice())) {
                        articleDiscountTv.setVisibility(View.VISIBLE);
                        articleDiscountTv.setText("¥ " + goodsListBean.getMarketPrice());
                        articleDiscountTv.getPaint().setFlags(articleDiscountTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        articleDiscountTv.setVisibility(View.GONE);
                    }
                    // The price is always shown with a "¥ " prefix, for example 9.90 becomes "¥
                    // 9.90".
                    baseViewHolder.setText(R.id.item_article_cash_item, "¥ " + goodsListBean.getPrice());

                }

            }
        }

    }

    //点击广告跳转到对应的页面
    private class ItemClick implements View.OnClickListener {
        CategoryListModelListBean bean;

        private ItemClick(CategoryListModelListBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Returns with nothing opened when the category or its announcement is missing.
            if (bean == null || bean.getAnnouncement() == null) {
                return;
            }
            AnnouncementListBean announcement = bean.getAnnouncement();
            Intent intent = new Intent();
            switch (announcement.getType()) {
                case "recommendGoods":
                    // goodsId is a comma-separated list. "5,9" gives two ids and opens the
                    // hot-goods list for the announcement, while "5" gives one id and opens that
                    // item's details.
                    String[] goodsIds = announcement.getGoodsId().split(",");
                    if (goodsIds.length > 1) {
                        HotGoodsActivity.actionStart(mActivity, announcement.getTitle(), "indexCategoryHot", announcement.getId());
                    } else {
                        intent.setClass(mActivity, ArticleDetailsActivity.class);
                        intent.putExtra("articleId", goodsIds[0]);
                        mActivity.startActivity(intent);
                    }
                    break;
                case "web":
                    intent.setClass(mActivity, WebActivity.class);
                    intent.putExtra("type", "web");
                    // Appending "" yields a String even when the URL is null, in which case the
                    // extra is the text "null".
                    intent.putExtra("jumpUrl", announcement.getJumpUrl() + "");
                    intent.putExtra("title", announcement.getTitle());
                    mActivity.startActivity(intent);
                    break;
                case "content":
                    intent.setClass(mActivity, WebActivity.class);
                    intent.putExtra("type", "content");
                    intent.putExtra("contentId", announcement.getId() + "");
                    intent.putExtra("title", announcement.getTitle());
                    mActivity.startActivity(intent);
                    break;
                default:
            }

        }
    }

    /**
     * Shared by the search bar and the notice area and dispatched on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.home_search_rl:
                    intent.setClass(mActivity, SearchListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.home_notice_rl:
                    intent.setClass(mActivity, HomeNoticeActivity.class);
                    // Started for a result so that onActivityResult can reset the notice icon once
                    // the notice screen closes.
                    startActivityForResult(intent, NOTICE_IMG);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The icon is switched off for any result code from the notice screen, on the assumption
        // that the user has seen the notices.
        if (requestCode == NOTICE_IMG) {
            homeNoticeImg.setImageResource(R.mipmap.ic_home_notice_off);
        }
    }
}
