/*
 * Read-only row of id, goodsId, name and value; with no setters or constructor, unset fields stay
 * 0 or null.
 */
package com.galronia.android.galronia.entity;

public class SkuCategoryListBean {
    private int id;
    private int goodsId;
    private String name;
    private String value;

    public int getId() {
        return id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
