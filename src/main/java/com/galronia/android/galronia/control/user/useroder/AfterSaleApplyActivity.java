/*
 * Lets the user file an after-sales request for an order, choosing per-item quantities, a reason,
 * up to three photos and, for express delivery, a return carrier and tracking number. onCreate
 * reads the order id from the Intent and starts an asynchronous order-detail request. Its callback
 * flattens the order's goods into mList, binds one quantity picker per item, and switches the
 * express or self-pickup sections by delivery type. Picker changes are recorded in amountMap, and
 * picked photos become uploading tiles in mGridLayout. On confirm, afterSaleApply validates all of
 * this and joins it into comma-separated strings for Orderbo.orderAfterSale.
 */
package com.galronia.android.galronia.control.user.useroder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galronia.android.galronia.dialog.LogisticsCompanyDialog;
import com.galronia.android.galronia.entity.ArticleListBean;
import com.galronia.android.galronia.entity.CategoryGoodsListBean;
import com.galronia.android.galronia.entity.OrderDetail;
import com.galronia.android.galronia.entity.Key;
import com.galronia.android.galronia.view.shopcart.MyNumberPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AfterSaleApplyActivity extends BaseActivity {
    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;
    @FindViewById(id = R.id.choice_logistics_ll)
    private LinearLayout mChoiceLogisticsLl;
    @FindViewById(id = R.id.apply_fullshowlistview)
    private NestFullListView fullListview;
    @FindViewById(id = R.id.distribution_express_ll)
    private LinearLayout mDistributionExpressLl;

    @FindViewById(id = R.id.apply_self_address)
    private TextView mApplySelfAddress;
    @FindViewById(id = R.id.apply_self_phone)
    private TextView mApplySelfPhone;
    @FindViewById(id = R.id.apply_confirm)
    private TextView mApplyConfirm;
    @FindViewById(id = R.id.apply_gridlayout)
    private GridLayout mGridLayout;
    //物流名称
    @FindViewById(id = R.id.choice_logistics_tv)
    private TextView mChoiceLogisticsTv;

    @FindViewById(id = R.id.applynotice_express_ll)
    private LinearLayout mApplynoticeExpressLl;
    @FindViewById(id = R.id.applynotice_self_ll)
    private LinearLayout mApplynoticeSelfLl;
    @FindViewById(id = R.id.distribution_self_ll)
    private LinearLayout mDistributionSelfLl;
    @FindViewById(id = R.id.apply_reson)
    private EditText mReasonEd;

    @FindViewById(id = R.id.apply_logisticsNo)
    private EditText mlogisticsNoEd;
    /**
     * Add-photo tile. It is inflated once and stays the last child of mGridLayout; each photo tile
     * is inserted in front of it.
     */
    private LinearLayout addLayout;
    /**
     * Set during confirm when at least one item has a non-zero quantity.
     */
    private boolean isChoiceGoods = false;
    private String orderId;
    private List<CategoryGoodsListBean> mCategoryGoodsList;
    private OrderDetail.OrderBean orderBean;
    private OrderDetail.ServicePoint servicePoint;


    /**
     * Every ordered item in category order. An item's index here is its adapter position and also
     * its key in amountMap.
     */
    List<ArticleListBean> mList;
    private Map<String, String> orderGoodsIdMap = new ArrayMap<>();
    /**
     * Chosen return quantity per item, keyed by adapter position as a string ("0", "1", ...), with
     * the quantity as a string. Each row is reset to "0" when it is bound.
     */
    private Map<String, String> amountMap = new ArrayMap<>();
    /**
     * Carrier value from the first argument of the dialog callback. The TextView shows the second
     * argument, the display name, instead.
     */
    private String logisticsCompany;
    private String orderGoodsId;
    private String amount;
    private String picture;
    private String reason;
    private String logisticsNo;
    /**
     * inteType is the Intent's "type" extra and is passed through to the order-detail request.
     * type is the delivery mode, "express" or "self", and is set only by updateView.
     */
    private String inteType;
    private String type;

    private OrderDetail orderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the title and the other views are touched. The init calls
        // then fill in data.
        setContentView(R.layout.activity_customer_apply);
        title.setText("申请售后");
        initView();
        initListner();
        initData();

    }

    private void initView() {
        mList = new ArrayList<>();
        inteType = getIntent().getStringExtra("type");
        // 获 取传递过来的orderId
        orderId = getIntent().getStringExtra("orderId");
        // Asynchronous call, so the goods list and the delivery sections appear only once its
        // callback runs.
        getorderDetail();

        // Inflated with no parent and added while the grid is still empty, so it begins as the
        // only child.
        addLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_evaluate_add, null);
        mGridLayout.addView(addLayout);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PhotoActivity.class);
                // The child count includes the add tile, so 3 - count + 1 is the number of free
                // photo slots. For example, with one photo the count is 2, which leaves 2 more.
                intent.putExtra("SELECT_PHOTO_NUM", 3 - mGridLayout.getChildCount() + 1);
                startActivityForResult(intent, Key.IMG_SELECT);
            }
        });
    }

    private void initListner() {
        mChoiceLogisticsLl.setOnClickListener(onClickListener);
        mApplyConfirm.setOnClickListener(onClickListener);
    }

    private void initData() {
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same listener serves the carrier row and the confirm button.
            switch (v.getId()) {
                case R.id.choice_logistics_ll:
                    LogisticsCompanyDialog logisticsCompanyDialog = new LogisticsCompanyDialog(mActivity);
                    //选择物流公司的回调
                    logisticsCompanyDialog.setLogisticsCallBack(new LogisticsCompanyDialog.LogisticsCallBack() {
                        @Override
                        public void getcompnay(String company, String name) {
                            // Kept for the request, where it is required only when type is
                            // "express".
                            logisticsCompany = company;
                            mChoiceLogisticsTv.setText(name);
                        }
                    }).show();
                    break;
                case R.id.apply_confirm:
                    afterSaleApply();
                    break;
            }
        }
    };

    //调售后申请接口
    private void afterSaleApply() {



        // Checks run in order: reason, then quantities, then uploads, then carrier fields. The
        // first failure shows a toast and stops without sending anything.
        reason = mReasonEd.getText().toString().trim();
        if (!TextUtils.isEmpty(reason)) {
            // An empty reason goes to the outer else branch. A one-character reason is rejected
            // here.
            if (reason.length() < 2) {
                PrintUtil.toastMakeText("请输入2-200个字");
                return;
            } else {
                //拼接orderGoodsIds
                orderGoodsId = "";
                amount = "";
                isChoiceGoods = false;
                // Scans all bound rows; any value other than "0" counts as a selection.
                Set<Map.Entry<String, String>> entrys = amountMap.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    if (!"0".equals(entry.getValue())) {
                        isChoiceGoods = true;
                    }
                }
                if (!isChoiceGoods) {
                    PrintUtil.toastMakeText("请选择数量");
                    return;
                } else {
                    // Joins the id of every item in mList, including those with zero quantity, so
                    // each position lines up with the amount list built below.
                    for (ArticleListBean articleListBean : mList) {
                        if (TextUtils.isEmpty(orderGoodsId)) {
                            orderGoodsId = "" + articleListBean.getOrderGoodsId();
                        } else {
                            orderGoodsId += "," + articleListBean.getOrderGoodsId();
                        }
                    }
                    //拼接商品数量
                    for (int i = 0; i < amountMap.size(); i++) {
                        if (TextUtils.isEmpty(amount)) {
                            amount = amountMap.get("" + i);
                        } else {
                            amount += "," + amountMap.get("" + i);
                        }
                    }
                    String photoUrl = null;

                    // The last child is the add tile and is left out. With no photos the count is
                    // 0, the loop does not run, and picture is sent as null.
                    int photoCount = mGridLayout.getChildCount() - 1;
                    for (int i = 0; photoCount >= 0 && i < photoCount; i++) {
                        UploadImageView uploadImageView = (UploadImageView) mGridLayout.getChildAt(i);
                        // A tile still uploading has no final URL yet, so the whole submit is
                        // refused until every upload has finished.
                        if (uploadImageView.isUpload()) {
                            PrintUtil.toastMakeText("图片上传中");
                            return;
                        }
                        if (photoUrl == null) {
                            photoUrl = "" + uploadImageView.getImageUrl();
                        } else {
                            photoUrl = photoUrl + "," + uploadImageView.getImageUrl();
                        }
                    }
                    picture = photoUrl;
                    //填写物流单号和选择物流
                    logisticsNo = mlogisticsNoEd.getText().toString().trim();
                    // type stays null until the order detail has loaded. In that case neither
                    // carrier check applies.
                    if ("express".equals(type) && TextUtils.isEmpty(logisticsCompany)) {
                        PrintUtil.toastMakeText("请选择物流公司");
                        return;
                    }
                    if ("express".equals(type) && TextUtils.isEmpty(logisticsNo)) {
                        PrintUtil.toastMakeText("请输入物流单号");
                        return;
                    }
                    Orderbo.orderAfterSale(orderId, orderGoodsId, amount, picture, reason, type, logisticsCompany, logisticsNo,
                            new NewResultCallBack() {
                                @Override
                                public void onResultSuccess(int what, Result result) {
                                    if (result.isSuccess()) {
                                        PrintUtil.toastMakeText("申请成功");
                                        // Refreshes the open order-detail screen, if the activity
                                        // manager still holds one, so it shows the new after-sales
                                        // state before this screen closes.
                                        OderListDetailActivity oderListDetailActivity = (OderListDetailActivity) ActivityManager.getActivity()
                                                .get(OderListDetailActivity.class);
                                        if (oderListDetailActivity != null) {
                                            oderListDetailActivity.refreshView();
                                        }
                                        finish();
                                    } else {
                                        result.printErrorMsg();
                                    }
                                }
                            });


                }

            }
        } else {
            PrintUtil.toastMakeText("请输入2-200个字");
            return;
        }

    }

    //获取订单详情
    private void getorderDetail() {
        // With no orderId no request is made. The list then stays empty, and confirm always stops
        // at the quantity check.
        if (!TextUtils.isEmpty(orderId)) {
            Orderbo.orderDetail(inteType, orderId, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        orderDetail = result.getObj(OrderDetail.class);
                        if (orderDetail != null) {
                            mCategoryGoodsList = orderDetail.getCategoryGoodsList();
                            orderBean = orderDetail.getOrder();
                            servicePoint = orderDetail.getServicePoint();
                            if (mCategoryGoodsList != null) {
                                // Flattens the goods of every category into one list. This assumes
                                // each category's goods list is non-null.
                                for (CategoryGoodsListBean categoryGoodsListBean : mCategoryGoodsList) {
                                    List<ArticleListBean> articleList = categoryGoodsListBean.getGoodsList();
                                    for (ArticleListBean articleListBean : articleList) {
                                        mList.add(articleListBean);
                                    }
                                }
                                initListView(mList);
                            }
                        }
                        // Runs for any successful response, even when the body did not parse.
                        // updateView then does nothing because orderBean is null.
                        updateView();
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    }

    //联网成功更新UI
    private void updateView() {
        if (orderBean != null) {
            // Only express and self are handled. Any other delivery type leaves both sections as
            // the layout defines them and type as null.
            switch (orderBean.getDeliveryType()) {
                case express:
                    type = "express";
                    //发货通知是快递发货就显示"快递"
                    mApplynoticeExpressLl.setVisibility(View.VISIBLE);
                    //分销信息是快递发货就显示快递
                    mDistributionExpressLl.setVisibility(View.VISIBLE);
                    mApplynoticeSelfLl.setVisibility(View.GONE);
                    mDistributionSelfLl.setVisibility(View.GONE);
                    break;
                // For self-pickup, shows the service point's address and phone, if one was
                // returned.
                case self:
                    type = "self";
                    mApplynoticeExpressLl.setVisibility(View.GONE);
                    mDistributionExpressLl.setVisibility(View.GONE);
                    mDistributionSelfLl.setVisibility(View.VISIBLE);
                    mApplynoticeSelfLl.setVisibility(View.VISIBLE);
                    if (servicePoint != null) {
                        mApplySelfAddress.setText(servicePoint.getAddress());
                        mApplySelfPhone.setText(servicePoint.getMobile());
                    }
                    break;
            }
        }
    }

    /**
     * NestFullListView creates one row per item, and pos is the item's index in mList.
     */
    private void initListView(List<ArticleListBean> mList) {
        if (mList != null) {
            final NestFullListViewAdapter listviewAdapter = new NestFullListViewAdapter<ArticleListBean>(R.layout.item_aftersale_apply, mList) {
                @Override
                public void onBind(final int pos, final ArticleListBean articleListBean, NestFullViewHolder holder) {
                    if (articleListBean != null) {
                        // Binding a row resets both its stored quantity and its picker to 0, so
                        // the stored value always matches what the picker shows.
                        amountMap.put("" + pos, "0");
                        MyNumberPicker myNumberPicker = holder.getView(R.id.numberPick_checked);
                        //设置numberPime最大值
                        myNumberPicker.setMaxValue(articleListBean.getNumber());
                        myNumberPicker.setValue(0);
                        myNumberPicker.setMinValue(0);
                        myNumberPicker.setChangeListener(new MyNumberPicker.OnValueChangeListener() {
                            @Override
                            public void onValueChange(int value, int state) {
                                // Overwrites the entry for this row's position, which the confirm
                                // step reads back by index.
                                amountMap.put("" + pos, "" + value);
                            }
                        });
                        if (articleListBean != null) {
                            ImageView img = holder.getView(R.id.item_order_article_cover_img);
                            GeekBitmap.display(img, articleListBean.getPicture(), R.mipmap.ic_default);
                            holder.setText(R.id.item_order_article_content_tv, articleListBean.getTitle());
                            holder.setText(R.id.item_order_article_color_tv, articleListBean.getSkuValue());
                            holder.setText(R.id.item_order_article_price_tv, "¥ " + articleListBean.getPrice());
                            holder.setText(R.id.item_order_article_num_tv, "x" + articleListBean.getNumber());
                        }
                    }
                }
            };
            fullListview.setAdapter(listviewAdapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results from the photo picker started by the add tile.
        if (resultCode == Activity.RESULT_OK && requestCode == Key.IMG_SELECT) {
            // A multi-photo result arrives as a list. Each photo becomes a tile that starts
            // uploading immediately.
            List<Photo> list = (List<Photo>) data.getSerializableExtra("PHOTOS");
            if (list != null) {
                for (Photo p : list) {
                    UploadImageView uploadImageView = new UploadImageView(mActivity);
                    uploadImageView.upload("user/opinion", p.getPhotoPath());
                    uploadImageView.setViewGroup(mGridLayout);
                    uploadImageView.setRemoveViewRun(removeViewRun);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(Window.toPx(65), Window.toPx(65));
                    // Inserting at childCount-1 keeps the add tile last. The photo-count and
                    // child-index logic in afterSaleApply depends on this.
                    mGridLayout.addView(uploadImageView, mGridLayout.getChildCount() - 1, lp);
                }
            }
            // A single-photo result arrives as a separate extra and is handled the same way.
            Photo p = (Photo) data.getSerializableExtra("PHOTO");
            if (p != null) {
                UploadImageView uploadImageView = new UploadImageView(mActivity);
                uploadImageView.upload("user/opinion", p.getPhotoPath());
                uploadImageView.setViewGroup(mGridLayout);
                uploadImageView.setRemoveViewRun(removeViewRun);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(Window.toPx(65), Window.toPx(65));
                mGridLayout.addView(uploadImageView, mGridLayout.getChildCount() - 1, lp);
            }
            // Children other than the add tile are photos. Once there are 3 or more, the tile is
            // hidden so no more can be picked.
            if (mGridLayout.getChildCount() - 1 >= 3) {
                addLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Given to each photo tile; it shows the add tile again so another photo can be picked.
     */
    private Runnable removeViewRun = new Runnable() {
        @Override
        public void run() {
            addLayout.setVisibility(View.VISIBLE);
        }
    };

}
