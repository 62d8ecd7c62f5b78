/*
 * One cart line: identifiers, display text, sku, quantity, prices, stock and a selection flag.
 * Only number and check have setters, so quantity and selection are the parts callers change in
 * place.
 */
package com.galronia.android.galronia.entity.shopcart;

public class CartGoodsInfo {
    private int id;
    private int cartId;
    private String title;
    private String picture;
    private String skuName;
    private String skuValue;
    private int number;
    /**
     * price and discountPrice are doubles here, whereas SkyEntity holds the same kinds of value as
     * Strings.
     */
    private double price;
    private double discountPrice;
    private int inventory;
    private String type;
    private String skuState;
    private boolean check;

    public int getId() {
        return id;
    }

    public int getCartId() {
        return cartId;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getSkuValue() {
        return skuValue;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Stores any int as given; this class does not compare it with inventory or reject zero or
     * negative values.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public double getPrice() {
        return price;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public int getInventory() {
        return inventory;
    }

    public String getType() {
        return type;
    }

    public String getSkuState() {
        return skuState;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
