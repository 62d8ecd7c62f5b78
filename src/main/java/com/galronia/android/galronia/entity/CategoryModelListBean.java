/*
 * Serializable named group of the top-level GoodsCategoryListBean, whose id is an int, not the
 * String-id class nested in Category.
 */
package com.galronia.android.galronia.entity;

import java.io.Serializable;
import java.util.List;

public class CategoryModelListBean implements Serializable {
    private String name;
    private List<GoodsCategoryListBean> goodsCategoryList;

    public String getName() {
        return name;
    }

    public List<GoodsCategoryListBean> getGoodsCategoryList() {
        return goodsCategoryList;
    }
}
