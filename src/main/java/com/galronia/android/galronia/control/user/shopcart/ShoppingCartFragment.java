/*
 * Shows the user's cart as a list of groups, each holding nested item rows, and lets the user
 * select items, edit quantities or specs, delete them, send them to favorites and start an order.
 * The one shared list `data` is filled by getshopCartList. It is then read and changed by
 * MyAdapter, by each row's NestedAdapter and by the fragment's selection, total and action
 * methods, all through check flags kept on CartGoods and CartGoodsInfo. Checkbox presses flow up
 * through SelectListener callbacks into setSelect and setMarketPrice, which recompute the
 * select-all box and the total. The edit toggle switches every row between a display layout and an
 * edit layout, and leaving edit mode sends the edited quantities to the server through cartSave.
 * Server calls go through Articlebo and answer in NewResultCallBack, and most successful changes
 * reload the whole list with initData.
 */
package com.galronia.android.galronia.control.user.shopcart;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Articlebo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.control.BaseFragment;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.control.home.order.ArticleOrderActivity;
import com.galronia.android.galronia.control.user.info.UserRechargeActivity;
import com.galronia.android.galronia.dialog.BalanceEmptyDialog;
import com.galronia.android.galronia.dialog.JudgeDialog;
import com.galronia.android.galronia.entity.OrderMessageBean;
import com.galronia.android.galronia.entity.shopcart.CartGoods;
import com.galronia.android.galronia.entity.shopcart.CartGoodsInfo;
import com.galronia.android.galronia.entity.shopcart.GoodsSkuInfo;
import com.galronia.android.galronia.popwindow.CommodityDetailPopup;
import com.galronia.android.galronia.util.StringUtils;
import com.galronia.android.galronia.util.Validate;
import com.galronia.android.galronia.view.shopcart.MyNumberPicker;
import com.galronia.android.galronia.view.shopcart.NestedListView;

