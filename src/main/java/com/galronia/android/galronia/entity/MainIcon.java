/*
 * Describes one icon entry: display name, English name, image URL, an Integer id, type, content,
 * jump URL and two goods id fields. It implements Serializable, and every field is a String or an
 * Integer, so Java serialization can write the whole object. Each setter returns this, so an entry
 * can be built in one chained expression such as new MainIcon().setName(n).setIconUrl(u).
 */
package com.galronia.android.galronia.entity;

import java.io.Serializable;

public class MainIcon implements Serializable{
    private String name;
    private String iconUrl;
    private String enName;
    /**
     * goodsIds and goodsId are two separate Strings; setting one leaves the other unchanged.
     */
    private String goodsIds;

    /**
     * A boxed Integer, so id is null until set rather than 0; unboxing a null getId() result into
     * an int throws NullPointerException.
     */
    private Integer id;

    private String type;
    private String content;
    // 跳转url
    private String jumpUrl;
    // 商品ID
    private String goodsId;

    public String getName() {
        return name;
    }

    public MainIcon setName(String name) {
        this.name = name;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public MainIcon setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public String getEnName() {
        return enName;
    }

    public MainIcon setEnName(String enName) {
        this.enName = enName;
        return this;
    }

    public String getGoodsIds() {
        return goodsIds;
    }

    public MainIcon setGoodsIds(String goodsIds) {
        this.goodsIds = goodsIds;
        return this;
    }

    public Integer getId() {
        return id;
    }

    public MainIcon setId(Integer id) {
        this.id = id;
        return this;
    }

    public String getType() {
        return type;
    }

    public MainIcon setType(String type) {
        this.type = type;
        return this;
    }

    public String getContent() {
        return content;
    }

    public MainIcon setContent(String content) {
        this.content = content;
        return this;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public MainIcon setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
        return this;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public MainIcon setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        return this;
    }
}
