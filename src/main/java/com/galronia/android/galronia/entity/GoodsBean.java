/*
 * Read-only goods record with fifteen fields: id, inventory and sales as ints and every other
 * field, prices included, as text. BookListInfo carries one as its goods, and since there are no
 * setters its fields can only be filled by reflection such as JSON parsing.
 */
package com.galronia.android.galronia.entity;

public class GoodsBean {
    private int id;
    private String type;
    private String state;
    private int inventory;
    private String title;
    private String picture;
    private String author;
    private String des;
    private String mark;
    private String words;
    private String transportType;
    private String skuValue;
    /**
     * price and marketPrice are text, so a comparison between them needs parsing first.
     */
    private String price;
    private String marketPrice;
    private int sales;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public int getInventory() {
        return inventory;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getAuthor() {
        return author;
    }

    public String getDes() {
        return des;
    }

    public String getMark() {
        return mark;
    }

    public String getWords() {
        return words;
    }

    public String getTransportType() {
        return transportType;
    }

    public String getSkuValue() {
        return skuValue;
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
}
