/*
 * Read-only entry with an int id, type, title, picture, jumpUrl and goodsId texts and a long
 * createTime; it carries the same fields as AnnouncementListBean plus createTime.
 */
package com.galronia.android.galronia.entity;

public class NoticeBean {
    private int id;
    private String type;
    private String title;
    private String picture;
    private String jumpUrl;
    private String goodsId;
    private long createTime;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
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

    public String getGoodsId() {
        return goodsId;
    }

    public long getCreateTime() {
        return createTime;
    }
}
