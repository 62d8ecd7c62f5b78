/*
 * Banner carousel of AnnouncementListBean pages that opens a screen when a page is tapped. setData
 * keeps the list for click lookup and hands it to the MZBannerView base with a holder creator that
 * inflates each page and loads its picture. On a tap, the type of the bean at that position picks
 * the target: recommendGoods opens either a goods list or a single article, while web and content
 * open WebActivity. The hosting Activity is found once at construction by unwrapping the context,
 * and the flag from setBannerEnableForOtherBanner is read at tap time.
 */
package com.galronia.android.galronia.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.utils.Window;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.WebActivity;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.control.home.article.HotGoodsActivity;
import com.galronia.android.galronia.entity.AnnouncementListBean;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.List;

/**
 * 描述：
 * 轮播图
 */

public class CommonMZBannerView extends MZBannerView<AnnouncementListBean> implements MZBannerView.BannerPageClickListener {

    /**
     * Null when no Activity is found in the context chain; taps are then ignored.
     */
    private GeekActivity mGeekActivity;
    private List<AnnouncementListBean> data;
    /**
     * Chooses the list kind passed to HotGoodsActivity: true sends goods, false sends other.
     */
    private boolean isBannerEnableForOtherBanner = true;

    public CommonMZBannerView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CommonMZBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonMZBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CommonMZBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(@NonNull Context mContext) {
        mGeekActivity = scanForActivity(mContext);
        setBannerPageClickListener(this);
    }

    /**
     * Returns this so the call can be chained with setBannerEnableForOtherBanner; the same list
     * backs both the pages and the click lookup.
     */
    public CommonMZBannerView setData(List<AnnouncementListBean> data) {
        this.data = data;
        setPages(data,new MZHolderCreator<SelfMZHolderCreator>() {

            @Override
            public SelfMZHolderCreator createViewHolder() {
                return new SelfMZHolderCreator();
            }
        });
        return this;
    }

    public CommonMZBannerView setBannerEnableForOtherBanner(boolean isEnable) {
        this.isBannerEnableForOtherBanner = isEnable;
        return this;
    }

    @Override
    public void onPageClick(View view, int position) {
        // Guards the list lookup below; an unset or empty list, or a missing Activity, makes the
        // tap do nothing.
        if (data == null || data.isEmpty() || mGeekActivity == null) {
            return;
        }
        AnnouncementListBean announBean = data.get(position);
        Intent intent = new Intent();
        if (announBean != null) {


            // A type that matches none of the three cases starts nothing.
            switch (announBean.getType()) {
                //               商品详情
                case "recommendGoods":
                    // Goods ids are comma separated: 12,34 splits into two ids and opens the goods
                    // list keyed by the banner's own id, while 12 alone opens
                    // ArticleDetailsActivity with articleId 12.
                    String[] gooodIdStr = announBean.getGoodsId().split(",");
                    if (gooodIdStr.length > 1) {
//                                        多个物品
                        HotGoodsActivity.actionStart(
                                mGeekActivity
                                , announBean.getTitle()
                                ,isBannerEnableForOtherBanner?"goods":"other"
                                , announBean.getId());
                    } else {
//                                        单物品
                        intent.setClass(mGeekActivity, ArticleDetailsActivity.class);
                        intent.putExtra("articleId", gooodIdStr[0]);
                        mGeekActivity.startActivity(intent);
                    }
                    break;
//                H5
                case "web":
                    intent.setClass(mGeekActivity, WebActivity.class);
                    intent.putExtra("type", "web");
                    // Prefixing an empty string makes the extra a String; a null URL becomes the
                    // text null.
                    intent.putExtra("jumpUrl", "" + announBean.getJumpUrl());
                    intent.putExtra("title", announBean.getTitle());
                    mGeekActivity.startActivity(intent);
                    break;
//                文章
                case "content":
                    intent.setClass(mGeekActivity, WebActivity.class);
                    intent.putExtra("type", "content");
                    // The banner's id, turned into a String, is sent as the content id.
                    intent.putExtra("contentId", "" + announBean.getId());
                    intent.putExtra("title", announBean.getTitle());
                    mGeekActivity.startActivity(intent);
                    break;
            }
        }
    }

    private GeekActivity scanForActivity(Context cont) {
        // Walks the base contexts through ContextWrapper until an Activity appears; an Activity
        // that is not a GeekActivity throws ClassCastException on the cast.
        return cont == null ? null
                : cont instanceof Activity ? (GeekActivity) cont
                : cont instanceof ContextWrapper ? scanForActivity(((ContextWrapper) cont).getBaseContext())
                : null;
    }

    /**
     * Static, so holders keep no reference to the banner; each holder keeps the ImageView from its
     * createView for later onBind calls.
     */
    private static class SelfMZHolderCreator implements MZViewHolder<AnnouncementListBean> {
        private ImageView bannerImage;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.item_head_banner, null);
            bannerImage = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        /**
         * Loads the bean's picture into the saved ImageView, passing 5 converted by Window.toPx
         * and R.mipmap.ic_default; createView must have run first for this holder.
         */
        @Override
        public void onBind(Context context, int position, AnnouncementListBean data) {
            // 数据绑定
             GeekBitmap.display(bannerImage, Window.toPx(5.0F), data.getPicture(), R.mipmap.ic_default);
        }
    }
}
