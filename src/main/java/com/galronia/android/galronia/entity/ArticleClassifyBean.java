/*
 * Pairs a flat list of id and name categories with a list of CategoryModelListBean groups, each
 * holding GoodsCategoryListBean entries.
 */
package com.galronia.android.galronia.entity;

import java.util.List;

public class ArticleClassifyBean {
    private List<CategoryListBean> categoryList;
    private List<CategoryModelListBean> categoryModelList;

    public List<CategoryListBean> getCategoryList() {
        return categoryList;
    }

    public List<CategoryModelListBean> getCategoryModelList() {
        return categoryModelList;
    }
}
