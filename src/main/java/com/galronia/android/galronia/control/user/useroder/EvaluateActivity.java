/*
 * Lets a user rate and review every item of one order, then sends all the ratings, texts and
 * uploaded image links in one evaluate request. The order detail is fetched first. Its goods,
 * flattened across categories into mList, become rows in a nested list, and each row binding seeds
 * per-row maps and attaches listeners that keep those maps current. Star ratings are keyed by
 * goods id, while review text, photo links and upload-view tags are keyed by the row position as a
 * string. A row's add button records the active row in shared fields before the photo picker
 * opens, and onActivityResult relies on those fields to place new upload views. Submitting
 * rebuilds the joined strings from the maps and stops while any upload is still running.
 */
package com.galronia.android.galronia.control.user.useroder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.oss.views.UploadImageView;
import com.eldetec.android.photoview.PhotoActivity;
import com.eldetec.android.photoview.entity.Photo;
import com.mcxtzhang.nestlistview.NestFullListView;
import com.mcxtzhang.nestlistview.NestFullListViewAdapter;
import com.mcxtzhang.nestlistview.NestFullViewHolder;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Orderbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.entity.ArticleListBean;
import com.galronia.android.galronia.entity.CategoryGoodsListBean;
import com.galronia.android.galronia.entity.OrderDetail;
import com.galronia.android.galronia.entity.Key;
import com.galronia.android.galronia.util.StringUtils;
import com.galronia.android.galronia.view.StarBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EvaluateActivity extends BaseActivity{

    /**
     * Any typeFrom value other than FROM_GOODS, such as this one, shows the neatness and richness
     * star bars and sends those ratings instead of score.
     */
    public static final int FROM_BOOK = 2;
    /**
     * Default for the "typeFrom" extra: one overall star bar per row, and score is filled on
     * submit.
     */
    public static final int FROM_GOODS = 1;

    /**
     * This field and the five after it are reset to empty on every submit, rebuilt from the maps,
     * and passed straight to the evaluate request.
     */
    private String picture;
    private String score;
    private String goodsId;
    private String neatness;
    private String rich;
    private String infoContent;
    private String type;
    /**
     * addLayout, mGridLayout, photoMapKey and listviewInt describe the row whose add button was
     * tapped last, so the picker result can be routed back to that row.
     */
    private LinearLayout addLayout;
    private GridLayout mGridLayout;
    /**
     * Upload views across all rows that have not been removed; submit reads their links and upload
     * state, and RemoveViewRun drops entries.
     */
    private List<UploadImageView> uploadImageViewList;
    private String photoMapKey;
    private int listviewInt;


    /**
     * Goods of all categories in display order; a row's index in this list is the key used by
     * contentMap and photoMap.
     */
    private List<ArticleListBean> mList;
    private List<CategoryGoodsListBean> mCategoryGoodsList;


    @FindViewById(id = R.id.first_fullshowlistview)
    private NestFullListView fullListview;

    @FindViewById(id = R.id.shopcart_appointment)
    private TextView appointment;

    @FindViewById(id = R.id.evaluate_anonymous_cb)
    private CheckBox anonymousCb;

    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;
    private OrderDetail orderDetail;
    private String orderId;
    /**
     * Order type from the intent, forwarded unchanged to the order detail request.
     */
    private String inteType;
    //星级评价
    private Map<String, String> starMap = new ArrayMap<>();
    /**
     * Neatness and richness ratings per goods id, sent instead of starMap when typeFrome is not
     * FROM_GOODS.
     */
    private Map<String, String> starNeatness = new ArrayMap<>();
    private Map<String, String> starRich = new ArrayMap<>();
    /**
     * Trimmed review text per row position; its size sets how many rows submit walks.
     */
    private Map<String, String> contentMap = new ArrayMap<>();
    /**
     * Image links per row position joined with "|"; cleared and refilled from uploadImageViewList
     * on each submit.
     */
    private Map<String, String> photoMap = new ArrayMap<>();

    //用来判断是是评价商品（1）or 评价书房（2）
    private int typeFrome = FROM_GOODS;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        // Evaluations are non-anonymous until the check box is ticked.
        type = "real";
        photoMapKey = "";
        title.setText("评价");
        initData();
        initListener();
    }

    private void initData() {
        uploadImageViewList = new ArrayList<>();

        mList = new ArrayList<>();
        inteType = getIntent().getStringExtra("type");
        orderId = getIntent().getStringExtra("orderId");
        // Without a typeFrom extra the screen rates goods.
        typeFrome = getIntent().getIntExtra("typeFrom",FROM_GOODS);
        getorderDetail();
    }

    private void initListener() {
        appointment.setOnClickListener(onClickListener);
        // The value sent as the evaluation's type: "anonymous" while ticked, "real" otherwise.
        anonymousCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    type = "anonymous";
                } else {
                    type = "real";
                }

            }
        });
    }

    /**
     * 获取订单信息
     */
    private void getorderDetail() {
        // With no order id nothing is fetched, so no rows appear and a submit would send an empty
        // goodsId.
        if (!TextUtils.isEmpty(orderId)) {
            Orderbo.orderDetail(inteType,orderId, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        orderDetail = result.getObj(OrderDetail.class);
                        if (orderDetail != null) {
                            mCategoryGoodsList = orderDetail.getCategoryGoodsList();
                            if (mCategoryGoodsList!=null) {
                                // Flattens every category's goods into mList in category order, so
                                // positions run across categories: two categories of 2 and 3 goods
                                // give rows 0 to 4.
                                for (CategoryGoodsListBean categoryGoodsListBean : mCategoryGoodsList) {
                                    List<ArticleListBean> articleListBeanList = categoryGoodsListBean.getGoodsList();
                                    for (ArticleListBean articleListBean : articleListBeanList) {
                                        mList.add(articleListBean);
                                    }
                                }
                                // The list is bound only after mList is complete, so the row
                                // positions match the indexes submit walks later.
                                initListView(mList);
                            }

                        }
                    } else {
                        // On failure the error is only reported and no rows are shown.
                        result.printErrorMsg();
                    }
                }
            });
        }
    }


    //多个点击事件集合
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the submit button is routed here.
            switch (view.getId()) {
                case R.id.shopcart_appointment:
                    submitAppointment();
                    break;
            }
        }
    };

    /**
     * 提交评价
     */
    private void submitAppointment() {



        //循环所有的Item中得图片，将不同商品的评价图片地址相加
        photoMap.clear();
        // Stops the whole submit if any image is still uploading, since its link is not known yet.
        // Links of one row are joined with "|": two images on row "1" give photoMap "1" = "a|b".
        for (UploadImageView uploadImageView : uploadImageViewList) {
            if (uploadImageView.isUpload()) {
                PrintUtil.toastMakeText("图片还在上传中");
                return;
            }
            String posKey = (String) uploadImageView.getTag();
            String imgUrls = photoMap.get(posKey);
            if (TextUtils.isEmpty(imgUrls)) {
                photoMap.put(posKey, uploadImageView.getImageUrl());
            } else {
                photoMap.put(posKey, imgUrls + "|" + uploadImageView.getImageUrl());
            }
        }
        //显示评价starMap的内容
        for (Map.Entry<String,String> entry : starMap.entrySet()) {
            PrintUtil.log("key= " + entry.getKey() + " and value= "+entry.getValue());
        }

        for (Map.Entry<String,String> entry : photoMap.entrySet()) {
            PrintUtil.log("submitAppointment== " + entry.getKey() + " and value= "+entry.getValue());
        }

        score = "";
        neatness = "";
        rich = "";
        infoContent = "";
        picture = "";
        goodsId = "";

        //将商品id相加，用逗号进行分割
        for (ArticleListBean articleListBean : mList) {
            if (TextUtils.isEmpty(goodsId)) {
                goodsId = articleListBean.getId() + "";
            } else {
                goodsId = goodsId + "," + articleListBean.getId();
            }
        }


        //将不同商品的评价图片地址相加，图片非必填
        for(int j = 0; j < contentMap.size(); j++ ) {
            if (TextUtils.isEmpty(picture)) {
                if (TextUtils.isEmpty(photoMap.get(j+""))) {
                    picture = "null";
                } else {
                    picture = photoMap.get(j+"");
                }

            } else {
                picture = picture + "," + photoMap.get(j+"");
            }
        }


        //用来判断是是评价商品（1）or 评价书房（2）
        if (FROM_GOODS == typeFrome) {
            score = StringUtils.mapToString(starMap);
        } else {
            neatness = StringUtils.mapToString(starNeatness);
            rich = StringUtils.mapToString(starRich);
        }



        // Every row needs text of at least two characters after trimming, and the first failing
        // row stops the submit with a toast. Texts are joined with commas in row order.
        for(int i = 0; i < contentMap.size(); i++) {
            if (TextUtils.isEmpty(contentMap.get(i+""))) {
                PrintUtil.toastMakeText("请评价一下该宝贝吧");
                return;
            }
            if(contentMap.get(i+"").length() < 2 ) {
                PrintUtil.toastMakeText("评价内容最少两个字");
                return;
            }
            if (TextUtils.isEmpty(infoContent)) {
                infoContent = contentMap.get(i+"");
            } else {
                infoContent = infoContent + "," + contentMap.get(i+"");
            }
        }

        // Turns the placeholder slots into empty ones while keeping the commas.
        picture = picture.replace("null","");
        Orderbo.orderEvaluate(orderId, goodsId, score, neatness, rich, picture, infoContent, type, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("评价成功");
                    // If the activity manager still holds the order detail screen, it is asked to
                    // refresh before this screen closes.
                    final OderListDetailActivity oderListDetailActivity = (OderListDetailActivity) ActivityManager.getActivity().get(OderListDetailActivity.class);
                    if(oderListDetailActivity != null) {
                        oderListDetailActivity.refreshView();
                    }
                    finish();

                } else {
                    result.printErrorMsg();
                }
            }
        });

    }



    private void initListView(List<ArticleListBean> mList) {
        if (mList!=null) {
            // Each bind resets its row: stars go back to 5, the text and photo slots to empty, and
            // the image grid to only the add button.
            fullListview.setAdapter(new NestFullListViewAdapter<ArticleListBean>(R.layout.item_evaluate, mList) {
                @Override
                public void onBind(final int pos, final ArticleListBean articleListBean, final NestFullViewHolder holder) {

                    if (articleListBean != null) {

                        ImageView coverImg = holder.getView(R.id.evaluate_goods_img);
                        final EditText contEt = holder.getView(R.id.evaluate_cont);
                        StarBar starBar = holder.getView(R.id.evaluate_star);
                        StarBar starBarNeatness = holder.getView(R.id.evaluate_star_book_neat);
                        StarBar starBarRich = holder.getView(R.id.evaluate_star_book_content);

                        // Goods rows show one overall bar; any other typeFrome shows the neatness
                        // and richness bars instead.
                        holder.getView(R.id.layout_start).setVisibility(FROM_GOODS == typeFrome?View.VISIBLE:View.GONE);
                        holder.getView(R.id.layout_start_book_neat).setVisibility(FROM_GOODS == typeFrome?View.GONE:View.VISIBLE);
                        holder.getView(R.id.layout_start_book_content).setVisibility(FROM_GOODS == typeFrome?View.GONE:View.VISIBLE);
                        final GridLayout itemGridLayout = holder.getView(R.id.opinion_gridlayout);
                        //点击监听
                        holder.setOnClickListener(R.id.evaluate_praise_cb,new CbClickListener(holder));
                        holder.setOnClickListener(R.id.evaluate_comment_cb, new CbClickListener(holder));
                        holder.setOnClickListener(R.id.evaluate_bad_cb, new CbClickListener(holder));

                        //gridlayout初始化，防止UI View Ooverlap
                        itemGridLayout.removeAllViews();
                        // The add button is kept as the grid's last child; image views are
                        // inserted before it.
                        LinearLayout addLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_evaluate_add, null);
                        itemGridLayout.addView(addLayout);

                        //图片操作
                        addLayout.setOnClickListener(new AddViewOnClick(itemGridLayout,addLayout,
                                String.valueOf(articleListBean.getId()),pos));


                        // Stars default to 5 both on screen and in the maps, so an untouched row
                        // still submits a rating of 5.
                        starMap.put(articleListBean.getId()+"", "5");
                        starNeatness.put(articleListBean.getId()+"", "5");
                        starRich.put(articleListBean.getId()+"", "5");
                        // Seeding contentMap for each position is what makes its size equal the
                        // row count walked in submit.
                        photoMap.put(pos + "", "");

                        contentMap.put(pos+"","");
                        starBar.setStar(5);
                        starBarNeatness.setStar(5);
                        starBarRich.setStar(5);

                        starBar.setOnRatingChangeListener(new OnStarBarRatingChange(String.valueOf(articleListBean.getId()),
                                OnStarBarRatingChange.type_star));
                        starBarNeatness.setOnRatingChangeListener(new OnStarBarRatingChange(String.valueOf(articleListBean.getId()),
                                OnStarBarRatingChange.type_neat));
                        starBarRich.setOnRatingChangeListener(new OnStarBarRatingChange(String.valueOf(articleListBean.getId()),
                                OnStarBarRatingChange.type_rich));

                        // Text is saved under the row position, not the goods id.
                        contEt.addTextChangedListener(new MyTextChangeListener(holder,articleListBean,pos));

                        if (!TextUtils.isEmpty(articleListBean.getPicture())) {
                            GeekBitmap.display(coverImg,articleListBean.getPicture(),R.mipmap.ic_default);
                        }

                    }
                }
            });
        }
    }

    /**
     * Opens the photo picker for one row. The picker result reaches onActivityResult with no row
     * reference, so onClick first copies this row's grid, add button, goods id and position into
     * activity fields.
     */
    private class AddViewOnClick implements View.OnClickListener {
        private GridLayout gridLayout;
        private LinearLayout linearLayout;
        private String keyString;
        private int pos;

        public AddViewOnClick(GridLayout gridLayout,LinearLayout linearLayout,
                              String keyString,int pos) {
            this.gridLayout = gridLayout;
            this.linearLayout = linearLayout;
            this.keyString = keyString;
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            mGridLayout = gridLayout;
            addLayout = linearLayout;
            photoMapKey = keyString;
            listviewInt = pos;
            Intent photoIntent = new Intent(mActivity, PhotoActivity.class);
            // Allows up to three images per row. The grid holds the images plus the add button, so
            // with one image childCount is 2, and 3 - 2 + 1 = 2 more may be picked.
            photoIntent.putExtra("SELECT_PHOTO_NUM",3 - mGridLayout.getChildCount() + 1);
            // Offsetting the request code by the position lets onActivityResult reject results for
            // any row other than the one opened last.
            startActivityForResult(photoIntent, pos + Key.IMG_SELECT);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results whose code does not match the row stored by the last
        // add-button tap.
        if (RESULT_OK != resultCode || (requestCode != listviewInt + Key.IMG_SELECT)) {
            return;
        }

        // The picker may return a list of photos, a single photo, or both, and each one becomes an
        // upload view.
        List<Photo> photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
        if (photos != null) {
            for (Photo p : photos) {
                UploadImageView uploadImageView = new UploadImageView(mActivity);
                // The tag holds the row position as a string, the key submit uses to group links
                // in photoMap.
                uploadImageView.setTag(String.valueOf(listviewInt));
                uploadImageView.upload("user/opinion", p.getPhotoPath());
                uploadImageView.setViewGroup(mGridLayout);
                uploadImageView.setRemoveViewRun(new RemoveViewRun(addLayout,uploadImageView));
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Window.toPx(65), Window.toPx(65));
                // Inserted at childCount - 1 so the add button stays last, sized 65 by 65 through
                // Window.toPx.
                mGridLayout.addView(uploadImageView, mGridLayout.getChildCount() - 1, params);
                uploadImageViewList.add(uploadImageView);

            }
        }

        Photo photo = (Photo) data.getSerializableExtra("PHOTO");
        if (photo != null) {
            UploadImageView uploadImageView = new UploadImageView(mActivity);
            uploadImageView.setTag(String.valueOf(listviewInt));
            uploadImageView.upload("user/opinion", photo.getPhotoPath());
            uploadImageView.setViewGroup(mGridLayout);
            uploadImageView.setRemoveViewRun(new RemoveViewRun(addLayout,uploadImageView));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Window.toPx(65), Window.toPx(65));
            mGridLayout.addView(uploadImageView, mGridLayout.getChildCount() - 1, params);
            uploadImageViewList.add(uploadImageView);
        }

        // Hides the add button once the row holds three images; RemoveViewRun shows it again.
        if (mGridLayout.getChildCount() - 1 >= 3) {
            addLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The runnable given to each upload view for its removal. It shows the row's add button again
     * and drops the view from uploadImageViewList, so submit no longer reads its link.
     */
    private class RemoveViewRun implements Runnable{

        private LinearLayout mAddLayout;
        private UploadImageView uploadImageView;
        public RemoveViewRun(LinearLayout mAddLayout,UploadImageView uploadImageView) {
            this.mAddLayout = mAddLayout;
            this.uploadImageView = uploadImageView;
        }

        @Override
        public void run() {
            mAddLayout.setVisibility(View.VISIBLE);
            uploadImageViewList.remove(uploadImageView);
        }
    }


    /**
     * Makes a row's three check boxes act as a single choice, looking the boxes up from the holder
     * on each click. The clicked box always ends checked, even if it was already checked, because
     * initCb clears all three before it is set again.
     */
    private class CbClickListener implements View.OnClickListener{

        NestFullViewHolder holder;
        private CheckBox praiseCb;
        private CheckBox commentCb;
        private CheckBox badCb;

        public CbClickListener(NestFullViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            praiseCb = holder.getView(R.id.evaluate_praise_cb);
            commentCb = holder.getView(R.id.evaluate_comment_cb);
            badCb = holder.getView(R.id.evaluate_bad_cb);
            switch (view.getId()) {
                case R.id.evaluate_praise_cb:
                    initCb();
                    praiseCb.setChecked(true);
                    break;
                case R.id.evaluate_comment_cb:
                    initCb();
                    commentCb.setChecked(true);
                    break;
                case R.id.evaluate_bad_cb:
                    initCb();
                    badCb.setChecked(true);
                    break;
            }
        }

        private void initCb() {
            if (praiseCb.isChecked()) {
                praiseCb.setChecked(false);
            }
            if (commentCb.isChecked()) {
                commentCb.setChecked(false);
            }

            if (badCb.isChecked()) {
                badCb.setChecked(false);
            }
        }
    }

    /**
     * After every edit, stores the row's trimmed text in contentMap under its position, reading
     * the EditText from the holder.
     */
    private class MyTextChangeListener implements TextWatcher {

        NestFullViewHolder holder;
        ArticleListBean articleListBean;
        int pos;
        private EditText cont;
        /**
         * Sets only the holder, so pos stays 0 and articleListBean stays null.
         */
        public MyTextChangeListener(NestFullViewHolder holder) {
            this.holder = holder;
        }

        public MyTextChangeListener(NestFullViewHolder holder, ArticleListBean articleListBean, int pos) {
            this.holder = holder;
            this.articleListBean = articleListBean;
            this.pos = pos;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            cont = holder.getView(R.id.evaluate_cont);
            contentMap.put(pos + "",cont.getText().toString().trim());
        }

    }

    /**
     * Stores a star bar's rating, cut to a whole number, in the map chosen by its type and keyed
     * by goods id: 3.5 stars stores "3". Its type field is its own and hides the activity's
     * anonymous flag.
     */
    private class OnStarBarRatingChange implements StarBar.OnRatingChangeListener {
        private String keyString;
        private String type;
        public static final String type_star = "type_star";
        public static final String type_neat = "type_neat";
        public static final String type_rich = "type_rich";
        public OnStarBarRatingChange(String keyString, String type) {
            this.keyString = keyString;
            this.type = type;
        }
        @Override
        public void onRatingChange(float ratingCount) {
            // Also shows the new whole-number value as a toast.
            PrintUtil.toastMakeText((int)ratingCount+"");
            if (type_rich.equals(type)) {
                starRich.put(keyString,(int)ratingCount+ "");
            } else if (type_neat.equals(type)) {
                starNeatness.put(keyString,(int)ratingCount+ "");
            } else {
                starMap.put(keyString,(int)ratingCount+ "");
            }

        }
    }
}
