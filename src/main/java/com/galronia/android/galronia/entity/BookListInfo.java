/*
 * Read-only order entry carrying an orderId, an OrderBookEnum state, the ordered GoodsBean, a
 * createTime, a number and a reletDay; without setters its fields can only be filled by
 * reflection.
 */
package com.galronia.android.galronia.entity;

import com.galronia.android.galronia.enums.OrderBookEnum;

public class BookListInfo {
    private String orderId;
    private OrderBookEnum state;
    private GoodsBean goods;
    private long createTime;
    private int number;
    private int reletDay;

    public String getOrderId() {
        return orderId;
    }

    public OrderBookEnum getState() {
        return state;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getNumber() {
        return number;
    }

    public int getReletDay() {
        return reletDay;
    }
}
