/*
 * Builds the header shown above a book's details from one ArticleDetailsBean: a picture banner,
 * title, author, word count, description, two star ratings, an optional mark text and an optional
 * top banner. The constructor inflates the layout, fills the annotated view fields and then fills
 * the views once; nothing reads the bean again afterwards. The only behaviour after that is the
 * pull icon, which swaps which of the two mark text views is visible and tracks the current state
 * in pullUp.
 */
package com.galronia.android.galronia.control.user.book;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.entity.AnnouncementListBean;
import com.galronia.android.galronia.entity.ArticleDetailsBean;
import com.galronia.android.galronia.view.CommonMZBannerView;
import com.galronia.android.galronia.view.StarBar;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.List;

public class BookHeadView extends LinearLayout implements View.OnClickListener {

    /**
     * True until the first tap on the pull icon; each tap flips it after swapping the icon and
     * which mark view is shown.
     */
    public boolean pullUp = true;

    @FindViewById(id = R.id.head_details_mzbanner)
    private MZBannerView mHeadDetailsMzbanner;
    @FindViewById(id = R.id.tv_book_name)
    private TextView mTvBookName;
    @FindViewById(id = R.id.tv_author_name)
    private TextView mTvAuthorName;
    @FindViewById(id = R.id.tv_word_number)
    private TextView mTvWordNumber;
    @FindViewById(id = R.id.neatness_bar)
    private StarBar mNeatnessBar;
    @FindViewById(id = R.id.rich_bar)
    private StarBar mRichBar;
    @FindViewById(id = R.id.tv_content)
    private TextView mTvContent;
    @FindViewById(id = R.id.pull_img)
    private ImageView pullImage;
    @FindViewById(id = R.id.mark_tv_up)
    private TextView mMarkUpTv;
    @FindViewById(id = R.id.mark_tv_down)
    private TextView mMarkDownTv;
    @FindViewById(id = R.id.mark_layout)
    private LinearLayout mMarkLayout;
    @FindViewById(id = R.id.topBanner)
    private CommonMZBannerView topBanner;

    private ArticleDetailsBean bean;

    private GeekActivity mActivity;

    /**
     * The activity and bean must be stored before setView runs, since it reads both, and the views
     * are filled only after initView has inflated the layout and injected the fields.
     */
    public BookHeadView(GeekActivity activity, ArticleDetailsBean articleDetailsBean) {
        super(activity);
        this.mActivity = activity;
        this.bean = articleDetailsBean;
        initView(activity);
        setView();
    }

    private void initView(Context context) {
        // Attaches the layout to this view itself; the injection that follows fills the
        // @FindViewById fields from it, so pullImage is used only after both steps.
        LayoutInflater.from(context).inflate(R.layout.view_bookd_detail_head, this, true);
        InjectedView.init(this, this);

        pullImage.setOnClickListener(this);
    }

    private void setView() {
        // With no activity, bean or goods object, every view keeps what the layout defines; each
        // later line calls bean.getGoods(), which would throw on null.
        if(mActivity == null || bean == null || bean.getGoods() == null) return;

        //banner
        mHeadDetailsMzbanner.setIndicatorRes(R.mipmap.ic_commodity_details_indicator_bann_off
                , R.mipmap.ic_commodity_details_indicator_bann_on);
        // Each thumb string becomes one banner page; the creator returns a fresh holder per call,
        // so each page keeps its own ImageView.
        mHeadDetailsMzbanner.setPages(bean.getThumb(), new MZHolderCreator() {
            @Override
            public MZViewHolder createViewHolder() {
                return new MyMZViewHolder();
            }
        });

        mTvBookName.setText(bean.getGoods().getTitle());
        mTvWordNumber.setText(bean.getGoods().getWords()); //字数
        mTvAuthorName.setText(bean.getGoods().getAuthor());
        mTvContent.setText(bean.getGoods().getDes()); //详情

        mNeatnessBar.setStar((float) bean.getNeatness());
        mRichBar.setStar((float) bean.getRich());

        // A null or empty mark hides the whole mark row; both text views still receive the same
        // mark so the pull toggle can show either one.
        mMarkLayout.setVisibility(TextUtils.isEmpty(bean.getGoods().getMark()) ? GONE : VISIBLE);
        mMarkUpTv.setText(bean.getGoods().getMark());
        mMarkDownTv.setText(bean.getGoods().getMark());

        List<AnnouncementListBean> topBannerList = bean.getTopBannerList();
        // A null or empty list hides the top banner so it takes no space; otherwise it is shown
        // and given the list.
        if(topBannerList == null || topBannerList.isEmpty()) {
            topBanner.setVisibility(GONE);
        } else {
            topBanner.setVisibility(VISIBLE);
            topBanner.setData(topBannerList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pull_img:
                // Trace from the start: pullUp is true, so the first tap shows the down icon,
                // hides the upper mark and shows the lower one, then sets pullUp to false; the
                // next tap reverses all three.
                pullImage.setImageResource(pullUp ? R.mipmap.ic_pull_down : R.mipmap.ic_pull_up);
                mMarkUpTv.setVisibility(pullUp ? GONE : VISIBLE);
                mMarkDownTv.setVisibility(pullUp ? VISIBLE : GONE);
                pullUp = !pullUp;
                break;
            default:
                break;
        }
    }

    /**
     * Banner page holder whose data is one thumb string from the bean.
     */
    private static class MyMZViewHolder implements MZViewHolder<String> {
        private ImageView bannerImg;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.head_article_banner_view, null);
            // Kept in the holder so onBind, called on the same holder, can draw into this page's
            // image.
            bannerImg = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        /**
         * Loads the page's string into the ImageView saved by createView, passing
         * R.mipmap.ic_default as the default image.
         */
        @Override
        public void onBind(Context context, int position, String data) {
            // 数据绑定
            GeekBitmap.display(bannerImg, data, R.mipmap.ic_default);
        }
    }
}
