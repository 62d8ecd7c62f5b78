/*
 * Read-only recharge entry; price and type are kept as Strings and createTime as a raw long, with
 * no parsing or formatting done here.
 */
package com.galronia.android.galronia.entity;

public class RechargeRecordBean {
    private String title;
    private String type;
    private String price;
    private long createTime;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getCreateTime() {
        return createTime;
    }
}