import in.srain.cube.views.loadmore.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartFragment extends BaseFragment {

    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;
    @FindViewById(id = R.id.edit)
    private ToggleButton editTb;
    @FindViewById(id = R.id.shopcart_list_view)
    private LoadMoreListView mListView;
    @FindViewById(id = R.id.opinion_swiplayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.shopcart_edit_bottom)
    private LinearLayout bottomEditLayout;
    @FindViewById(id = R.id.shopcart_del)
    private TextView delBtn;
    @FindViewById(id = R.id.shopcart_collection)
    private TextView collectionBtn;
    @FindViewById(id = R.id.shopcart_all_select)
    private CheckBox selectAllCb;
    @FindViewById(id = R.id.shopcart_tv_TotalPrice)
    private TextView totlaPriceTv;
    @FindViewById(id = R.id.shopcart_layoutList)
    private RelativeLayout layoutList;
    @FindViewById(id = R.id.sopcart_empty)
    private ImageView emptyImg;
    @FindViewById(id = R.id.shopcart_appointment)
    private TextView appointmentBtn;

    @FindViewById(id = R.id.backview)
    private View backview;

    private MyAdapter mAdapter;
    private int pageNumber = 0;
    /**
     * The same list instance is handed to MyAdapter, so every clear or addAll here is what the
     * adapter draws. The check flags on its entries are the only selection state this screen
     * keeps.
     */
    private List<CartGoods> data = new ArrayList<>();

    /**
     * Inflated once and returned again by later onCreateView calls, so views, listeners and the
     * loaded list survive when the fragment's view is recreated.
     */
    private View rootView;
    /**
     * One popup is shared by every row; getSkuList refills it before each show.
     */
    private CommodityDetailPopup mDetailPopup;
    /**
     * A list footer that deletes every item whose state is not normal in one request. It is
     * visible only while disabledCartIds finds at least one such item.
     */
    private View delDisable;
    /**
     * Copy of the fromType argument, 0 when no arguments were set.
     */
    private int type = 0;

    /**
     * Sent as the source type to order_preview and passed on as the order screen's type extra.
     */
    private static final String TYPE = "cart";

    /**
     * fromType value for which initView hides the back view.
     */
    public static final int FROM_MAIN = 1;

    /**
     * @param fromType 是否从主页进入
     */
    public static ShoppingCartFragment newInstance(int fromType) {
        // The flag travels in the arguments bundle, which Android keeps when it recreates the
        // fragment; onCreateView reads it back with getInt.
        Bundle args = new Bundle();
        args.putInt("fromType", fromType);
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root is still attached to its old parent, and adding a view that already has a
        // parent throws, so it is detached before being returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Runs only on the first call: inflate through BaseFragment's setContentView, read
            // fromType, then set up views and listeners once.
            rootView = setContentView(inflater, R.layout.fragment_shopping_cart, container);
            type = getArguments() == null ? 0 : getArguments().getInt("fromType");
            initView();
            initListener();
        }
        return rootView;
    }

    /**
     * This resets the select-all box and edit toggle and then reloads, so each time the page
     * becomes visible it starts outside edit mode. Because these setChecked calls are not presses,
     * the listener branches do not run, so pending numbers are saved and the bottom bars switched
     * back here.
     */
    public void refreshData() {
        selectAllCb.setChecked(false);
        if (editTb.isChecked()) {
            // Called while editTb is still checked, because the checked normal rows carry the
            // edited numbers that cartSave sends.
            cartSave();
        }
        editTb.setChecked(false);
        appointmentBtn.setVisibility(View.VISIBLE);
        bottomEditLayout.setVisibility(View.GONE);
        totlaPriceTv.setVisibility(View.VISIBLE);
        // The list stays hidden until the reply to getshopCartList decides between the list and
        // the empty image.
        layoutList.setVisibility(View.GONE);
        initData();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        refreshData();
    }

    private void initView() {
        title.setText("购物车");
        editTb.setVisibility(View.VISIBLE);
        editTb.setText("编辑");
        // The adapter gets the same data list plus two listeners. mSelectListener goes to every
        // nested item list, and brandSelectListener goes to every group checkbox.
        mAdapter = new MyAdapter(data, mSelectListener, brandSelectListener);
        appointmentBtn.setVisibility(View.VISIBLE);
        delBtn.setOnClickListener(clickListener);
        collectionBtn.setOnClickListener(clickListener);
        appointmentBtn.setOnClickListener(clickListener);
        // One listener serves both the edit toggle and the select-all box and branches on the view
        // id.
        editTb.setOnCheckedChangeListener(checkedChangeListener);
        selectAllCb.setOnCheckedChangeListener(checkedChangeListener);
        mListView.setAdapter(mAdapter);
        mDetailPopup = new CommodityDetailPopup(mActivity);
        mDetailPopup.setDetailPopupCallBack(mCommodityDetailPopupCallBack);
        // The footer is inflated without a parent and added before any data arrives, then hidden
        // until a reload finds disabled items. Its clicks go to the same clickListener as the
        // bottom buttons.
        delDisable = mInflater.inflate(R.layout.item_shopping_cart_del, null);
        mListView.addFooterView(delDisable);
        delDisable.setVisibility(View.GONE);
        delDisable.setOnClickListener(clickListener);
        // Only a FROM_MAIN start hides the back view; a missing argument (type 0) shows it.
        backview.setVisibility(type == FROM_MAIN ? View.GONE : View.VISIBLE);
    }

    private void initListener() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh just reloads; the spinner is stopped in the cart list reply, not
                // here.
                initData();
            }
        });
    }

    private void initData() {
        // Cleared and redrawn before the request so old rows disappear at once. If the request
        // fails or returns nothing, the list stays empty.
        data.clear();
        mAdapter.notifyDataSetChanged();
        getshopCartList();
    }

    private CommodityDetailPopup.CommodityDetailPopupCallBack mCommodityDetailPopupCallBack = new CommodityDetailPopup.CommodityDetailPopupCallBack() {
        @Override
        public void selected(boolean flag, int goodsId, int cartId, int number, int skuId, String sku, double price) {
            PrintUtil.log(number);
            Articlebo.cartSave(String.valueOf(cartId), String.valueOf(number), String.valueOf(skuId), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        initData();
                        setMarketPrice();
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    };

    /**
     * Fetches the spec options for the item's goods id, then loads the shared popup with the
     * item's current spec, number, price, cart id and type. Because the cart id is set here, the
     * confirm callback saves against the same cart row.
     */
    private void getSkuList(final CartGoodsInfo cartGoodsInfo) {
        Articlebo.goodsSkuList(cartGoodsInfo.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    GoodsSkuInfo skuInfo = result.getObj(GoodsSkuInfo.class);
                    // A successful reply that yields no GoodsSkuInfo is treated as a failure and
                    // only shows a toast.
                    if (skuInfo == null) {
                        PrintUtil.toastMakeText("获取信息失败");
                    } else {
                        mDetailPopup
                                .setGoodsId(cartGoodsInfo.getId())
                                .setThumb(cartGoodsInfo.getPicture())
                                .setSkuInfoCheckedList(StringUtils.getSkuInfoList(cartGoodsInfo.getSkuName(), cartGoodsInfo.getSkuValue()))
                                .setSkuInfo(skuInfo)
                                .setNumberChecked(cartGoodsInfo.getNumber())
                                .setPriceChecked(cartGoodsInfo.getPrice())
                                .setDetailPopupCallBack(mCommodityDetailPopupCallBack)
                                .setCartId(cartGoodsInfo.getCartId())
                                .setGoodsType(cartGoodsInfo.getType())
                                .show();
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void getshopCartList() {
        Articlebo.cartList(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // The spinner is stopped on every reply, whether it succeeded or not.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (result.isSuccess()) {
                    PrintUtil.log("getshopCartList--" + Validate.getNewString(JSONUtil.toString(result.getData())));
                    List<CartGoods> list = result.getListObj(CartGoods.class);
                    // A missing or empty list shows the empty image and hides the edit toggle,
                    // leaving data as initData cleared it.
                    if (list == null || list.isEmpty()) {
                        emptyImg.setVisibility(View.VISIBLE);
                        editTb.setVisibility(View.GONE);
                        layoutList.setVisibility(View.GONE);
                    } else {
                        // Cleared again here, since the reply of an earlier reload may have filled
                        // the list after initData() cleared it.
                        data.clear();
                        data.addAll(list);
                        editTb.setVisibility(View.VISIBLE);
                        layoutList.setVisibility(View.VISIBLE);
                        emptyImg.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                        // TextUtils.isEmpty covers both a null result, when data is empty, and an
                        // empty join, so the footer shows only when some item is not normal.
                        delDisable.setVisibility(TextUtils.isEmpty(disabledCartIds()) ? View.GONE : View.VISIBLE);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Collects the cart ids of items whose sku state is anything other than the literal normal, a
     * null state included, and joins them with StringUtils.listToString. For items with cart ids 5
     * (normal), 7 (null state) and 9 (any other state), ids 7 and 9 are collected. Returns null
     * when data is empty.
     */
    private String disabledCartIds() {
        String idString = null;
        if (data != null && !data.isEmpty()) {
            List<String> idList = new ArrayList<>();
            for (CartGoods cartGoods : data) {
                List<CartGoodsInfo> cartGoodsFormList = cartGoods.getCartGoodsFormList();
                if (cartGoodsFormList != null && !cartGoodsFormList.isEmpty()) {
                    for (CartGoodsInfo cartGoodsInfo : cartGoodsFormList) {
                        if (!"normal".equals(cartGoodsInfo.getSkuState())) {
                            idList.add(String.valueOf(cartGoodsInfo.getCartId()));
                        }
                    }
                }
            }
            idString = StringUtils.listToString(idList);
        }
        return idString;
    }

    /**
     * Sends the quantities of checked normal items in one request as two parallel lists, so the
     * nth id pairs with the nth number, with an empty sku id. For checked rows cart 3 with number
     * 2 and cart 8 with number 1, the lists are ids [3, 8] and numbers [2, 1]. When nothing
     * qualifies, no request is made.
     */
    private void cartSave() {
        List<String> ids = new ArrayList<>();
        List<String> number = new ArrayList<>();
        for (CartGoods cartGoods : data) {
            for (CartGoodsInfo cartGoodsInfo : cartGoods.getCartGoodsFormList()) {
                // The number picker marks an edited row as checked, which is how edited rows get
                // in here even if the user never ticked them.
                if (cartGoodsInfo.isCheck() && "normal".equals(cartGoodsInfo.getSkuState())) {
                    ids.add(String.valueOf(cartGoodsInfo.getCartId()));
                    number.add(String.valueOf(cartGoodsInfo.getNumber()));
                }
            }
        }
        if (!ids.isEmpty()) {
            if (!number.isEmpty()) {
                Articlebo.cartSave(StringUtils.listToString(ids), StringUtils.listToString(number), "", new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("保存成功");
                            // On success every group and item flag is cleared, so the edit-mode
                            // selection does not carry over into normal mode.
                            for (CartGoods cartGoods : data) {
                                cartGoods.setCheck(false);
                                for (CartGoodsInfo cartGoodsInfo : cartGoods.getCartGoodsFormList()) {
                                    cartGoodsInfo.setCheck(false);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // toggle() is not a press, so checkedChangeListener does nothing for
                            // it; only the rows redraw in the flipped mode.
                            editTb.toggle();
                            mAdapter.notifyDataSetChanged();
                            result.printErrorMsg();
                        }
                    }
                });
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isPressed filters out programmatic setChecked calls, such as setSelect syncing the
            // select-all box or refreshData resetting the toggle, so those calls cannot write back
            // into the data.
            if (buttonView.isPressed()) {
                if (buttonView.getId() == R.id.shopcart_all_select) {
                    // Select-all writes the flag to every group and every item, non-normal items
                    // included. setMarketPrice and appointment still skip those items.
                    for (CartGoods cartGoods : data) {
                        cartGoods.setCheck(isChecked);
                        for (CartGoodsInfo cartGoodsInfo : cartGoods.getCartGoodsFormList()) {
                            cartGoodsInfo.setCheck(isChecked);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (buttonView.getId() == R.id.edit) {
                    // Entering edit mode swaps the order button and total for the delete and
                    // favorite bar. Every row is redrawn because NestedAdapter reads editTb to
                    // choose its layout and checkbox rules.
                    appointmentBtn.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                    bottomEditLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    totlaPriceTv.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    if (!isChecked) {
                        cartSave();
                    }
                }
                // Runs after either pressed button, so the total always matches the flags just
                // written.
                setMarketPrice();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shopcart_del:
                    // A null id means "use every checked row" rather than a single row.
                    del(null);
                    break;
                case R.id.shopcart_collection:
                    collection(null);
                    break;
                case R.id.shopcart_appointment:
                    appointment();
                    break;
                case R.id.del_disable_shopping_goods:
                    // The ids are taken at click time from the current data and captured as final
                    // for the dialog and request callbacks. Nothing happens when no disabled item
                    // exists.
                    final String ids = disabledCartIds();
                    if (!TextUtils.isEmpty(ids)) {
                        new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                            @Override
                            public void select(Boolean flag) {
                                if (flag) {
                                    Articlebo.cartDel(ids, new NewResultCallBack() {
                                        @Override
                                        public void onResultSuccess(int what, Result result) {
                                            if (result.isSuccess()) {
                                                PrintUtil.toastMakeText("删除成功");
                                                initData();
                                                setMarketPrice();
                                            } else {
                                                result.printErrorMsg();
                                            }
                                        }
                                    });
                                }
                            }
                        }).setCommitText("删除").show("确定删除失效商品？");
                    }
                    break;
            }
        }
    };

    /**
     * 预约
     */
    private void appointment() {
        // Gathers the checked normal items into per-group copies and into a comma-separated cart
        // id string. It then requests an order preview and opens the order screen with the
        // preview, type, book flag and ids.
        if (data != null && !data.isEmpty()) {
            List<CartGoods> cartGoodsList = new ArrayList<>();
            StringBuffer sb = new StringBuffer();
            boolean isBook = true;
            boolean isContainsBook = false;
            for (CartGoods cartGoods : data) {
                if (cartGoods != null) {
                    List<CartGoodsInfo> cartGoodsFormList = cartGoods.getCartGoodsFormList();
                    if (cartGoodsFormList != null && !cartGoodsFormList.isEmpty()) {
                        CartGoods goods = new CartGoods();
                        List<CartGoodsInfo> list = new ArrayList<>();
                        for (CartGoodsInfo cartGoodsInfo : cartGoodsFormList) {
                            // Non-normal items are never ordered, even when select-all has checked
                            // them.
                            if (cartGoodsInfo.isCheck() && "normal".equals(cartGoodsInfo.getSkuState())) {
                                list.add(cartGoodsInfo);
                                sb.append(cartGoodsInfo.getCartId()).append(",");
                                // isBook stays true only if no selected item has type goods, while
                                // isContainsBook becomes true if any has type book. For one book
                                // and one goods item, isBook is false and isContainsBook is true,
                                // so the preview is requested as book. An item of any other type
                                // changes neither flag.
                                if ("goods".equals(cartGoodsInfo.getType())) {
                                    isBook = false;
                                }
                                if ("book".equals(cartGoodsInfo.getType())) {
                                    isContainsBook = true;
                                }
                            }
                        }
                        if (!list.isEmpty()) {
                            goods.setAuthorName(cartGoods.getAuthorName());
                            goods.setAuthorId(cartGoods.getAuthorId());
                            goods.setCartGoodsFormList(list);
                            cartGoodsList.add(goods);
                        }
                    }
                }
            }
            String cartId = "";
            if (sb.length() > 0) {
                // Drops the trailing comma: cart ids 4 and 9 build "4,9," which becomes "4,9".
                cartId = sb.deleteCharAt(sb.length() - 1).toString();
            }
            // Empty means no checked normal item exists, even though data is not empty.
            if (TextUtils.isEmpty(cartId)) {
                PrintUtil.toastMakeText("请选择商品");
            } else {
                PrintUtil.log("=====>" + cartId);
                // Copied into finals so the anonymous callback can read them.
                final boolean finalIsBook = isBook;
                final String cartIdValue = cartId;
                Articlebo.order_preview(0, 0, 0, TYPE, cartId, isContainsBook ? "book" : "goods", new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            OrderMessageBean orderMessageBean = result.getObj(OrderMessageBean.class);
                            Intent intent = new Intent(mActivity, ArticleOrderActivity.class);
                            intent.putExtra("orderMessageBean", orderMessageBean);
                            intent.putExtra("type", TYPE);
                            intent.putExtra("isBook", finalIsBook);
                            intent.putExtra("cartId", cartIdValue);
                            startActivity(intent);
                        } else if ("50000".equals(result.getRetCode())) { //余额不足
                            // The reply data goes to the recharge screen only if the user confirms
                            // the dialog. This local name hides the data field inside the
                            // callback.
                            final String data = result.getData();
                            new BalanceEmptyDialog(mActivity, new BalanceEmptyDialog.BalanceEmptyDialogCallback() {
                                @Override
                                public void select(boolean flag) {
                                    if (flag) {
                                        UserRechargeActivity.actionStart(mActivity, data);
                                    }
                                }
                            }).show();
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
            }
        } else {
            // Shown only when the cart list itself is null or empty.
            PrintUtil.toastMakeText("您还没有添加商品哦~");
        }
    }

    /**
     * 删除购物车
     */
    private void del(String id) {
        final List<String> ids = new ArrayList<>();
        if (TextUtils.isEmpty(id)) {
            for (CartGoods cartGoods : data) {
                for (CartGoodsInfo cartGoodsInfo : cartGoods.getCartGoodsFormList()) {
                    if (cartGoodsInfo.isCheck()) {
                        ids.add(String.valueOf(cartGoodsInfo.getCartId()));
                    }
                }
            }
        } else {
            ids.add(id);
        }
        if (ids.isEmpty()) {
            PrintUtil.toastMakeText("请选择要删除的商品");
        } else {
            new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                @Override
                public void select(Boolean flag) {
                    if (flag) {
                        Articlebo.cartDel(StringUtils.listToString(ids), new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int what, Result result) {
                                if (result.isSuccess()) {
                                    PrintUtil.toastMakeText("删除成功");
                                    initData();
                                    setMarketPrice();
                                } else {
                                    result.printErrorMsg();
                                }
                            }
                        });
                    }
                }
            }).setCommitText("删除").show("确定删除所选的商品？");
        }
    }

    /**
     * 收藏
     */
    private void collection(String id) {
        final List<String> ids = new ArrayList<>();
        if (TextUtils.isEmpty(id)) {
            for (CartGoods cartGoods : data) {
                for (CartGoodsInfo cartGoodsInfo : cartGoods.getCartGoodsFormList()) {
                    if (cartGoodsInfo.isCheck()) {
                        ids.add(String.valueOf(cartGoodsInfo.getId()));
                    }
                }
            }
        } else {
            ids.add(id);
        }
        if (ids.isEmpty()) {
            PrintUtil.toastMakeText("请选择要收藏的商品");
        } else {
            new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
                @Override
                public void select(Boolean flag) {
                    if (flag) {
                        Articlebo.cartRemoveFavorite(StringUtils.listToString(ids), new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int what, Result result) {
                                if (result.isSuccess()) {
                                    PrintUtil.toastMakeText("收藏成功");
                                    initData();
                                    setMarketPrice();
                                } else {
                                    result.printErrorMsg();
                                }
                            }
                        });
                    }
                }
            }).setCommitText("收藏").show("确定收藏所选的商品？");
        }
    }

    /**
     * Called by a nested row after its item flag changed; position is the group index. The group
     * is marked checked only when every item in it is checked: 2 of 3 leaves it unchecked, 3 of 3
     * checks it.
     */
    private SelectListener mSelectListener = new SelectListener() {
        @Override
        public void select(int mPosition, boolean isChecked) {
            int count = 0;
            List<CartGoodsInfo> cartGoodsInfo = data.get(mPosition).getCartGoodsFormList();
            for (CartGoodsInfo goodsInfo : cartGoodsInfo) {
                if (goodsInfo.isCheck()) {
                    count++;
                }
            }
            // A group with no items counts as fully checked, since 0 equals 0.
            data.get(mPosition).setCheck(count == cartGoodsInfo.size());
            setSelect();
            setMarketPrice();
        }
    };

    /**
     * The group checkbox has already written its own and its items' flags, so only select-all, the
     * redraw and the total remain.
     */
    private SelectListener brandSelectListener = new SelectListener() {
        @Override
        public void select(int mPosition, boolean isChecked) {
            setSelect();
        }
    };

    public interface SelectListener {
        void select(int position, boolean isChecked);
    }

    /**
     * 设置全选，合计价格，刷新视图
     */
    private void setSelect() {
        int count = 0;
        for (CartGoods cartGoods : data) {
            if (cartGoods.isCheck()) {
                count++;
            }
        }
        selectAllCb.setChecked(count == data.size());
        mAdapter.notifyDataSetChanged();
        setMarketPrice();
    }

    /**
     * Sums discount price times number over items that are checked, have state normal and have
     * type goods, so book items never add to the total. Two checked goods at 12.5 x 2 and 3.0 x 1
     * give 28.0. A total of exactly 0 shows empty text instead of a zero amount.
     */
    private void setMarketPrice() {
        if (data != null && !data.isEmpty()) {
            double total = 0;
            for (CartGoods cartGoods : data) {
                List<CartGoodsInfo> cartGoodsFormList = cartGoods.getCartGoodsFormList();
                if (cartGoodsFormList != null && !cartGoodsFormList.isEmpty()) {
                    for (CartGoodsInfo cartGoodsInfo : cartGoodsFormList) {
                        if (cartGoodsInfo.isCheck() && "normal".equals(cartGoodsInfo.getSkuState()) && "goods".equals(cartGoodsInfo.getType())) {
                            total += cartGoodsInfo.getDiscountPrice() * cartGoodsInfo.getNumber();
                        }
                    }
                }
            }
            if (total == 0) {
                totlaPriceTv.setText("");
            } else {
                totlaPriceTv.setText("合计:" + StringUtils.currencyFormat(total));
            }
        } else {
            totlaPriceTv.setText("");
        }
    }

    /**
     * Draws one row per group: the group checkbox, the category name and a NestedListView with its
     * own NestedAdapter for the group's items.
     */
    private class MyAdapter extends BaseAdapter {

        private SelectListener mSelectListener;

        private SelectListener brandSelectListener;

        /**
         * The fragment's data list, not a copy.
         */
        private List<CartGoods> data;

        private MyAdapter(List<CartGoods> data, SelectListener selectListener, SelectListener brandSelectListener) {
            this.mSelectListener = selectListener;
            this.brandSelectListener = brandSelectListener;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_goods, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Stored on the holder because the checkbox listener is created once in the
            // constructor and must act on whichever group the recycled row now shows.
            holder.mPosition = position;
            CartGoods cartGoods = data.get(position);
            holder.textView.setText(cartGoods.getCategoryName());
            // Repoints the row's nested adapter at this group's item list, with the group index so
            // item callbacks can report it.
            holder.nestedAdapter.setGoodsInfos(position, cartGoods.getCartGoodsFormList());
            final ViewHolder finalHolder = holder;
            // The nested redraw is posted to the list view's message queue instead of being run
            // inline during getView.
            holder.mListView.post(new Runnable() {
                @Override
                public void run() {
                    finalHolder.nestedAdapter.notifyDataSetChanged();
                }
            });
            // Not a press, so the holder's checkbox listener ignores it.
            holder.checkBox.setChecked(cartGoods.isCheck());
            holder.setSelectListener(mSelectListener);
            return convertView;
        }

        class ViewHolder {
            CheckBox checkBox;
            TextView textView;
            NestedListView mListView;
            NestedAdapter nestedAdapter;
            int mPosition;

            ViewHolder(View convertView) {
                checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                textView = (TextView) convertView.findViewById(R.id.textView);
                mListView = (NestedListView) convertView.findViewById(R.id.list_view);
                nestedAdapter = new NestedAdapter();
                mListView.setAdapter(nestedAdapter);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A pressed group box sets the group and all its items alike, then the
                        // brand listener refreshes select-all and the total.
                        if (buttonView.isPressed()) {
                            data.get(mPosition).setCheck(isChecked);
                            List<CartGoodsInfo> cartGoodsInfo = data.get(mPosition).getCartGoodsFormList();
                            for (CartGoodsInfo goodsInfo : cartGoodsInfo) {
                                goodsInfo.setCheck(isChecked);
                            }
                            if (brandSelectListener != null) {
                                brandSelectListener.select(mPosition, isChecked);
                            }
                            nestedAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            public void setSelectListener(SelectListener selectListener) {
                if (nestedAdapter != null) {
                    nestedAdapter.setSelectListener(selectListener);
                }
            }
        }

        /**
         * Shows one group's items. It holds the group's own list, so flag and number changes made
         * here land directly in the fragment's data.
         */
        class NestedAdapter extends BaseAdapter {

            private List<CartGoodsInfo> goodsInfos;
            /**
             * Index of the owning group in data, reported back through mSelectListener.
             */
            private int basePosition;
            private SelectListener mSelectListener;

            NestedAdapter setGoodsInfos(int basePosition, List<CartGoodsInfo> goodsInfos) {
                this.goodsInfos = goodsInfos;
                this.basePosition = basePosition;
                return this;
            }

            @Override
            public int getCount() {
                return goodsInfos == null ? 0 : goodsInfos.size();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_shopping_goods, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.mPosition = position;
                CartGoodsInfo cartGoodsInfo = goodsInfos.get(position);
                GeekBitmap.display(holder.imageView, cartGoodsInfo.getPicture());
                holder.nameNormalTv.setText(cartGoodsInfo.getTitle());
                holder.nameEditTv.setText(cartGoodsInfo.getTitle());
                holder.skuCheckedTv.setText(cartGoodsInfo.getSkuValue());
                holder.skuNormalTv.setText(cartGoodsInfo.getSkuValue());
                // The discount price is shown plainly and the regular price is struck through.
                holder.priceNormalTv.setText(StringUtils.currencyFormat(cartGoodsInfo.getDiscountPrice()));
                holder.priceTv.setText(StringUtils.currencyFormat(cartGoodsInfo.getPrice()));
                // setFlags replaces all paint flags, so anti-aliasing is set again together with
                // strike-through.
                holder.priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.amountNormalTv.setText("X " + cartGoodsInfo.getNumber());
                holder.numberPickerChecked.setValue(cartGoodsInfo.getNumber());
                // Book items cap at 3 or at the inventory if lower, other types at the inventory.
                // Inventory 10 as a book gives 3, inventory 2 as a book gives 2, and inventory 10
                // as goods gives 10.
                holder.numberPickerChecked.setMaxValue("book".equals(cartGoodsInfo.getType()) && cartGoodsInfo.getInventory() > 3 ? 3 : cartGoodsInfo.getInventory());
                // In edit mode every box is enabled; outside it, only items with state normal are.
                holder.selectCb.setEnabled(editTb.isChecked() ? true : "normal".equals(cartGoodsInfo.getSkuState()));
                // Outside edit mode a non-normal item shows as checked even when its flag is
                // false, while its box stays disabled. In edit mode the box shows the flag as it
                // is.
                holder.selectCb.setChecked(editTb.isChecked() ? cartGoodsInfo.isCheck() : cartGoodsInfo.isCheck() || !"normal".equals(cartGoodsInfo.getSkuState()));
                holder.expiredTv.setVisibility("normal".equals(cartGoodsInfo.getSkuState()) ? View.GONE : View.VISIBLE);
                holder.expiredRl.setVisibility("normal".equals(cartGoodsInfo.getSkuState()) ? View.GONE : View.VISIBLE);
                // The edit layout and the display layout are mutually exclusive, chosen by the
                // toggle's state at bind time.
                holder.editChecked.setVisibility(editTb.isChecked() ? View.VISIBLE : View.GONE);
                holder.editNormal.setVisibility(editTb.isChecked() ? View.GONE : View.VISIBLE);
                // Book items hide both prices with INVISIBLE, so the space they take is kept.
                holder.priceNormalTv.setVisibility("book".equals(cartGoodsInfo.getType()) ? View.INVISIBLE : View.VISIBLE);
                holder.priceTv.setVisibility("book".equals(cartGoodsInfo.getType()) ? View.INVISIBLE : View.VISIBLE);
                return convertView;
            }

            void setSelectListener(SelectListener selectListener) {
                mSelectListener = selectListener;
            }

            class ViewHolder {
                CheckBox selectCb;
                ImageView imageView;
                RelativeLayout expiredRl;
                View expiredTv;
                View editNormal;
                View editChecked;
                TextView nameNormalTv;
                TextView skuNormalTv;
                TextView priceNormalTv;
                TextView priceTv;
                TextView amountNormalTv;
                MyNumberPicker numberPickerChecked;
                TextView skuCheckedTv;
                TextView nameEditTv;
                View pullChecked;
                View delChecked;
                int mPosition;

                ViewHolder(View convertView) {
                    selectCb = (CheckBox) convertView.findViewById(R.id.select);
                    imageView = (ImageView) convertView.findViewById(R.id.img_goods);
                    expiredTv = convertView.findViewById(R.id.tv_expired);
                    expiredRl = (RelativeLayout) convertView.findViewById(R.id.shopcart_exprised_rl);

                    editNormal = convertView.findViewById(R.id.layout_edit_normal);
                    nameNormalTv = (TextView) convertView.findViewById(R.id.tv_name_normal);
                    skuNormalTv = (TextView) convertView.findViewById(R.id.tv_sku_normal);
                    priceNormalTv = (TextView) convertView.findViewById(R.id.tv_price_normal);
                    amountNormalTv = (TextView) convertView.findViewById(R.id.tv_amount_normal);
                    priceTv = (TextView) convertView.findViewById(R.id.tv_price);

                    editChecked = convertView.findViewById(R.id.layout_edit_checked);
                    numberPickerChecked = (MyNumberPicker) convertView.findViewById(R.id.numberPick_checked);
                    skuCheckedTv = (TextView) convertView.findViewById(R.id.tv_sku_checked);
                    nameEditTv = (TextView) convertView.findViewById(R.id.tv_name_edit);
                    pullChecked = convertView.findViewById(R.id.pull_layout);
                    delChecked = convertView.findViewById(R.id.tv_del_checked);

                    selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The isPressed guard keeps the setChecked calls in getView from
                            // writing flags.
                            if (buttonView.isPressed() && goodsInfos != null && !goodsInfos.isEmpty()) {
                                // Writes the item flag first, so the group check in
                                // mSelectListener counts it.
                                goodsInfos.get(mPosition).setCheck(isChecked);
                                if (mSelectListener != null) {
                                    mSelectListener.select(basePosition, isChecked);
                                }
                            }
                        }
                    });
                    numberPickerChecked.setChangeListener(new MyNumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(int value, int state) {
                            // Every value change also marks the row checked, which is what makes
                            // cartSave include it when edit mode ends.
                            goodsInfos.get(mPosition).setNumber(value);
                            goodsInfos.get(mPosition).setCheck(true);
                            notifyDataSetChanged();
                        }
                    });
                    delChecked.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes only this row's cart id, still behind the confirmation
                            // dialog.
                            del(String.valueOf(goodsInfos.get(mPosition).getCartId()));
                        }
                    });

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, ArticleDetailsActivity.class);
                            // A tap on the whole row opens the details screen with the item's
                            // goods id as articleId.
                            intent.putExtra("articleId", "" + goodsInfos.get(mPosition).getId());
                            mActivity.startActivity(intent);
                        }
                    });

                    pullChecked.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the shared spec popup for this item; the choice made there is
                            // saved through mCommodityDetailPopupCallBack.
                            getSkuList(goodsInfos.get(mPosition));
                        }
                    });

                }
            }
        }
    }

}
