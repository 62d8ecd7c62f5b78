/*
 * Read-only view of one order as a tree: an OrderBean with the order's state, delivery, payment,
 * logistics and refund fields, a ServicePoint, and a list of CategoryGoodsListBean groups of
 * ArticleListBean goods, beside top-level preferentialPrice, refund, payType, server and thumb
 * fields. None of the classes have setters, so their fields can only be filled by reflection such
 * as JSON parsing, and any absent part stays null.
 */
package com.galronia.android.galronia.entity;

import com.galronia.android.galronia.enums.DeliveryTypeEnum;
import com.galronia.android.galronia.enums.ExpressXueEnum;
import com.galronia.android.galronia.enums.OrderStateEnum;

import java.util.List;

public class OrderDetail {
    /**
     * Null when never filled, and callers reach every order field through it.
     */
    private OrderBean order;
    private ServicePoint servicePoint;
    /**
     * Each group pairs a categoryName with its ArticleListBean goods.
     */
    private List<CategoryGoodsListBean> categoryGoodsList;
    /**
     * preferentialPrice is a double while refund and payType are text.
     */
    private double preferentialPrice;
    private String refund;
    private String payType;
    private String serverOrderId;
    /**
     * serverTime is a long while serverOrderId is text; neither is linked to OrderBean's fields by
     * this class.
     */
    private long serverTime;
    /**
     * Thumb is a list of strings; null rather than empty when never filled.
     */
    private List<String> thumb;
    private String adminMark;

    public OrderBean getOrder() {
        return order;
    }

    public ServicePoint getServicePoint() {
        return servicePoint;
    }

    public List<CategoryGoodsListBean> getCategoryGoodsList() {
        return categoryGoodsList;
    }

    public double getPreferentialPrice() {
        return preferentialPrice;
    }

    public String getRefund() {
        return refund;
    }

    public String getPayType() {
        return payType;
    }

    public String getServerOrderId() {
        return serverOrderId;
    }

    public long getServerTime() {
        return serverTime;
    }

    public List<String> getThumb() {
        return thumb;
    }

    public String getAdminMark() {
        return adminMark;
    }

    public static class OrderBean {
        private String orderId;
        /**
         * state, deliveryType and refundLogisticsCompany are typed by OrderStateEnum,
         * DeliveryTypeEnum and ExpressXueEnum, so they hold only those enums' constants or null.
         */
        private OrderStateEnum state;
        private DeliveryTypeEnum deliveryType;
        private String deliveryName;
        private String deliveryTel;
        private String deliveryAddress;
        private String mark;
        private String payOrderId;
        private String pickupCode;
        private String logisticsNo;
        /**
         * logisticsCompany is plain text, unlike refundLogisticsCompany further down, which is an
         * ExpressXueEnum.
         */
        private String logisticsCompany;
        /**
         * totalPrice and weightPrice are doubles, unlike the text prices in ArticleListBean.
         */
        private double totalPrice;
        private double weightPrice;
        /**
         * The six times are primitive longs, so any one never filled reads as 0 rather than null.
         */
        private long createTime;
        private long payTime;
        private long sendTime;
        private long reletTime;
        private long doneTime;
        private long overTime;
        private int reletDay;
        private String refundLogisticsNo;
        private String refundReason;
        private String refundCode;
        private ExpressXueEnum refundLogisticsCompany;

        public String getOrderId() {
            return orderId;
        }

        public OrderStateEnum getState() {
            return state;
        }

        public DeliveryTypeEnum getDeliveryType() {
            return deliveryType;
        }

        public String getDeliveryName() {
            return deliveryName;
        }

        public String getDeliveryTel() {
            return deliveryTel;
        }

        public String getDeliveryAddress() {
            return deliveryAddress;
        }

        public String getMark() {
            return mark;
        }

        public String getPayOrderId() {
            return payOrderId;
        }

        public String getPickupCode() {
            return pickupCode;
        }

        public String getLogisticsNo() {
            return logisticsNo;
        }

        public String getLogisticsCompany() {
            return logisticsCompany;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public double getWeightPrice() {
            return weightPrice;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getPayTime() {
            return payTime;
        }

        public long getSendTime() {
            return sendTime;
        }

        public long getReletTime() {
            return reletTime;
        }

        public long getDoneTime() {
            return doneTime;
        }

        public long getOverTime() {
            return overTime;
        }

        public int getReletDay() {
            return reletDay;
        }

        public String getRefundLogisticsNo() {
            return refundLogisticsNo;
        }

        public String getRefundReason() {
            return refundReason;
        }

        public String getRefundCode() {
            return refundCode;
        }

        public ExpressXueEnum getRefundLogisticsCompany() {
            return refundLogisticsCompany;
        }
    }

    /**
     * Read-only service point with name, mobile and address texts and its startTime and endTime.
     */
    public static class ServicePoint {
        private String name;
        private String mobile;
        private String address;
        /**
         * Unlike the long times in OrderBean, startTime and endTime here are strings.
         */
        private String startTime;
        private String endTime;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
