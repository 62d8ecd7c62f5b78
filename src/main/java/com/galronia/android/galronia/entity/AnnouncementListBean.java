/*
 * Read-only announcement entry with an int id, type, goodsId, title, picture and jumpUrl; having
 * no setters, its fields can only be filled by reflection such as JSON parsing, and
 * CategoryListModelListBean holds one.
 */
package com.galronia.android.galronia.entity;

public class AnnouncementListBean {
    private int id;
    private String type;
    private String goodsId;
    private String title;
    private String picture;
    private String jumpUrl;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
