/*
 * Bottom sheet for picking a specification combination and a quantity, then either adding to the
 * cart or requesting an order preview. onCreate starts an asynchronous SKU fetch that fills three
 * maps keyed by the comma-joined specification string, builds one tag row per specification
 * category, then wires the buttons. Tag clicks record one value per row in mContentMap; once every
 * row has one, the joined string selects the SKU and updates mSkuValue, inventory and price. The
 * inventory TextView doubles as state: the plus and confirm paths parse the stock count back out
 * of its text. Confirm validates, then dispatches on mType.
 */
package com.galronia.android.galronia.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.mcxtzhang.nestlistview.NestFullListView;
import com.mcxtzhang.nestlistview.NestFullListViewAdapter;
import com.mcxtzhang.nestlistview.NestFullViewHolder;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Articlebo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.control.home.order.ArticleOrderActivity;
import com.galronia.android.galronia.control.user.info.UserRechargeActivity;
import com.galronia.android.galronia.entity.ArticleDetailsBean;
import com.galronia.android.galronia.entity.ArticleType;
import com.galronia.android.galronia.entity.OrderMessageBean;
import com.galronia.android.galronia.entity.SkuCategoryListBean;
import com.galronia.android.galronia.entity.shopcart.GoodsSkuInfo;
import com.galronia.android.galronia.entity.shopcart.SkyEntity;
import com.galronia.android.galronia.util.StringUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BuyDialog extends GeekDialog{
    /**
     * Sent as the order type to order_preview and passed on as the "type" extra.
     */
    private static final String TYPE = "goods";
    private List<ArticleType> mDatas = new ArrayList<>();
    /**
     * Row position to chosen value; keyed by row, so each row holds at most one value.
     */
    private Map<Integer,String>  mContentMap = new HashMap<>();
    /**
     * SKU string to inventory; mSkuIdMap and mPriceMap share the same keys and are filled together
     * from the SKU response.
     */
    private Map<String,Integer> mTypeMap = new HashMap<>();
    private Map<String,Integer> mSkuIdMap = new HashMap<>();
    private Map<String,String> mPriceMap = new HashMap<>();
    /**
     * Mirrors articleNumTv; refreshed from it on plus, minus and in sure().
     */
    private int buyNum = 0;

    /**
     * null while some row has no value, "" when the full combination matches no SKU, otherwise a
     * key into the SKU maps.
     */
    private String mSkuValue;

    @FindViewById(id = R.id.fullshowlistview)
    private NestFullListView mNestFullListView;

    @FindViewById(id = R.id.count_text_view)
    private TextView count_text_view;

    @FindViewById(id = R.id.dialog_price_tv)
    private TextView priceTv;

    @FindViewById(id = R.id.dialog_inventory_tv)
    private TextView inventoryTv;

    @FindViewById(id=R.id.shopping_minus_btn)
    private Button minusBtn;

    @FindViewById(id=R.id.shopping_plus_btn)
    private Button plusBtn;

    @FindViewById(id = R.id.article_num_tv)
    private TextView articleNumTv;

    @FindViewById(id = R.id.cancel_btn)
    private TextView cancelBtn;

    @FindViewById(id = R.id.sure_btn)
    private TextView sureBtn;
    private ArticleDetailsBean mArticleDetailsBean;
    private WaitDialog waitDialog;

    /**
     * "SHOPPINGCAR" or "BUY" picks the action in sure(); any other value makes confirm do nothing
     * after validation.
     */
    private String mType;
    /**
     * Kept to build the WaitDialog in onCreate.
     */
    private GeekActivity context;


    /**
     * Only stores arguments; the layout and views are set up in onCreate.
     */
    public BuyDialog(@NonNull GeekActivity activity, ArticleDetailsBean articleDetailsBean,String type){
        super(activity);
        mArticleDetailsBean = articleDetailsBean;
        mType = type;
        context = activity;
    }
    /**
     * Shared by the four buttons and dispatched on view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.shopping_minus_btn:
                    // A count of "1" blocks decrement, so this button never takes the quantity
                    // below 1: 2 becomes 1, then further taps are ignored.
                    if(!"1".equals(articleNumTv.getText().toString())){
                        articleNumMinus();
                        buyNum = Integer.valueOf(articleNumTv.getText().toString());
                    }
                    break;
                case R.id.shopping_plus_btn:
                    // The text has the form 库存N件; substring(2) drops the two-character prefix and
                    // replace strips the unit, e.g. "库存5件" gives "5件" then "5".
                    String inventoryStr =inventoryTv.getText().toString().substring(2);
                    // Increments only while the count is below N, so with N = 5 the count stops at
                    // 5.
                    if(Integer.valueOf(articleNumTv.getText().toString()) < Integer.valueOf(inventoryStr.replace("件",""))){
                        // books are limited to 3 per purchase
                        if(mArticleDetailsBean  == null || mArticleDetailsBean.getGoods() == null || !"book".equals(mArticleDetailsBean.getGoods().getType()) || Integer.valueOf(articleNumTv.getText().toString()) < 3){
                            articleNumPlus();
                            buyNum = Integer.valueOf(articleNumTv.getText().toString());
                        }
                    }
                    break;
                case R.id.cancel_btn:
                    dismiss();
                    break;
                case R.id.sure_btn:
                    sure();
                    break;
            }
        }
    };

    /**
     * Shows the goods-level inventory at once, then fills the SKU maps when the response arrives;
     * until then, or after a failure, the maps are empty and any complete selection shows stock 0.
     */
    private void getTypeInventory() {
        if(mArticleDetailsBean != null){
            inventoryTv.setText("库存"+mArticleDetailsBean.getGoods().getInventory()+"件");
            Articlebo.goodsSkuList(mArticleDetailsBean.getGoods().getId(), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if(result.isSuccess()){
                        GoodsSkuInfo mGoodsSkuInfo = result.getObj(GoodsSkuInfo.class);
                        List<SkyEntity> skyEntityList = mGoodsSkuInfo.getGoodsSkuList();
                        for(SkyEntity skyEntity:skyEntityList){
                            // The key must equal the comma-joined row values built in onTagClick
                            // for later lookups to hit.
                            mTypeMap.put(skyEntity.getSkuValue(),skyEntity.getInventory());
                            mSkuIdMap.put(skyEntity.getSkuValue(),skyEntity.getId());
                            mPriceMap.put(skyEntity.getSkuValue(),skyEntity.getDiscountPrice());

                        }
                    }else {
                        result.printErrorMsg();
                    }
                }
            });
        }

    }

    /**
     * The quantity lives only as text: parse it, add one, write it back.
     */
    private void articleNumPlus() {
        articleNumTv.setText(String.valueOf(Integer.valueOf(articleNumTv.getText().toString() )+1));
    }

    private void articleNumMinus() {
        articleNumTv.setText(String.valueOf(Integer.valueOf(articleNumTv.getText().toString() )-1));
    }

    /**
     * getTypeInventory and initData read mArticleDetailsBean directly, and listeners are attached
     * last, after the views are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_buy_article_message, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimations(R.style.DialogAnimBottom);
        setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);
        waitDialog = new WaitDialog(context);
        getTypeInventory();
        initData();
        initListener();

    }

    private void initListener() {
        plusBtn.setOnClickListener(mOnClickListener);
        minusBtn.setOnClickListener(mOnClickListener);
        cancelBtn.setOnClickListener(mOnClickListener);
        sureBtn.setOnClickListener(mOnClickListener);
    }

    /**
     * Checks run in order: quantity against the displayed stock, then a full selection, then a
     * known SKU id. Example: text 库存3件 with count 4 shows the stock toast and stops. The displayed
     * stock is the SKU's once a combination matched.
     */
    private void sure() {
        buyNum = Integer.valueOf(articleNumTv.getText().toString());
        String inventoryStr = inventoryTv.getText().toString().substring(2);
        if(Integer.valueOf(articleNumTv.getText().toString()) > Integer.valueOf(inventoryStr.replace("件",""))){
            PrintUtil.toastMakeText("库存量不足");
            return;
        }
        if(mSkuValue == null ){
            PrintUtil.toastMakeText("尚未选择规格,请选择规格");
            return;
        }

        // Catches the "" case, a full combination with no matching SKU.
        if(!mSkuIdMap.containsKey(mSkuValue)){
            PrintUtil.toastMakeText("库存量不足");
            return;
        }
        if("SHOPPINGCAR".equals(mType)){
            shoppingCar();

        }else if("BUY".equals(mType)){
            buy();
        }
    }

    /**
     * Shows the wait dialog and requests an order preview with goods id, quantity, SKU id, TYPE,
     * an empty string and the goods type. Success opens ArticleOrderActivity with the preview and
     * order details and closes this dialog.
     */
    private void buy() {
        waitDialog.show();
        // Unboxed from the map, which sure() has checked with containsKey; final so the callback
        // can put it in the intent.
        final int skuId = mSkuIdMap.get(mSkuValue);
        Articlebo.order_preview(mArticleDetailsBean.getGoods().getId(), buyNum, skuId, TYPE,"", mArticleDetailsBean.getGoods().getType(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                waitDialog.dismiss();
                if(result.isSuccess()){
                    OrderMessageBean orderMessageBean =result.getObj(OrderMessageBean.class);
                    Intent intent = new Intent(mActivity, ArticleOrderActivity.class);
                    intent.putExtra("orderMessageBean",orderMessageBean);
                    intent.putExtra("buyNum",buyNum);
                    intent.putExtra("type",TYPE);
                    intent.putExtra("skuId",skuId);
                    intent.putExtra("isBook","book".equals(mArticleDetailsBean.getGoods().getType()));
                    intent.putExtra("goodsId",mArticleDetailsBean.getGoods().getId());
                    mActivity.startActivity(intent);
                    dismiss();
                }else{
                    // Code "50000" shows BalanceEmptyDialog, and confirming it opens recharge with
                    // the result's data string; other failures only print the error and leave this
                    // dialog open.
                    if ("50000".equals(result.getRetCode())) {
                        final String data = result.getData();
                        {
                            new BalanceEmptyDialog(mActivity, new BalanceEmptyDialog.BalanceEmptyDialogCallback() {
                                @Override
                                public void select(boolean select) {


                                    if (select) {
                                        UserRechargeActivity.actionStart(mActivity, data);
                                    }
                                }
                            }).show();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                }
            }
        });
    }

    /**
     * Sends the SKU string itself, not its id, to cart_add; success toasts and closes, failure
     * prints the error and keeps the dialog open.
     */
    private void shoppingCar() {
        waitDialog.show();
        Articlebo.cart_add(mArticleDetailsBean.getGoods().getId(), buyNum, mSkuValue,mArticleDetailsBean.getGoods().getType(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                waitDialog.dismiss();
                if(result.isSuccess()){
                    PrintUtil.toastMakeText("成功添加至购物车");
                    dismiss();
                }else {
                    result.printErrorMsg();
                }
            }
        });
    }



    /**
     * Book goods get the shorter count label and a hidden price. Each category becomes one row
     * whose position in mDatas is the pos used as the mContentMap key, which is what lets the join
     * loop below read values in row order.
     */
    private void initData() {
        count_text_view.setText("book".equals(mArticleDetailsBean.getGoods().getType())?"数量":"购买数量");
        priceTv.setVisibility("book".equals(mArticleDetailsBean.getGoods().getType())?View.GONE:View.VISIBLE);
        priceTv.setText(StringUtils.marketPriceFormat(mArticleDetailsBean.getGoods().getPrice()));
        List<SkuCategoryListBean> skuCategoryList = mArticleDetailsBean.getSkuCategoryList();
        for(SkuCategoryListBean categoryListBean:skuCategoryList){
            ArticleType articleType  = new ArticleType();
            List<String> typeList = new ArrayList<>();
            // Values come comma-separated, e.g. "S,M,L" yields three tags.
            String[] split = categoryListBean.getValue().split(",");
            for(int i =0;i< split.length;i++){
                typeList.add(split[i]);
            }
            articleType.setId(categoryListBean.getId());
            articleType.setGoodsId(categoryListBean.getGoodsId());
            articleType.setName(categoryListBean.getName());
            articleType.setList(typeList);
            mDatas.add(articleType);
        }
        mNestFullListView.setAdapter(new NestFullListViewAdapter<ArticleType>(R.layout.item_dialog_buy_type, mDatas) {
            // Per-row tag positions selected inside the flow layout, so rebinding a row restores
            // its highlight; get(pos) is null for a row not yet touched.
            Map<Integer,Set<Integer>> selectedMap = new HashMap<>();
            @Override
            public void onBind(final int pos, final ArticleType articleType, NestFullViewHolder holder) {
                holder.setText(R.id.dialog_type_name_tv,articleType.getName());
                final  List<String> list = articleType.getList();
                TagFlowLayout flowLayout = holder.getView(R.id.dialog_flow_layout);
                TagAdapter<String> tagAdapter = new TagAdapter<String>(list) {
                    @Override
                    public View getView(FlowLayout parent, int position, String o) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.tv, parent, false);
                        tv.setText(o);
                        return tv;
                    }
                };
                flowLayout.setAdapter(tagAdapter);
                tagAdapter.setSelectedList(selectedMap.get(pos));

                flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        selectedMap.put(pos,selectPosSet);
                    }
                });
                //点击事件
                flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // Any tag click resets the quantity to 1; buyNum catches up on the next
                        // plus, minus or confirm.
                        articleNumTv.setText(String.valueOf(1));
                        boolean flag = true;
                        StringBuffer stringBuffer = new StringBuffer();
                        // Clicking the value this category already holds removes it, which makes
                        // a second click a deselect. An equal value held in another category
                        // stays.
                        Iterator<Map.Entry<Integer, String>> it = mContentMap.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<Integer, String> entry = it.next();
                            if(entry.getKey() == pos && entry.getValue().equals(list.get(position))){
                                it.remove();
                                flag =false;
                            }
                        }
                        // Not a deselect, so put replaces whatever value this row held before.
                        if(flag){
                            mContentMap.put(pos,list.get(position));
                        }




                        // Only when every row holds a value; keys run 0 to n-1, so get(i) reads
                        // them in row order. Example: rows Color and Size with Red and L join to
                        // "Red,L".
                        if(mContentMap.size() ==  mDatas.size() ){
                            for(int i= 0;i<mDatas.size();i++){
                                if( i == mDatas.size()-1){
                                    stringBuffer.append(mContentMap.get(i));
                                }else {
                                    stringBuffer.append(mContentMap.get(i)).append(",");
                                }
                            }
                            // A match shows that SKU's inventory and discount price.
                            if(mTypeMap.containsKey(stringBuffer.toString())){
                                mSkuValue = stringBuffer.toString();
                                inventoryTv.setText("库存" +String.valueOf(mTypeMap.get(stringBuffer.toString()))+ "件");
                                priceTv.setText(StringUtils.marketPriceFormat(mPriceMap.get(stringBuffer.toString())));
                            }else {
                                // No match shows stock 0, so plus is blocked (1 is not below 0)
                                // and sure() reports the stock shortage.
                                mSkuValue = "";
                                inventoryTv.setText("库存" + "0"+ "件");
                                priceTv.setText(StringUtils.marketPriceFormat(mArticleDetailsBean.getGoods().getPrice()));
                            }
                        }else {
                            // An incomplete selection falls back to goods-level inventory and
                            // price and blocks confirm with the select-spec prompt.
                            mSkuValue = null;
                            inventoryTv.setText("库存" +mArticleDetailsBean.getGoods().getInventory()+ "件");
                            priceTv.setText(StringUtils.marketPriceFormat(mArticleDetailsBean.getGoods().getPrice()));
                        }
                        return true;
                    }
                });
            }
        });
    }
}
