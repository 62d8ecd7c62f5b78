/*
 * Read-only goods entry with an id, title, picture, prices, sales and number counts, sku, type and
 * state texts, an orderGoodsId and a createTime. It is Serializable so it can travel in Intent
 * extras, and CategoryGoodsListBean, also Serializable, holds a list of these.
 */
package com.galronia.android.galronia.entity;

import java.io.Serializable;

public class ArticleListBean implements Serializable {
    private int id;
    private String title;
    private String picture;
    /**
     * Prices are kept as text, so any arithmetic on them needs parsing first.
     */
    private String price;
    private String marketPrice;
    private int sales;
    private int number;
    private String skuValue;
    private String type;
    private String transportType;
    private String orderGoodsState;
    private String state;
    /**
     * A second int id beside id; neither is derived from the other here.
     */
    private int orderGoodsId;
    private long createTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getPrice() {
        return price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public int getSales() {
        return sales;
    }

    public int getNumber() {
        return number;
    }

    public String getSkuValue() {
        return skuValue;
    }

    public String getType() {
        return type;
    }

    public String getTransportType() {
        return transportType;
    }

    public String getOrderGoodsState() {
        return orderGoodsState;
    }

    public String getState() {
        return state;
    }

    public int getOrderGoodsId() {
        return orderGoodsId;
    }

    public long getCreateTime() {
        return createTime;
    }
}
