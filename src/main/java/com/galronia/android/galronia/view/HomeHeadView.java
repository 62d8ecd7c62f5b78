/*
 * Builds the home page header from a MainListBean: an announcement banner, an optional hot-sale
 * picture, category icons, a five-image topic block and three shared-book tiles. The bean
 * constructor stores the bean before init, which inflates the layout and injects the annotated
 * fields, then runs initView, initListener and initData in that order. Instances inflated from a
 * layout stop after injection. Clicks go through one shared id-keyed listener, a banner listener
 * and per-item anonymous listeners, each starting another activity from the hosting GeekActivity.
 * The banner auto-scrolls while the view is attached to a window and pauses when it is detached.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.WebActivity;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.control.home.article.HotGoodsActivity;
import com.galronia.android.galronia.control.home.book.EditBookActivity;
import com.galronia.android.galronia.control.user.book.BookListActivity;
import com.galronia.android.galronia.dialog.JudgeDialog;
import com.galronia.android.galronia.entity.AnnouncementListBean;
import com.galronia.android.galronia.entity.GoodsBean;
import com.galronia.android.galronia.entity.MainIcon;
import com.galronia.android.galronia.entity.MainListBean;
import com.galronia.android.galronia.entity.MainTemplet;
import com.galronia.android.galronia.entity.User;
import com.galronia.android.galronia.util.LoginUtil;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.List;

/**
 * Describe：主页头部轮播图,顶部轮播图等信息
 */

public class HomeHeadView extends LinearLayout {

    /**
     * Made visible only when exactly five templets arrive, otherwise hidden.
     */
    @FindViewById(id = R.id.templet) private View templetLayout; // 专题
    /**
     * view1 and view2 are shown and hidden together with the hot-sale picture block.
     */
    @FindViewById(id = R.id.view1) private View view1;
    @FindViewById(id = R.id.view2) private View view2;
    @FindViewById(id = R.id.head_mz_banner_view)
    private MZBannerView mMZBannerView; // 轮播图
    @FindViewById(id = R.id.headPicLy) private LinearLayout mHeadPicLy;
    @FindViewById(id = R.id.head_pic_img) private ImageView headPicImg; // 头部图片
    @FindViewById(id = R.id.home_head_book) private TextView sendBook;
    /**
     * First of three parallel image, name and user triples, filled from bookList positions 0 to 2.
     */
    @FindViewById(id = R.id.book_share_img_1) private ImageView mBookShareImg1;
    @FindViewById(id = R.id.book_share_img_2) private ImageView mBookShareImg2;
    @FindViewById(id = R.id.book_share_img_3) private ImageView mBookShareImg3;
    @FindViewById(id = R.id.book_share_name_tv_1) private TextView mBookShareNameTv1; // 图书名字
    @FindViewById(id = R.id.book_share_name_tv_2) private TextView mBookShareNameTv2; // 图书名字
    @FindViewById(id = R.id.book_share_name_tv_3) private TextView mBookShareNameTv3; // 图书名字
    @FindViewById(id = R.id.book_share_user_tv_1) private TextView mBookShareUserTv1;
    @FindViewById(id = R.id.book_share_user_tv_2) private TextView mBookShareUserTv2;
    @FindViewById(id = R.id.book_share_user_tv_3) private TextView mBookShareUserTv3;

    /**
     * Set by casting the constructor's context in init, so the view must be created with a
     * GeekActivity context or the cast throws.
     */
    private GeekActivity mGeekActivity;
    private AnnouncementListBean shareBook;
    private MainListBean mMainListBean; // 顶部信息列表实体类
    /**
     * Copied from the bean in initView and read by initData, the banner click listener and
     * onAttachedToWindow; it stays null for layout-inflated instances.
     */
    private List<AnnouncementListBean> mAnnouncementListBeen;
    /**
     * Icon slots, indexed by each icon's position in the icon list, so positions 0 to 5 map to
     * these six views.
     */
    public static final int[] iconIds = {R.id.icon_0, R.id.icon_1, R.id.icon_2, R.id.icon_3, R.id.icon_4, R.id.icon_5};
    /**
     * Indexed by each templet's type index rather than its list order, so the five topics may
     * arrive in any order.
     */
    public static final int[] templetImgIds = {R.id.image_0, R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4};


