/*
 * Holds one row of an order list: order id, category name, state and delivery type as enums, a
 * single nested goods entry, price figures and logistics details. The class has only getters and
 * no constructor or setter, so each field keeps its Java default (null, 0 or 0.0) unless code
 * outside this class assigns it.
 */
package com.galronia.android.galronia.entity;

import com.galronia.android.galronia.enums.DeliveryTypeEnum;
import com.galronia.android.galronia.enums.OrderStateEnum;

public class OrderListInfo {
    private String orderId;
    private String categoryName;
    private OrderStateEnum state;
    private DeliveryTypeEnum deliveryType;
    /**
     * One GoodsBean per order rather than a list, so a row carries at most a single goods entry.
     */
    private GoodsBean goods;
    /**
     * The order-level number is a String, while GoodsBean.number is an int.
     */
    private String number;
    private long createTime;
    /**
     * The three prices are plain doubles with no rounding here; any two-decimal display is left to
     * the caller.
     */
    private double weightPrice;
    private double totalPrice;
    private double preferentialPrice;
    private String logisticsNo;
    private String logisticsCompany;

    public String getOrderId() {
        return orderId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public OrderStateEnum getState() {
        return state;
    }

    public DeliveryTypeEnum getDeliveryType() {
        return deliveryType;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public String getNumber() {
        return number;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getWeightPrice() {
        return weightPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getPreferentialPrice() {
        return preferentialPrice;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public static class GoodsBean {
        private String picture;
        private String title;
        private String skuValue;
        private double price;
        private int number;

        public String getPicture() {
            return picture;
        }

        public String getTitle() {
            return title;
        }

        public String getSkuValue() {
            return skuValue;
        }

        public double getPrice() {
            return price;
        }

        public int getNumber() {
            return number;
        }
    }
}
