/*
 * Read-only entry with a serialCode, categoryName, discount and state as text, price and limit as
 * doubles, and a startTime and endTime as longs.
 */
package com.galronia.android.galronia.entity;

public class DiscountBean {
    private String serialCode;
    private String categoryName;
    private String discount;
    /**
     * price and limit are doubles while discount is text, so comparing them needs parsing discount
     * first.
     */
    private double price;
    private double limit;
    private String state;
    private long startTime;
    private long endTime;

    public String getSerialCode() {
        return serialCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDiscount() {
        return discount;
    }

    public double getPrice() {
        return price;
    }

    public double getLimit() {
        return limit;
    }

    public String getState() {
        return state;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
