/*
 * Read-only goods summary with an int id, picture, title and text price and marketPrice;
 * CategoryListModelListBean holds a list of these.
 */
package com.galronia.android.galronia.entity;

public class GoodsListBean {
    private int id;
    private String picture;
    private String title;
    private String price;
    private String marketPrice;

    public int getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }
}
