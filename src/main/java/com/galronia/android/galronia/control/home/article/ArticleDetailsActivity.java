/*
 * Shows one item's details as a stack of header views above a paged list of user evaluations, with
 * the item id taken from the launching Intent. onCreate reads that id and sets up the toolbar,
 * builds the list and its adapter, wires the listeners, and then requests the details. The reply
 * builds the headers, seeds the shared list with the first evaluations and sets the bottom buy
 * bar. Later evaluation pages are appended to that same list as the user scrolls. Cart, buy and
 * favorite taps send a user with no cached login to the login screen first, and a successful share
 * can request a coupon.
 */
package com.galronia.android.galronia.control.home.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.umeng.socialize.UMShareAPI;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Articlebo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.user.book.BookHeadView;
import com.galronia.android.galronia.dialog.BuyDialog;
import com.galronia.android.galronia.dialog.FirstEnterDetailDialog;
import com.galronia.android.galronia.dialog.ShareSuccessCouponDialog;
import com.galronia.android.galronia.dialog.TransmitDialog;
import com.galronia.android.galronia.dialog.WaitDialog;
import com.galronia.android.galronia.entity.AnnouncementListBean;
import com.galronia.android.galronia.entity.ArticleDetailsBean;
import com.galronia.android.galronia.entity.DiscountBean;
import com.galronia.android.galronia.entity.EvaluateListBean;
import com.galronia.android.galronia.util.LoginUtil;
import com.galronia.android.galronia.view.ArticleSBarHeadView;
import com.galronia.android.galronia.view.CommonMZBannerView;
import com.galronia.android.galronia.view.DetailsBannerHeadView;
import com.galronia.android.galronia.view.NineGridlayout;
import com.galronia.android.galronia.view.ProductDetailsHeadView;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailsActivity extends BaseActivity {

    /**
     * Key of the Intent extra that carries the item id. actionStart writes it and setTitle reads
     * it back.
     */
    public static String ARTICLEID = "articleId";
    @FindViewById(id = R.id.no_title_Tv)
    private TextView titleTv;
    @FindViewById(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @FindViewById(id = R.id.more_img)
    private ImageView transmitImg;
    @FindViewById(id = R.id.left_more_cb)
    private CheckBox collectImg;
    @FindViewById(id = R.id.add_shopping_car_tv)
    private TextView addShoppingCarTv;
    @FindViewById(id = R.id.now_buy_tv)
    private TextView nowBuyTv;
    @FindViewById(id = R.id.sell_out_layout)
    private LinearLayout sellOutLayout;
    @FindViewById(id = R.id.purchasable_layout)
    private LinearLayout purchasableLayout;
    @FindViewById(id = R.id.article_sell_out_tv)
    private TextView article_sell_out_tv;

    /**
     * Created in initView. initListener registers load-more on it, so onCreate must call initView
     * before initListener or that call would hit a null adapter.
     */
    private ArticleDetailsAdapter mDetailsAdapter;
    /**
     * Single backing list for the evaluation rows. The adapter is constructed over it, and both
     * addHeadView and upDataEvaluate append to it before refreshing.
     */
    private List<EvaluateListBean> mList;
    private WaitDialog mWaitDialog;
    /**
     * Page number for the next evaluation request. It starts at 1 and only a non-empty page moves
     * it forward.
     */
    private int mPageNum = 1;
    private String articleId;
    /**
     * Set only by addHeadView, and it may be null there. It stays null when the details request
     * fails, so cart and buy taps do nothing until usable details arrive.
     */
    private ArticleDetailsBean mArticleDetailsBean;
    //首次进入时弹出提示
    private FirstEnterDetailDialog firstEnterDetailDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);

        mWaitDialog = new WaitDialog(mActivity);

        setTitle();
        // initView must run before initListener, because the adapter it creates receives the
        // load-more listener.
        initView();
        initListener();
        initData();


    }

    private void initListener(){
        addShoppingCarTv.setOnClickListener(mOnClickListener);
        nowBuyTv.setOnClickListener(mOnClickListener);
        transmitImg.setOnClickListener(mOnClickListener);
        collectImg.setOnClickListener(mOnClickListener);
        // The adapter calls this listener when it needs more rows at the end of the list, and the
        // listener turns that into upDataEvaluate.
        mDetailsAdapter.setOnLoadMoreListener(mRequestLoadMoreListener, recyclerView);
    }

    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            upDataEvaluate();
        }
    };

    /**
     * Asks for page mPageNum. The counter moves on only when a page brings back items. A null or
     * empty page ends load-more for good. A failed request marks the load as failed and leaves the
     * counter unchanged.
     */
    private void upDataEvaluate() {
        Articlebo.evaluate_list(mPageNum, articleId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<EvaluateListBean> listObj = result.getListObj(EvaluateListBean.class);
                    if(null != listObj && !listObj.isEmpty()) {
                        mList.addAll(listObj);
                        // The adapter is handed the whole accumulated mList, not just the new
                        // page, so earlier pages stay on screen.
                        mDetailsAdapter.setNewData(mList);
                        // Example: a page with 10 items moves the counter from 1 to 2. If page 2
                        // then comes back empty, the counter stays at 2 and load-more is ended.
                        mPageNum++;
                    }else{
                        mDetailsAdapter.loadMoreEnd();
                    }

                } else {
                    mDetailsAdapter.loadMoreFail();
                    result.printErrorMsg();
                }
            }
        });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.add_shopping_car_tv: //加入购物车
                    // Cart and buy both need a cached user. Without one, this tap only opens
                    // login.
                    if(null == UserCache.getUser()){
                        LoginUtil.toLogin(mActivity);
                        return;
                    }
                    if(mArticleDetailsBean != null){
                        // The mode string is handed to BuyDialog unchanged, and the buy-now case
                        // below passes "BUY" instead.
                        buy("SHOPPINGCAR");
                    }

                    break;
                case R.id.now_buy_tv: // 立即购买
                    if(null == UserCache.getUser()){
                        LoginUtil.toLogin(mActivity);
                        return;
                    }
                    if(mArticleDetailsBean != null){
                        buy("BUY");
                    }

                    break;
                case R.id.more_img:  //分享
                    // Unlike the other actions, share has no login check and opens whether or not
                    // details have loaded, so the dialog can receive a null bean.
                    TransmitDialog transmitDialog = new TransmitDialog(mActivity,mArticleDetailsBean);
                    transmitDialog.setOnShareSuccessListener(mOnShareSuccessListener);
                    transmitDialog.show();
                    break;
                case R.id.left_more_cb:  //收藏

                    if(null == UserCache.getUser()){
                        LoginUtil.toLogin(mActivity);
                        return;
                    }
                    // By the time onClick runs the checkbox already shows its new state. Checked
                    // sends a favorite request, and unchecked sends a cancel.
                    if(collectImg.isChecked()){
                        favorite();
                    }else{
                        cancleFavorite();

                    }
                    break;
            }
        }
    };
    //分享成功
    private TransmitDialog.OnShareSuccessListener mOnShareSuccessListener = new TransmitDialog.OnShareSuccessListener() {
        @Override
        public void success() {
            // A coupon is requested only when details with goods are loaded and a user is logged
            // in. In any other case a successful share does nothing more here.
            if(mArticleDetailsBean != null && mArticleDetailsBean.getGoods() != null && UserCache.getUser() != null){
                // The numeric goods id is turned into a string by concatenating it with "".
                Articlebo.goodsShare(mArticleDetailsBean.getGoods().getId()+"", new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if(result.isSuccess()){
                            if(null != result){
                                DiscountBean discountBean = result.getObj(DiscountBean.class);
                                if(discountBean != null){
                                    // A coupon dialog appears only when the response actually
                                    // contains a discount object.
                                    ShareSuccessCouponDialog shareSuccessCouponDialog = new ShareSuccessCouponDialog(mActivity,discountBean);
                                    shareSuccessCouponDialog.show();
                                }
                            }

                        }else{
                            result.printErrorMsg();
                        }
                    }
                });
            }




        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share SDK so it can finish share flows that
        // TransmitDialog started.
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
    }
    //取消收藏
    private void cancleFavorite() {
        // Favorite and cancel are both keyed by articleId from the Intent, while the share coupon
        // uses the goods id.
        Articlebo.cancle_goods_favorite(articleId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    PrintUtil.toastMakeText("收藏取消成功");
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

    private void favorite() {
        Articlebo.goods_favorite(articleId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    PrintUtil.toastMakeText("收藏成功");
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

    private void buy(String type) {
        // Callers check that mArticleDetailsBean is non-null before calling, so the dialog always
        // gets loaded details.
        BuyDialog dialog = new BuyDialog(mActivity,mArticleDetailsBean,type);
        dialog.show();
    }
    /**
     * 加载商品详情
     */
    private void initData() {
        // The wait dialog is shown here and dismissed in the callback on both the success and the
        // failure path.
        mWaitDialog.show();
       Articlebo.goods_detail(articleId, new NewResultCallBack() {
           @Override
           public void onResultSuccess(int what, Result result) {
               if(result.isSuccess()){
                   ArticleDetailsBean articleDetailsBean = result.getObj(ArticleDetailsBean.class);
                   // getObj may yield null, and addHeadView records that and then stops.
                   addHeadView(articleDetailsBean);
               }else {
                   result.printErrorMsg();
               }
               mWaitDialog.dismiss();
           }
       });
    }

    private void addHeadView(ArticleDetailsBean articleDetailsBean) {
        // The bean is stored before the guard, so even a null or goods-less response replaces the
        // field. In that case no headers are added and the bottom bar keeps its layout defaults.
        mArticleDetailsBean = articleDetailsBean;
        if(articleDetailsBean == null || articleDetailsBean.getGoods() == null)return;
        // The constant sits on the left of equals, so a null type is safe. Only "goods" takes the
        // shop layout, and every other type, null included, takes the book layout below.
        if("goods".equals(articleDetailsBean.getGoods().getType())){
            titleTv.setText("商品详情");
            //banner
            DetailsBannerHeadView bannerHeadView = new DetailsBannerHeadView(mActivity,articleDetailsBean);
            // Headers show in the order they are added: main banner, up to three middle banners,
            // details, bottom banner, score bar, then evaluation rows.
            mDetailsAdapter.addHeaderView(bannerHeadView);
            // 中部第一个广告条
            List<AnnouncementListBean> middleOneList = articleDetailsBean.getMiddleOneList();
            if(null != middleOneList && !middleOneList.isEmpty()) {
                // Each banner inflates its own item_banner with no parent, so every header is a
                // separate view. A null or empty list adds no header at all.
                RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.item_banner, null);
                CommonMZBannerView oneBanner = (CommonMZBannerView) relativeLayout.findViewById(R.id.banner);
                oneBanner.setData(middleOneList);
                mDetailsAdapter.addHeaderView(relativeLayout);
            }
            //中部第二个广告条
            List<AnnouncementListBean> middleTwoList = articleDetailsBean.getMiddleTwoList();
            if(null != middleTwoList && !middleTwoList.isEmpty()) {
                RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.item_banner, null);
                CommonMZBannerView twoBanner = (CommonMZBannerView) relativeLayout.findViewById(R.id.banner);
                twoBanner.setData(middleTwoList);
                mDetailsAdapter.addHeaderView(relativeLayout);
            }
            //中部第三个广告条
            List<AnnouncementListBean> middleThreeList = articleDetailsBean.getMiddleThreeList();
            if(null != middleThreeList && !middleThreeList.isEmpty()) {
                RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.item_banner, null);
                CommonMZBannerView threeBanner = (CommonMZBannerView) relativeLayout.findViewById(R.id.banner);
                threeBanner.setData(middleThreeList);
                mDetailsAdapter.addHeaderView(relativeLayout);
            }
            //详情展示
            ProductDetailsHeadView productDetailsHeadView = new ProductDetailsHeadView(mActivity,articleId);
            mDetailsAdapter.addHeaderView(productDetailsHeadView);

            //广告条
            List<AnnouncementListBean> bottomBannerList = articleDetailsBean.getBottomBannerList();
            if(null != bottomBannerList && !bottomBannerList.isEmpty()) {
                RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.item_banner, null);
                CommonMZBannerView bottomBanner = (CommonMZBannerView) relativeLayout.findViewById(R.id.banner);
                bottomBanner.setData(bottomBannerList);
                mDetailsAdapter.addHeaderView(relativeLayout);
            }

            //评价标题
            ArticleSBarHeadView articleSBarHeadView = new ArticleSBarHeadView(mActivity,articleDetailsBean.getScore());
            mDetailsAdapter.addHeaderView(articleSBarHeadView);

            List<EvaluateListBean> evaluateList = articleDetailsBean.getEvaluateList();
            // The first evaluations come inside the details response. When there are none,
            // load-more is closed straight away and no page request is sent.
            if(null != evaluateList && !evaluateList.isEmpty()){
                mList.addAll(evaluateList);
                mDetailsAdapter.setNewData(mList);

            }else{
                mDetailsAdapter.loadMoreEnd();
            }
            // The checkbox is synced to the server's favorite flag, so the next tap sends the
            // opposite request.
            if(articleDetailsBean.isFavorite()){
                collectImg.setChecked(true);
            }else{
                collectImg.setChecked(false);

            }
            // Only the state "putOnSale", compared without regard to case, can show the buy
            // buttons. Any other state shows the sold-out bar with the off-shelf text, whatever
            // the inventory.
            if("putOnSale".equalsIgnoreCase(articleDetailsBean.getGoods().getState())){
                // Only an inventory of exactly 0 counts as sold out. Any other value, negative
                // ones included, shows the purchasable layout.
                if(articleDetailsBean.getGoods().getInventory() == 0 ){
                    sellOutLayout.setVisibility(View.VISIBLE);
                    purchasableLayout.setVisibility(View.GONE);

                }else{
                    sellOutLayout.setVisibility(View.GONE);
                    purchasableLayout.setVisibility(View.VISIBLE);

                }
                // The button labels are set here on every load because the book branch puts
                // different wording on the same views.
                nowBuyTv.setText("立即购买");
                addShoppingCarTv.setText("加入购物车");
                article_sell_out_tv.setText("已售罄");
            }else{
                article_sell_out_tv.setText("已下架");
                sellOutLayout.setVisibility(View.VISIBLE);
                purchasableLayout.setVisibility(View.GONE);
            }

        }else{
            // The book layout skips the sale-state check, and only inventory decides whether the
            // lending buttons or the unavailable message appear.
            BookHeadView bookHeadView = new BookHeadView(mActivity,articleDetailsBean);
            mDetailsAdapter.addHeaderView(bookHeadView);
            // 中部第一个广告条
            List<AnnouncementListBean> middleOneList = articleDetailsBean.getMiddleOneList();
            if(null != middleOneList && !middleOneList.isEmpty()) {
                RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.item_banner, null);
                CommonMZBannerView oneBanner = (CommonMZBannerView) relativeLayout.findViewById(R.id.banner);
                oneBanner.setData(middleOneList);
                mDetailsAdapter.addHeaderView(relativeLayout);
            }
            //中部第二个广告条
            List<AnnouncementListBean> middleTwoList = articleDetailsBean.getMiddleTwoList();
            if(null != middleTwoList && !middleTwoList.isEmpty()) {
                RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.item_banner, null);
                CommonMZBannerView twoBanner = (CommonMZBannerView) relativeLayout.findViewById(R.id.banner);
                twoBanner.setData(middleTwoList);
                mDetailsAdapter.addHeaderView(relativeLayout);
            }
            //中部第三个广告条
            List<AnnouncementListBean> middleThreeList = articleDetailsBean.getMiddleThreeList();
            if(null != middleThreeList && !middleThreeList.isEmpty()) {
                RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.item_banner, null);
                CommonMZBannerView threeBanner = (CommonMZBannerView) relativeLayout.findViewById(R.id.banner);
                threeBanner.setData(middleThreeList);
                mDetailsAdapter.addHeaderView(relativeLayout);
            }
            //详情展示
            ProductDetailsHeadView productDetailsHeadView = new ProductDetailsHeadView(mActivity,articleId);
            mDetailsAdapter.addHeaderView(productDetailsHeadView);

            //广告条
            List<AnnouncementListBean> bottomBannerList = articleDetailsBean.getBottomBannerList();
            if(null != bottomBannerList && !bottomBannerList.isEmpty()) {
                RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.item_banner, null);
                CommonMZBannerView bottomBanner = (CommonMZBannerView) relativeLayout.findViewById(R.id.banner);
                bottomBanner.setData(bottomBannerList);
                mDetailsAdapter.addHeaderView(relativeLayout);
            }
            List<EvaluateListBean> evaluateList = articleDetailsBean.getEvaluateList();
            if(null != evaluateList && !evaluateList.isEmpty()){
                mList.addAll(evaluateList);
                mDetailsAdapter.setNewData(mList);

            }else{
                mDetailsAdapter.loadMoreEnd();
            }
            if(articleDetailsBean.isFavorite()){
                collectImg.setChecked(true);
            }else{
                collectImg.setChecked(false);

            }
            // Example: with an inventory of 0 the sell-out bar shows the "borrowed out" message.
            // With an inventory of 3, the share and bag buttons show instead.
            if(articleDetailsBean.getGoods().getInventory() == 0 ){
                sellOutLayout.setVisibility(View.VISIBLE);
                purchasableLayout.setVisibility(View.GONE);

            }else{
                sellOutLayout.setVisibility(View.GONE);
                purchasableLayout.setVisibility(View.VISIBLE);

            }
            // The same two buttons are relabelled for lending. Their click ids are unchanged, so
            // they still open BuyDialog in "BUY" and "SHOPPINGCAR" mode.
            nowBuyTv.setText("立即共享");
            addShoppingCarTv.setText("加入书袋");
            article_sell_out_tv.setText("我暂被借光了，您再忍几天....");
        }
    }

    private void initView() {

        // This list must exist before the adapter is constructed, because the constructor passes
        // mList to the base adapter.
        mList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false));
        mDetailsAdapter = new ArticleDetailsAdapter();
        recyclerView.setAdapter(mDetailsAdapter);
        // A missing or empty "firstDetail" cache entry means the guide dialog has never been
        // shown. Storing "1" right after showing it keeps later openings from showing it again.
        String firstDetail = StringCache.get("firstDetail");
        if(TextUtils.isEmpty(firstDetail)){
            firstEnterDetailDialog = new FirstEnterDetailDialog(mActivity);
            firstEnterDetailDialog.show();
            StringCache.put("firstDetail","1");
        }
    }

    private void setTitle() {
        // This runs before initData, so the title is picked while no details have been loaded yet.
        // addHeadView sets the goods title once they have.
        // The call must stay ahead of initData, which sends the articleId read below.
        titleTv.setText(mArticleDetailsBean != null && mArticleDetailsBean.getGoods() != null && "goods".equals(mArticleDetailsBean.getGoods().getType()) ? "商品详情" : "详情");
        transmitImg.setVisibility(View.VISIBLE);
        collectImg.setVisibility(View.VISIBLE);
        transmitImg.setImageResource(R.mipmap.ic_transmit);
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that null articleId would then
        // go into every request.
        articleId = intent.getStringExtra(ARTICLEID);
    }

    /**
     * Launches this screen with the id stored under ARTICLEID, which is the only input the screen
     * reads from its Intent.
     */
    public static void actionStart(Context mContext,String articleId){
        Intent intent = new Intent(mContext,ArticleDetailsActivity.class);
        intent.putExtra(ARTICLEID,articleId);
        mContext.startActivity(intent);
    }

    /**
     * Non-static inner class so its constructor can reach the activity's mList. Each row binds one
     * evaluation.
     */
    private class ArticleDetailsAdapter extends BaseQuickAdapter<EvaluateListBean,BaseViewHolder>{

        public ArticleDetailsAdapter() {
            // The activity's mList becomes the adapter's data, which is why the activity adds rows
            // by appending to mList.
            super(R.layout.item_article_details_comment,mList);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, EvaluateListBean evaluateListBean) {
            if(null != evaluateListBean) {
                ImageView headImg = baseViewHolder.getView(R.id.comment_head_img);
                NineGridlayout gridlayout = baseViewHolder.getView(R.id.comment_grid_layout);
                //初始化图片
                if(!TextUtils.isEmpty(evaluateListBean.getAvastar())) GeekBitmap.display(headImg, Window.toPx(20), evaluateListBean.getAvastar(), R.mipmap.ic_user_head_default);
                baseViewHolder.setText(R.id.comment_name_tv,evaluateListBean.getNickname());
                baseViewHolder.setText(R.id.comment_time_tv, TimeUtil.getTimeToString(evaluateListBean.getCreateTime()));
                baseViewHolder.setText(R.id.comment_content_tv,evaluateListBean.getContent());
                //评价图片
                if(null != evaluateListBean.getThumb() && evaluateListBean.getThumb().size() > 0 ){
                    gridlayout.setVisibility(View.VISIBLE);
                    gridlayout.setImagesData(evaluateListBean.getThumb(),true,3);
                }else{
                    gridlayout.setVisibility(View.GONE);
                }
            }

        }
    }
}
