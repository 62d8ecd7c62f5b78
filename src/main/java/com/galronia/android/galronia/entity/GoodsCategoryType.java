/*
 * Groups string tags that name kinds of goods data. With SOURCE retention the annotation is
 * dropped after compiling, so it only marks declarations in source and leaves nothing to check at
 * runtime.
 */
package com.galronia.android.galronia.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GoodsCategoryType {

    String OTHER = "other";

    /**
     * 首页模版数据
     */
    String HOME = "index";

    /**
     * 首页推荐分类
     */
    String INDEX_CATEGORY = "indexCategory";

    /**
     * 首页热门分类
     */
    String INDEX_CATEGORYH_OT = "indexCategoryHot";

    /**
     * 分类数据
     */
    String CATEGORY = "category";

    /**
     * 搜索结果数据
     */
    String SEARCH = "search";

    /**
     * 热门图书
     */
    String HOT = "hot";

    /**
     * 商品列表数据
     */
    String GOODS = "goods";
    /**
     * icon
     */
    String ICON = "icon";

    /**
     * ALERT and TEMPLET have no comment; each value is its own name in lowercase.
     */
    String ALERT = "alert";
    String TEMPLET = "templet";
}
