/*
 * Pairs a list of SkyEntity rows with a list of SkuCategory entries; both lists are exposed only
 * through getters.
 */
package com.galronia.android.galronia.entity.shopcart;

import java.util.List;

public class GoodsSkuInfo {
    private List<SkyEntity> goodsSkuList;
    private List<SkuCategory> skuCategoryList;

    public List<SkyEntity> getGoodsSkuList() {
        return goodsSkuList;
    }

    public List<SkuCategory> getSkuCategoryList() {
        return skuCategoryList;
    }
}
