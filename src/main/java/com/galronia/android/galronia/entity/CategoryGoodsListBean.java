/*
 * Groups ArticleListBean items under a categoryName; OrderDetail holds a list of these groups, and
 * both this class and its items are Serializable.
 */
package com.galronia.android.galronia.entity;

import java.io.Serializable;
import java.util.List;

public class CategoryGoodsListBean implements Serializable {
    private String categoryName;
    private List<ArticleListBean> goodsList;

    public String getCategoryName() {
        return categoryName;
    }

    public List<ArticleListBean> getGoodsList() {
        return goodsList;
    }
}
