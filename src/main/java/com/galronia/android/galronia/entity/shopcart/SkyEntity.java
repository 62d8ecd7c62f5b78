/*
 * One sku row with price and discountPrice kept as Strings. Inventory and discountPrice can be
 * changed in place, and goodsId has a setter but no getter, so it can be written but not read back
 * through this class.
 */
package com.galronia.android.galronia.entity.shopcart;

public class SkyEntity {
    private int id;
    private String skuValue;
    private int inventory;
    private String price;
    private String discountPrice;
    private int goodsId;

    public int getId() {
        return id;
    }

    public String getSkuValue() {
        return skuValue;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }
}
