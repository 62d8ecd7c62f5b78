/*
 * Carries the figures for an order being placed: total price, goods grouped by category, delivery
 * details, a service point, and the two integers that NumUtils.getJinfenDiscount combines with the
 * total. Only delivery has a setter, so it is the one part that can be swapped after the object is
 * filled.
 */
package com.galronia.android.galronia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of the whole object also needs every list element and the delivery object to
 * be serializable; ServicePoint already is.
 */
public class OrderMessageBean implements Serializable {
    private double totalPrice;
    private List<CategoryGoodsListBean> categoryGoodsList;
    private DeliveryBean delivery;
    private ServicePoint servicePoint;
    private int memshipDiscount;
    private int membershipPoint;

    public double getTotalPrice() {
        return totalPrice;
    }

    public List<CategoryGoodsListBean> getCategoryGoodsList() {
        return categoryGoodsList;
    }

    public DeliveryBean getDelivery() {
        return delivery;
    }

    public void setDelivery(DeliveryBean delivery) {
        this.delivery = delivery;
    }

    public ServicePoint getServicePoint() {
        return servicePoint;
    }

    public int getMemshipDiscount() {
        return memshipDiscount;
    }

    public int getMembershipPoint() {
        return membershipPoint;
    }

    public static class ServicePoint implements Serializable {
        private int id;
        private String address;
        private String mobile;

        public int getId() {
            return id;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