    public HomeHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HomeHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only this constructor sets the bean before init runs, so it is the only one that fills the
     * header with data.
     */
    public HomeHeadView(Context context, MainListBean mainListBean) {
        super(context);
        mMainListBean = mainListBean;
        init(context);
    }

    private void init(Context context) {
        mGeekActivity = (GeekActivity) context;
        // Attaching to this view makes the layout's children its own, so findViewById on this view
        // and the injection below can reach them.
        LayoutInflater.from(context).inflate(R.layout.item_home_head, this, true);
        // Fills the @FindViewById fields. It has to come after inflation because the ids exist
        // only once the layout is attached.
        InjectedView.init(this, this);
        // Inflated from a layout, the view has no bean and keeps the layout as it is.
        if (mMainListBean == null) {
            return;
        }
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // Sizes the hot-sale block to the screen width at a 750:156 ratio. For example, a 1080 px
        // width gives 1080*156/750 = 224 px, since integer division truncates 224.64.
        int WIDTH = Window.getWith();
        // The cast resolves to LinearLayout.LayoutParams, so mHeadPicLy's parent must be a
        // LinearLayout.
        LayoutParams lp = (LayoutParams) mHeadPicLy.getLayoutParams();
        lp.width = WIDTH;
        lp.height = WIDTH * 156 / 750;
        mHeadPicLy.setLayoutParams(lp);
        mAnnouncementListBeen = mMainListBean.getAnnouncementList();
        // A null or empty list hides the banner, and initData then skips setPages as well.
        if (mAnnouncementListBeen == null
                || mAnnouncementListBeen.size() == 0) {
            mMZBannerView.setVisibility(GONE);
        } else {
            mMZBannerView.setVisibility(VISIBLE);
        }
        // The hot-sale block and its two companion views appear only when the flag is set and a
        // picture URL is present.
        if (mMainListBean.isIsHotSale() && !TextUtils.isEmpty(mMainListBean.getHotSalePic())) {
            headPicImg.setVisibility(VISIBLE);
            mHeadPicLy.setVisibility(VISIBLE);
            view1.setVisibility(VISIBLE);
            view2.setVisibility(VISIBLE);
        } else {
            headPicImg.setVisibility(GONE);
            mHeadPicLy.setVisibility(GONE);
            view1.setVisibility(GONE);
            view2.setVisibility(GONE);
        }
        // The picture is loaded whenever a URL exists, independent of the hot-sale flag.
        if (!TextUtils.isEmpty(mMainListBean.getHotSalePic())) {
            GeekBitmap.display(headPicImg, mMainListBean.getHotSalePic(), R.mipmap.bg_ihotsale);
        }
        List<MainIcon> iconList = mMainListBean.getIconList();
        if (iconList != null && !iconList.isEmpty()) {
            for (int i = 0; i < iconList.size(); i++) {
                // Declared final so the click listener below can capture this icon.
                final MainIcon mainIcon = iconList.get(i);
                ImageView icon = (ImageView) findViewById(iconIds[i]);
                GeekBitmap.display(icon, mainIcon.getIconUrl());
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the goods list tagged "icon" with the icon's own name and id.
                        HotGoodsActivity.actionStart(mGeekActivity, mainIcon.getName(), "icon", mainIcon.getId());
                    }
                });
            }
            // Icons sit in rows of three, so the second row shows only for four or more icons. For
            // example, 4 icons show both rows and 2 show only the first. A null or empty list
            // leaves both rows as the layout defines them.
            findViewById(R.id.icon_layout_2).setVisibility(iconList.size() > 3 ? VISIBLE : GONE);
            findViewById(R.id.icon_layout_1).setVisibility(iconList.size() > 0 ? VISIBLE : GONE);
        }
        List<MainTemplet> templetList = mMainListBean.getTempletList();
        if (templetList != null && templetList.size() == 5) {
            templetLayout.setVisibility(VISIBLE);
            for (final MainTemplet mainTemplet : templetList) {
                // The templet type's index picks which of the five image slots this topic fills.
                int i = mainTemplet.getTempletType().getIndex();
                ImageView imageView = (ImageView) findViewById(templetImgIds[i]);
                GeekBitmap.display(imageView, mainTemplet.getPicture());
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        switch (mainTemplet.getType()) {
                            case "recommendGoods":
                                // goodsId is comma-separated. For example, "12,34" splits into two
                                // ids and opens the goods list tagged "templet", while "12" opens
                                // the article detail screen with articleId "12".
                                String gooodId[] = mainTemplet.getGoodsId().split(",");
                                if (gooodId.length > 1) {
                                    HotGoodsActivity.actionStart(mGeekActivity, mainTemplet.getTitle(), "templet", mainTemplet.getId());
                                } else {
                                    intent.setClass(mGeekActivity, ArticleDetailsActivity.class);
                                    intent.putExtra("articleId", gooodId[0]);
                                    mGeekActivity.startActivity(intent);
                                }
                                break;
                            case "web":
                                intent.setClass(mGeekActivity, WebActivity.class);
                                intent.putExtra("type", "web");
                                // Concatenating with "" turns the URL into a String, so a null
                                // jumpUrl arrives as the text "null".
                                intent.putExtra("jumpUrl", "" + mainTemplet.getJumpUrl());
                                intent.putExtra("title", mainTemplet.getTitle());
                                mGeekActivity.startActivity(intent);
                                break;
                            case "content":
                                intent.setClass(mGeekActivity, WebActivity.class);
                                intent.putExtra("type", "content");
                                intent.putExtra("contentId", "" + mainTemplet.getId());
                                intent.putExtra("title", mainTemplet.getTitle());
                                // Only templet content pages get the isTemplet extra; the banner's
                                // content branch omits it.
                                intent.putExtra("isTemplet", true);
                                mGeekActivity.startActivity(intent);
                                break;
                            // Any other type makes the tap do nothing.
                            default:
                                break;
                        }
                    }
                });
            }
        } else {
            templetLayout.setVisibility(GONE);
        }
        List<GoodsBean> bookList = mMainListBean.getBookList();
        // Needs at least three books and shows only the first three. With fewer, the book section
        // keeps its layout defaults.
        if (bookList != null && bookList.size() >= 3) {
            findViewById(R.id.home_head_book_img).setVisibility(VISIBLE);
            ImageView[] imgs = {mBookShareImg1, mBookShareImg2, mBookShareImg3};
            TextView[] names = {mBookShareNameTv1, mBookShareNameTv2, mBookShareNameTv3};
            TextView[] users = {mBookShareUserTv1, mBookShareUserTv2, mBookShareUserTv3};
            for (int i = 0; i < 3; i++) {
                GeekBitmap.display(imgs[i], bookList.get(i).getPicture());
                names[i].setText(bookList.get(i).getTitle());
                users[i].setText(bookList.get(i).getAuthor());
                // All three book images share mOnClickListener, which opens the book list for each
                // of them.
                imgs[i].setOnClickListener(mOnClickListener);
            }
        }
    }

    private void initData() {

        // 初始化轮播图
        if (mAnnouncementListBeen != null && mAnnouncementListBeen.size() > 0) {
            // Hands the banner the announcement list. Each page gets its own SelfMZHolderCreator
            // from the factory.
            mMZBannerView.setPages(mAnnouncementListBeen, new MZHolderCreator<SelfMZHolderCreator>() {
                @Override
                public SelfMZHolderCreator createViewHolder() {
                    return new SelfMZHolderCreator();
                }
            });
        }
    }

    private void initListener() {
        // 轮播图的点击事件
        mMZBannerView.setBannerPageClickListener(mBannerPageClickListener);
        headPicImg.setOnClickListener(mOnClickListener);
        sendBook.setOnClickListener(mOnClickListener);
    }

    /**
     * A single listener dispatched by view id, shared by the hot-sale picture, the send-book text
     * and the three book images.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.home_head_book_img:
                case R.id.home_head_book:
                    // A logged-out user is sent to login. Otherwise the profile is refreshed
                    // first, and the refreshed data decides whether the book form may open.
                    if (UserCache.getUser() == null) {
                        LoginUtil.toLogin(mGeekActivity);
                    } else {
                        updateSetMessageView();
                    }
                    break;
                case R.id.book_share_img_1:
                case R.id.book_share_img_2:
                case R.id.book_share_img_3:
                    BookListActivity.actionStart(mGeekActivity);
                    break;
                case R.id.head_pic_img: // 热卖推荐
                    // The hot-sale list opens with an empty title, the "hot" tag and id -1.
                    HotGoodsActivity.actionStart(mGeekActivity, "", "hot", -1);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 轮播图具体创建定义
     */
    private static class SelfMZHolderCreator implements MZViewHolder<AnnouncementListBean> {
        /**
         * Keeps the view created in createView so that onBind can load this page's picture into
         * it.
         */
        private ImageView bannerImage;

        @Override
        public View createView(Context context) {
            // Inflated with no parent; the banner library places the returned view itself.
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_head_banner, null);
            bannerImage = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, AnnouncementListBean data) {
            GeekBitmap.display(bannerImage, data.getPicture());
        }
    }

    private MZBannerView.BannerPageClickListener mBannerPageClickListener = new MZBannerView.BannerPageClickListener() {
        @Override
        public void onPageClick(View view, int position) {
            if (mAnnouncementListBeen == null || mAnnouncementListBeen.size() <= 0) {
                return;
            }
            // position indexes the same list passed to setPages, so page n shows and handles
            // announcement n.
            AnnouncementListBean announBean = mAnnouncementListBeen.get(position);
            Intent intent = new Intent();
            if (announBean != null) {
                switch (announBean.getType()) {
                    case "recommendGoods":
                        String gooodIdStr[] = announBean.getGoodsId().split(",");
                        if (gooodIdStr.length > 1) {
                            // Same multi-id rule as the templets, but tagged "index" so the goods
                            // list can tell the banner source apart.
                            HotGoodsActivity.actionStart(mGeekActivity, announBean.getTitle(), "index", announBean.getId());
                        } else {
                            intent.setClass(mGeekActivity, ArticleDetailsActivity.class);
                            intent.putExtra("articleId", gooodIdStr[0]);
                            mGeekActivity.startActivity(intent);
                        }
                        break;
                    case "web":
                        intent.setClass(mGeekActivity, WebActivity.class);
                        intent.putExtra("type", "web");
                        intent.putExtra("jumpUrl", "" + announBean.getJumpUrl());
                        intent.putExtra("title", announBean.getTitle());
                        mGeekActivity.startActivity(intent);
                        break;
                    case "content":
                        intent.setClass(mGeekActivity, WebActivity.class);
                        intent.putExtra("type", "content");
                        intent.putExtra("contentId", "" + announBean.getId());
                        intent.putExtra("title", announBean.getTitle());
                        mGeekActivity.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto-scrolling starts unless the list holds exactly one page. A null list, as in a
        // layout-inflated header, skips starting.
        if (mAnnouncementListBeen != null && mAnnouncementListBeen.size() != 1)
            mMZBannerView.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pausing on detach stops the carousel from scrolling while the header is off screen.
        mMZBannerView.pause();
    }

    /**
     * Describe:回填用户信息
     */
    private void updateSetMessageView() {
        // Fetches the current user, stores it in the cache and then decides whether the
        // book-submission form may open.
        Userbo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    User user = result.getObj(User.class);
                    if (user != null) {
                        // Copies the cached user's access token onto the fetched user before
                        // replacing the cache, so the stored session token survives the refresh.
                        user.setAccessToken(UserCache.getUser().getAccessToken());
                        UserCache.putUser(user);
                    }
                    if (user != null) {
                        // Any integrity status other than "normal" ends the flow without a
                        // message.
                        if (!"normal".equals(user.getIntegrityStatus())) {
                            return;
                        }
                        // A remaining count of zero or below shows a confirm-only dialog stating
                        // the five-books-a-month limit. A positive count opens the edit-book
                        // screen.
                        if (user.getBorrowNumber() <= 0) {
                            new JudgeDialog(mGeekActivity)
                                    .setCallBack(new JudgeDialog.JudgeDialogCallback() {
                                        @Override
                                        public void select(Boolean flag) {
                                            if (!flag) {

                                            }
                                        }
                                    }).setGoneCancle().show("提示！", "亲，您每月最多可提交5本书的收书申请哦");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mGeekActivity, EditBookActivity.class);
                            mGeekActivity.startActivity(intent);
                        }
                    }

                } else {
                    // A failed response only prints its error message.
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Describe:获取用户信息
     */
    private void getUserInfo() {
        Userbo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    User user = UserCache.getUser();
                    User userBean = result.getObj(User.class);
                    userBean.setAccessToken(user.getAccessToken());
                    UserCache.putUser(user);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

}
