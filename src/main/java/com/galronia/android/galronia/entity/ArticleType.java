/*
 * Mutable holder built in code through setters; id and goodsId can be set but have no getters
 * here, while name and list can be both set and read.
 */
package com.galronia.android.galronia.entity;

import java.util.List;

public class ArticleType {
    private int id;
    private int goodsId;
    private String name;
    private List<String> list;

    public void setId(int id) {
        this.id = id;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
