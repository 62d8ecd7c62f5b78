/*
 * Describes one goods line in an order: quantity, goods and snapshot ids, title, picture, SKU
 * text, prices, refund amounts, state and times. The String fields start as "" rather than null,
 * so their getters return "" until a caller stores another value. getDiscountPrice falls back to
 * price whenever discountPrice is 0. Setters for refundAmount, discountPrice, price and state
 * return this and can be chained; the others return void.
 */
package com.galronia.android.galronia.entity;

import com.galronia.android.galronia.enums.OrderGoodsStateEnum;

import java.io.Serializable;

public class OrderGoodsInfo implements Serializable {

    /**
     * amount, fundRefund and refundAmount are three separate ints; none is derived from another
     * here.
     */
    private int amount;

    /**
     * createTime is kept as a String while updateTime is a long, so the two times are stored in
     * different forms.
     */
    private String createTime = "";

    private int fundRefund;

    private int goodsId;

    private int goodsSnapshotId;



    private String goodsTitle = "";

    private int id;

    private String picture = "";

    private double price;

    private String skuValue = "";

    /**
     * Has no default and stays null until setState runs.
     */
    private OrderGoodsStateEnum state;

    /**
     * An int, while price and discountPrice are doubles.
     */
    private int totalPrice;

    private long updateTime;

    private double discountPrice = 0;

    private int refundAmount;

    public int getRefundAmount() {
        return refundAmount;
    }

    public OrderGoodsInfo setRefundAmount(int refundAmount) {
        this.refundAmount = refundAmount;
        return this;
    }

    /**
     * A discountPrice of exactly 0, which is also the default, returns price instead: with price
     * 25.0 and discountPrice 0 the result is 25.0, with discountPrice 19.9 it is 19.9, so a stored
     * 0 always reads back as price.
     */
    public double getDiscountPrice() {
        return discountPrice == 0 ? price : discountPrice;
    }

    public OrderGoodsInfo setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
        return this;
    }

    public double getPrice() {
        return price;
    }

    public OrderGoodsInfo setPrice(double price) {
        this.price = price;
        return this;
    }

    public OrderGoodsStateEnum getState() {
        return state;
    }

    public OrderGoodsInfo setState(OrderGoodsStateEnum state) {
        this.state = state;
        return this;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }



    public int getFundRefund() {
        return fundRefund;
    }

    public void setFundRefund(int fundRefund) {
        this.fundRefund = fundRefund;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getGoodsSnapshotId() {
        return goodsSnapshotId;
    }

    public void setGoodsSnapshotId(int goodsSnapshotId) {
        this.goodsSnapshotId = goodsSnapshotId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }



    public String getSkuValue() {
        return skuValue;
    }

    public void setSkuValue(String skuValue) {
        this.skuValue = skuValue;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
