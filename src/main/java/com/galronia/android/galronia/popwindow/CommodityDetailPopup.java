/*
 * Shows a bottom dialog where the user picks one value per SKU category and a quantity, then hands
 * the choice to a CommodityDetailPopupCallBack. Callers chain the setters to supply SKU data and a
 * preset choice, then call show(), which resets state and lets setView fill price, stock and
 * picker and build one tag row per category through setTagLayout. Each tag click records its value
 * in checkedValueMap and calls getSky, which, once every category has a click, reloads the SKU
 * list and updates price, stock and picker from the matching SKU. commit then rebuilds the choice
 * from the rows, checks stock and reports it.
 */
package com.galronia.android.galronia.popwindow;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Articlebo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.entity.shopcart.GoodsSkuInfo;
import com.galronia.android.galronia.entity.shopcart.SkuCategory;
import com.galronia.android.galronia.entity.shopcart.SkuInfo;
import com.galronia.android.galronia.entity.shopcart.SkyEntity;
import com.galronia.android.galronia.util.StringUtils;
import com.galronia.android.galronia.view.SelfFlowLayout;
import com.galronia.android.galronia.view.shopcart.MyNumberPicker;
import com.galronia.android.galronia.view.tag.BaseTagEntity;
import com.galronia.android.galronia.view.tag.TagAdapter;
import com.galronia.android.galronia.view.tag.TagFlowLayout;
import com.galronia.android.galronia.view.tag.TagViewState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommodityDetailPopup extends GeekDialog {

  private int cartId;
  private int goodsId;
  private String thumb;
  private ImageView imageView;
  private TextView priceTv, countTv, skuCheckedTv;
  private LinearLayout skuCategoryListLayout;
  /**
   * Category name to its tag row; commit reads each row's checked tag through this map, and a
   * repeated category name keeps only the last row.
   */
  private Map<String, TagFlowLayout> tagLayoutMap;
  /**
   * Category name to the value clicked in that category; unchecking a tag removes its category,
   * and show() empties the map.
   */
  private Map<String, String> checkedValueMap = new HashMap<>();
  private MyNumberPicker numberPicker;
  private View commitTv, closeIv;
  private CommodityDetailPopupCallBack detailPopupCallBack;
  /**
   * Set by the caller, then replaced with the server's reply whenever getSky succeeds, so commit
   * matches against the newest SKU list.
   */
  private GoodsSkuInfo skuInfo;
  /**
   * Preset choice from the caller; setView and setTagLayout compare only its values, never its
   * names, with SKU and tag strings.
   */
  private List<SkuInfo> skuInfoCheckedList;
  /**
   * numberChecked, priceChecked and inventory are preset values; setView treats 0 in any of them
   * as not given and leaves that view unchanged.
   */
  private int numberChecked;
  private double priceChecked;
  private int inventory;
  /**
   * SKU matched by getSky; null after show() until a complete click selection gets a reply, and
   * commit fills it from the preset values when it is null.
   */
  private SkyEntity mSkyEntity;

  public CommodityDetailPopup(GeekActivity mActivity) {
    super(mActivity);
    setContentView(R.layout.popup_commodity_detail, ViewGroup.LayoutParams.MATCH_PARENT, Window.toPx(425), true);
    setGravity(Gravity.BOTTOM);
    setAnimations(R.style.DialogAnimBottom);
    initView();
  }

  private void initView() {
    // Created here rather than in show(), because show() clears it before every rebuild.
    tagLayoutMap = new HashMap<>();
    skuCategoryListLayout = (LinearLayout) findViewById(R.id.layout_skuCategoryList);
    commitTv = findViewById(R.id.tv_commit);
    numberPicker = (MyNumberPicker) findViewById(R.id.numberPick);
    closeIv = findViewById(R.id.close);
    imageView = (ImageView) findViewById(R.id.image);
    priceTv = (TextView) findViewById(R.id.tv_Price);
    countTv = (TextView) findViewById(R.id.tv_count);
    skuCheckedTv = (TextView) findViewById(R.id.tv_sku_checked);

    commitTv.setOnClickListener(clickListener);
    closeIv.setOnClickListener(clickListener);
  }

  /**
   * Needs skuInfo; without it nothing is filled and no rows are built.
   */
  private void setView() {
    if (skuInfo != null) {
      GeekBitmap.display(imageView, thumb);
      if (priceChecked != 0) {
        priceTv.setText(StringUtils.currencyFormat(priceChecked));
      }
      if (numberChecked != 0) {
        numberPicker.setValue(numberChecked);
      }
      if (inventory != 0) {
        countTv.setText("库存：" + inventory + "件");
      }

      // Example: preset values red and L are joined by StringUtils.listToString and compared with
      // each SKU's skuValue; a match sets the picker's maximum, the stock line and the
      // chosen-values text, and as the loop has no break a later match overwrites an earlier one.
      if (skuInfoCheckedList != null && !skuInfoCheckedList.isEmpty()) {
        List<String> list = new ArrayList<>();
        String sku = "";
        for (SkuInfo info : skuInfoCheckedList) {
          list.add(info.getSkuValue());
        }
        if (!list.isEmpty()) {
          sku = StringUtils.listToString(list);
        }
        if (!(TextUtils.isEmpty(sku))) {
          for (SkyEntity listBean : skuInfo.getGoodsSkuList()) {
            if (sku.equals(listBean.getSkuValue())) {
              numberPicker.setMaxValue(listBean.getInventory());
              countTv.setText("库存：" + listBean.getInventory() + "件");
              skuCheckedTv.setText("已选：" + sku);
            }
          }
        }
      }
      // Rows are added in the order of the category list, the same order getSky and commit join
      // values in.
      List<SkuCategory> skuCategoryList = skuInfo.getSkuCategoryList();
      if (skuCategoryList != null) {
        for (SkuCategory skuCategory : skuCategoryList) {
          setTagLayout(skuCategory);
        }
      }
    }
  }

  private void setTagLayout(SkuCategory skuCategory) {
    if (skuCategory != null) {
      // Inflated with no parent; addView at the end attaches it to the category list.
      View view = mInflater.inflate(R.layout.item_commodity_detail, null);
      TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
      TagFlowLayout tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.tagFlowLayout);
      nameTv.setText(skuCategory.getName());


      // The category's value string is split into one tag per entry; a null result gives a row
      // with no tags.
      List<String> dataString = StringUtils.splitString(skuCategory.getValue());
      if (dataString == null) {
        dataString = new ArrayList<>();
      }
      final List<BaseTagEntity> tagList = new ArrayList<>();
      for (String s : dataString) {
        BaseTagEntity t = new BaseTagEntity();
        t.setString(s);
        t.setTagViewState(TagViewState.check_false);

        // A tag starts checked when its string equals any preset value, whatever the skuName, so
        // the same value in two categories is pre-checked in both.
        if (skuInfoCheckedList != null && !skuInfoCheckedList.isEmpty()) {
          for (SkuInfo info : skuInfoCheckedList) {
            if (s.equals(info.getSkuValue())) {
              t.setTagViewState(TagViewState.check_true);
            }
          }
        }
        tagList.add(t);
      }
      tagFlowLayout.setAdapter(new TagAdapter<BaseTagEntity>(tagList) {
        @Override
        public View getView(SelfFlowLayout parent, int position, BaseTagEntity baseTagEntity) {
          // Passing the flow layout as parent with attachToRoot false gives the tag layout params
          // from that parent without attaching it here.
          View v = mInflater.inflate(R.layout.tag_textview, tagFlowLayout, false);
          TextView textView = (TextView) v.findViewById(R.id.tv_tag);
          textView.setText(baseTagEntity.getString());
          return v;
        }
      });
      tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, SelfFlowLayout parent, TagViewState checkState) {
          // Positions outside tagList change nothing and return false.
          if (position < tagList.size()) {
            BaseTagEntity tag = tagList.get(position);
            // A checked tag sets its category's value and any other state clears it, so unchecking
            // removes the category and getSky then finds too few entries and makes no request.
            if (checkState == TagViewState.check_true) {
              checkedValueMap.put(skuCategory.getName(), tag.getString());
            } else {
              checkedValueMap.remove(skuCategory.getName());
            }
            getSky();
            return true;
          }
          return false;
        }
      });


      tagLayoutMap.put(skuCategory.getName(), tagFlowLayout);
      skuCategoryListLayout.addView(view);
    }
  }

  /**
   * 请求商品信息详情规格
   */
  private void getSky() {
    // checkedValueMap is filled only by clicks, so preselected tags do not count until clicked. The list
    // is built in category order so the joined string lines up with skuValue.
    if (skuInfo != null && checkedValueMap != null && checkedValueMap.size() == skuInfo.getSkuCategoryList().size()) {
      // Example: categories color then size with clicks {size: L, color: red} give [red, L],
      // whatever order the clicks came in.
      final List<String> skuTmepList = new ArrayList<>();
      for (SkuCategory category : skuInfo.getSkuCategoryList()) {
        skuTmepList.add(checkedValueMap.get(category.getName()));
      }
      // Each complete selection starts a fresh request for this goodsId instead of searching the
      // list already held.
      Articlebo.goodsSkuList(goodsId, new NewResultCallBack() {
        @Override
        public void onResultSuccess(int what, Result result) {
          if (result.isSuccess()) {
            // skuInfo is replaced before matching, so an empty reply list leaves the views as they
            // were but still swaps the data that commit and later shows use.
            skuInfo = result.getObj(GoodsSkuInfo.class);
            List<SkyEntity> mSkyEntityList = skuInfo.getGoodsSkuList();
            if (mSkyEntityList != null && mSkyEntityList.size() != 0) {
              // The last match wins. If nothing matches, an empty SKU with no stock stands in, so
              // commit() refuses the pick instead of using an earlier SKU.
              mSkyEntity = null;
              for (SkyEntity skyEntity : mSkyEntityList) {
                if (StringUtils.listToString(skuTmepList).equals(skyEntity.getSkuValue())) {
                  mSkyEntity = skyEntity;
                }
              }
              if (mSkyEntity == null) {
                mSkyEntity = new SkyEntity();
                priceTv.setText("");
                countTv.setText("库存：0件");
                numberPicker.setMaxValue(0);
                numberPicker.setValue(0);
              } else {
                priceTv.setText(
                    mSkyEntity.getPrice().equals(mSkyEntity.getDiscountPrice()) ?
                        StringUtils.marketPriceFormat(mSkyEntity.getPrice()) :
                        StringUtils.marketPriceFormat(mSkyEntity.getDiscountPrice()));
                // goods_inventory is a format string that receives the stock count.
                countTv.setText(String.format(mActivity.getString(R.string.goods_inventory), mSkyEntity.getInventory()));
                numberPicker.setMaxValue(mSkyEntity.getInventory());
                // For example picked 5 with stock 3 gives 3, picked 0 with stock 4 gives 1, picked
                // 2 with stock 4 stays 2, and stock 0 gives 0.
                int picked = numberPicker.getValue();
                int stock = mSkyEntity.getInventory();
                // clamp the picked number to the inventory, at least 1 while in stock
                numberPicker.setValue(picked > stock ? stock : (stock > 0 ? (picked == 0 ? 1 : picked) : 0));
              }
            }
          } else {
            // On failure mSkyEntity and the views keep their previous values.
            result.printErrorMsg();
          }
        }
      });
    }
  }

  /**
   * Only the close icon and the commit text get this listener, both in initView.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.close:
          dismiss();
          break;
        case R.id.tv_commit:
          commit();
          break;
        default:
          break;
      }
    }
  };

  /**
   * Needs skuInfo; otherwise a commit click does nothing and the dialog stays open.
   */
  private void commit() {
    if (skuInfo != null) {
      StringBuilder skuValue = new StringBuilder();
      List<SkuCategory> skuCategoryList = skuInfo.getSkuCategoryList();
      if (skuCategoryList != null) {
        for (int i = 0; i < skuCategoryList.size(); i++) {
          SkuCategory skuCategory = skuCategoryList.get(i);
          TagFlowLayout tagFlowLayout = tagLayoutMap.get(skuCategory.getName());
          // The selection is read from each row's getSingeChooseView, not from checkedValueMap; a
          // null view shows a toast naming the category and returns, leaving the dialog open.
          View view = tagFlowLayout.getSingeChooseView();
          if (view == null) {
            PrintUtil.toastMakeText("请选择 " + skuCategory.getName());
            return;
          }
          TextView textView = (TextView) view;
          String text = textView.getText().toString();
          if (text != null) {
            // Values are joined with commas and no trailing one, so red and L give red,L.
            if (i == skuCategoryList.size() - 1) {
              skuValue.append(text);
            } else {
              skuValue.append(text + ",");
            }
          }
        }
      }
      // Stays 0 when no SKU's skuValue equals the joined string; unlike getSky, the first match is
      // taken.
      int id = 0;
      List<SkyEntity> goodsSkuList = skuInfo.getGoodsSkuList();
      if (goodsSkuList != null && !goodsSkuList.isEmpty()) {
        for (SkyEntity bean : goodsSkuList) {
          if (skuValue.toString().equals(bean.getSkuValue())) {
            id = bean.getId();
            break;
          }
        }
      }
      // Without a click-driven match, preset values fill a new SkyEntity: numberChecked 2 and
      // priceChecked 19.9 give inventory 2 and discount price 19.9 as a string, parsed back to
      // 19.9 below, while numberChecked 0 ends in the stock toast.
      if (mSkyEntity == null) {
        mSkyEntity = new SkyEntity();
        mSkyEntity.setInventory(numberChecked);
        mSkyEntity.setGoodsId(goodsId);
        mSkyEntity.setDiscountPrice(String.valueOf(priceChecked));
      }
      // Only stock below 1 is refused; the chosen quantity is not compared with stock here.
      if (mSkyEntity.getInventory() < 1) {
        PrintUtil.toastMakeText("库存不足");
        return;
      }
      if (detailPopupCallBack != null) {
        // cartId goes out as goodsCarId, the picker's current value as the number and id as skuId,
        // with the discount price parsed to a double.
        detailPopupCallBack.selected(true, goodsId, cartId, numberPicker.getValue(), id, skuValue.toString(), Double.parseDouble(mSkyEntity.getDiscountPrice()));
      }
      // The dialog closes even when no callback is set.
      dismiss();
    }
  }


  /**
   * These setters only store values; setView reads them when show() runs, so they must be called
   * before show().
   */
  public CommodityDetailPopup setSkuInfo(GoodsSkuInfo skuInfo) {
    this.skuInfo = skuInfo;
    return this;
  }

  public CommodityDetailPopup setGoodsId(int goodsId) {
    this.goodsId = goodsId;
    return this;
  }

  public CommodityDetailPopup setCartId(int cartId) {
    this.cartId = cartId;
    return this;
  }

  public CommodityDetailPopup setThumb(String thumb) {
    this.thumb = thumb;
    return this;
  }

  public CommodityDetailPopup setSkuInfoCheckedList(List<SkuInfo> skuInfoCheckedList) {
    this.skuInfoCheckedList = skuInfoCheckedList;
    return this;
  }

  public CommodityDetailPopup setDetailPopupCallBack(CommodityDetailPopupCallBack detailPopupCallBack) {
    this.detailPopupCallBack = detailPopupCallBack;
    return this;
  }

  public CommodityDetailPopup setNumberChecked(int numberChecked) {
    this.numberChecked = numberChecked;
    return this;
  }

  public CommodityDetailPopup setPriceChecked(double priceChecked) {
    this.priceChecked = priceChecked;
    return this;
  }

  public CommodityDetailPopup setInventory(int inventory) {
    this.inventory = inventory;
    return this;
  }


  /**
   * Rows are rebuilt on every show. Old rows, the layout map, click selections and the SKU they
   * found are cleared and the quantity is reset to 1, before setView may replace it with
   * numberChecked.
   */
  @Override
  public void show() {
    super.show();
    skuCategoryListLayout.removeAllViews();
    tagLayoutMap.clear();
    numberPicker.setValue(1);
    checkedValueMap.clear();
    // With mSkyEntity cleared, a commit before any complete click selection uses numberChecked and
    // priceChecked.
    mSkyEntity = null;
    setView();
  }

  /**
   * 购物车接口 弹框回调
   */
  public interface CommodityDetailPopupCallBack {
    /**
     * commit passes true for isChecked, and 0 for skuId when no SKU value matched.
     */
    void selected(boolean isChecked, int goodsId, int goodsCarId, int number, int skuId, String skuValue, double price);
  }

  /**
   * Unlike the other setters this acts on the view at once, and show() does not touch it; only the
   * exact string book hides the price, while any other value, null included, shows it.
   */
  public CommodityDetailPopup setGoodsType(String goodsType) {
    if (priceTv != null) {
      priceTv.setVisibility(("book".equals(goodsType)) ? View.GONE : View.VISIBLE);
    }
    return this;
  }
}
