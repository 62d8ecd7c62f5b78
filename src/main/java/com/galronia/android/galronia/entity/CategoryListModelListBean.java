/*
 * Read-only section made of an int category code, its categoryName, a list of GoodsListBean items
 * and a single AnnouncementListBean; the list and announcement stay null when not filled.
 */
package com.galronia.android.galronia.entity;

import java.util.List;

public class CategoryListModelListBean {
    private int category;
    private String categoryName;
    private List<GoodsListBean> goodsList;
    private AnnouncementListBean announcement;

    public int getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public AnnouncementListBean getAnnouncement() {
        return announcement;
    }
}
