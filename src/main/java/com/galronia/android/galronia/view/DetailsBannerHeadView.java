/*
 * Builds the header of a goods detail page: an image carousel from the bean's thumb URLs, a title
 * framed by icon spans, review and sales counts, current and struck-through comparison prices, an
 * optional announcement banner, and a list of spec categories whose comma-separated values become
 * tags. Only the constructor that takes an ArticleDetailsBean fills anything; the layout
 * constructors just inflate and inject views. init runs initView, which fills bannerList and binds
 * the spec list, then initData, which hands bannerList to the carousel, then setArticleContent.
 * The context is cast to GeekActivity, so any other context throws ClassCastException.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.mcxtzhang.nestlistview.NestFullListView;
import com.mcxtzhang.nestlistview.NestFullListViewAdapter;
import com.mcxtzhang.nestlistview.NestFullViewHolder;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.entity.AnnouncementListBean;
import com.galronia.android.galronia.entity.ArticleDetailsBean;
import com.galronia.android.galronia.entity.GoodsBean;
import com.galronia.android.galronia.entity.SkuCategoryListBean;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情轮播图控件
 */
public class DetailsBannerHeadView extends LinearLayout {
    @FindViewById(id = R.id.head_details_mzbanner)
    private MZBannerView headDetailsMzbanner;
    @FindViewById(id = R.id.fullshowlistview)
    private NestFullListView fullshowlistview;
    @FindViewById(id = R.id.topBanner)
    private CommonMZBannerView topBanner;
    @FindViewById(id = R.id.article_title_tv)
    private TextView articleTitleTv;
    @FindViewById(id = R.id.article_evaluate_number_tv)
    private TextView articleEvaluateNumberTv;
    @FindViewById(id = R.id.article_sales_number_tv)
    private TextView salesNumberTv;
    @FindViewById(id = R.id.article_original_price_tv)
    private TextView articleOriginalPriceTv;
    @FindViewById(id = R.id.article_discount_price_tv)
    private TextView articleDiscountPriceTv;
    /**
     * Host activity, used to load strings, colors and span drawables and to build tag views; set
     * by the cast in init.
     */
    private GeekActivity mGeekActivity;
    /**
     * Image URLs for the carousel, copied from the bean's thumb list in initView and read later by
     * initData.
     */
    private List<String> bannerList;
    /**
     * Detail data; non-null only when the bean constructor assigned it before calling init.
     */
    private ArticleDetailsBean mArticleDetailsBean;
    /**
     * One list reused by every spec row: each bind clears it and refills it with that row's tags.
     */
    private List<String> typeList;


    public DetailsBannerHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DetailsBannerHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The field is assigned before init runs, so init sees a bean and goes on to fill the views.
     */
    public DetailsBannerHeadView(Context context, ArticleDetailsBean articleDetailsBean) {
        super(context);
        this.mArticleDetailsBean = articleDetailsBean;
        init(context);
    }


    private void init(Context context) {
        // Throws ClassCastException unless the context is a GeekActivity.
        mGeekActivity = (GeekActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_details_banner_head, this, true);
        // Fills the @FindViewById fields, so it must follow the inflate, because the ids live in
        // the inflated layout.
        InjectedView.init(this, this);
        // Inflated from a layout, the view has no bean and keeps the layout as it is.
        if (mArticleDetailsBean == null) {
            return;
        }
        // initView must run before initData, which passes bannerList to the carousel; in the other
        // order the carousel would receive a null list.
        initView();
        initListener();
        initData();
        setArticleContent();
    }

    private void initListener() {
    }

