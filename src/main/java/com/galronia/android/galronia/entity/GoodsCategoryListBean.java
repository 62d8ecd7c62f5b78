/*
 * Serializable id and name pair with an int id, listed by CategoryModelListBean.
 */
package com.galronia.android.galronia.entity;

import java.io.Serializable;

public class GoodsCategoryListBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
