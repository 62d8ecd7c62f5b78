/*
 * Read-only entry with type, title, goodsTitle, picture, goodsId and orderId texts and a long
 * createTime; goodsId and orderId are text here, and with no setters the fields can only be filled
 * by reflection.
 */
package com.galronia.android.galronia.entity;

public class MessageList {
    private String type;
    private String title;
    private String goodsTitle;
    private String picture;
    private String goodsId;
    private String orderId;
    private long createTime;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getPicture() {
        return picture;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getCreateTime() {
        return createTime;
    }
}