    private void setArticleContent() {
        GoodsBean goods = mArticleDetailsBean.getGoods();
        if (null != goods) {
            // Three spaces on each side give the icon spans characters to cover. For example,
            // title "Tea" becomes a 9-character string whose index 0 and index 8 can be replaced
            // by images.
            String title = "   " + goods.getTitle() + "   ";
            SpannableString spannableString = new SpannableString(title);
            ImageSpan imagepic = new ImageSpan(mGeekActivity, R.mipmap.ic_article_details_pic);
            ImageSpan imagecourier = new ImageSpan(mGeekActivity, R.mipmap.ic_article_details_courier);
            // The picture icon always replaces the first space.
            spannableString.setSpan(imagepic, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Only for transport type "self" does the courier icon replace the last space;
            // otherwise that space stays plain whitespace.
            if ("self".equals(goods.getTransportType())) {
                spannableString.setSpan(imagecourier, title.length() - 1, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            articleTitleTv.setText(spannableString);

            articleEvaluateNumberTv.setText(mArticleDetailsBean.getEvaluate() + "条评价");
            // goods_sales is a format string that receives the sales value.
            salesNumberTv.setText(String.format(mGeekActivity.getString(R.string.goods_sales), goods.getSales()));
            //对比价不为空 并且售价和对比价不相等 则显示对比价
            if (!TextUtils.isEmpty(goods.getMarketPrice()) && !goods.getPrice().equals(goods.getMarketPrice())) {
                articleOriginalPriceTv.setVisibility(VISIBLE);
                articleOriginalPriceTv.setText("¥ " + goods.getMarketPrice());
                // ORs the strike-through bit into the existing paint flags, so flags already set
                // on the paint are kept.
                articleOriginalPriceTv.getPaint().setFlags(articleOriginalPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Hidden when the comparison price is empty or equals the sale price, for example
                // 99 against 99.
                articleOriginalPriceTv.setVisibility(GONE);
            }
            articleDiscountPriceTv.setText("¥ " + goods.getPrice());
        }
        List<AnnouncementListBean> topBannerList = mArticleDetailsBean.getTopBannerList();
        // The announcement banner is shown only for a non-null, non-empty list; otherwise it is
        // GONE and takes no space.
        if (topBannerList != null && !topBannerList.isEmpty()) {
            topBanner.setVisibility(VISIBLE);
            topBanner.setData(topBannerList);
        } else {
            topBanner.setVisibility(GONE);
        }
    }

    private void initView() {
        typeList = new ArrayList<>();
        bannerList = new ArrayList<>();
        List<String> thumb = mArticleDetailsBean.getThumb();
        // addAll puts the URLs into a separate list, so later structural changes to the bean's
        // list do not reach the carousel.
        bannerList.addAll(thumb);

        List<SkuCategoryListBean> skuCategoryList = mArticleDetailsBean.getSkuCategoryList();
        fullshowlistview.setAdapter(new NestFullListViewAdapter<SkuCategoryListBean>(R.layout.item_details_argument, skuCategoryList) {
            @Override
            public void onBind(int pos, SkuCategoryListBean skuCategoryListBean, NestFullViewHolder holder) {
                TagFlowLayout flowLayout = holder.getView(R.id.flow_layout);
                LinearLayout itemArgumentLayout = holder.getView(R.id.item_argument_layout);
                holder.setText(R.id.argument_type_tv, skuCategoryListBean.getName());
                // Rows alternate colors: even positions 0, 2, 4 use bg_argument and odd positions
                // use white.
                if (pos % 2 == 1) {
                    itemArgumentLayout.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    itemArgumentLayout.setBackgroundColor(getResources().getColor(R.color.bg_argument));
                }
                // Splits the category value on commas. For example, "red,blue,green" yields the
                // three tags "red,", "blue," and "green": every tag but the last keeps its comma,
                // so wrapped tags still read as a list. An empty value yields one empty tag.
                String[] split = skuCategoryListBean.getValue().split(",");
                typeList.clear();
                for (int i = 0; i < split.length; i++) {
                    if (i == split.length - 1) {
                        typeList.add(split[i]);
                        break;
                    }
                    typeList.add(split[i] + ",");
                }
                // Each tag is a new 12sp gray centered TextView with right and bottom padding
                // converted by Window.toPx.
                TagAdapter<String> tagAdapter = new TagAdapter<String>(typeList) {
                    @Override
                    public View getView(FlowLayout parent, int position, String o) {

                        TextView tvNav = new TextView(mGeekActivity);
                        tvNav.setTextColor(mGeekActivity.getResources().getColor(R.color.main_text_gray));
                        tvNav.setPadding(0, 0, Window.toPx(5f), Window.toPx(3f));
                        tvNav.setTextSize(12f);
                        tvNav.setText(o);
                        tvNav.setGravity(Gravity.CENTER);

                        return tvNav;
                    }
                };
                // The adapter receives typeList itself, the same list that the next row's bind
                // clears and refills.
                flowLayout.setAdapter(tagAdapter);
            }
        });
    }

    private void initData() {

        // The first drawable is the inactive page indicator and the second is the active one.
        headDetailsMzbanner.setIndicatorRes(R.mipmap.ic_commodity_details_indicator_bann_off, R.mipmap.ic_commodity_details_indicator_bann_on);
        headDetailsMzbanner.setPages(bannerList, new MZHolderCreator<MyMZViewHolder>() {
            @Override
            public MyMZViewHolder createViewHolder() {
                return new MyMZViewHolder();
            }
        });
    }


    /**
     * Carousel page holder: createView inflates the page and caches its ImageView, and onBind
     * loads a URL into that cached view.
     */
    private static class MyMZViewHolder implements MZViewHolder<String> {
        private ImageView bannerImg;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.head_article_banner_view, null);
            bannerImg = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // Loads this page's URL from bannerList into the cached view, passing ic_default to
            // GeekBitmap.display as well.
            GeekBitmap.display(bannerImg, data, R.mipmap.ic_default);
        }
    }

    private SelfFlowLayout.OnItemClickListrener mOnItemClickListrener = new SelfFlowLayout.OnItemClickListrener() {
        @Override
        public void onItemClick(ViewGroup parent, View v, int position) {
        }
    };
}
