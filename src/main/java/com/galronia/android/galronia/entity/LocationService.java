/*
 * Holds one ServicePointModelBean plus a list of ServicePointModelListBean entries; list entries
 * add an id and a name to the address, mobile and distance both types carry.
 */
package com.galronia.android.galronia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Only the nested types are Serializable, so they, not this wrapper, can go into Intent extras.
 */
public class LocationService {
    private ServicePointModelBean servicePointModel;
    /**
     * Null rather than empty when never filled.
     */
    private List<ServicePointModelListBean> servicePointModelList;

    public ServicePointModelBean getServicePointModel() {
        return servicePointModel;
    }

    public List<ServicePointModelListBean> getServicePointModelList() {
        return servicePointModelList;
    }

    public static class ServicePointModelBean implements Serializable {
        private String address;
        private String mobile;
        private double distance;

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public double getDistance() {
            return distance;
        }
    }

    public static class ServicePointModelListBean implements Serializable {
        /**
         * Unlike ServicePointModelBean, each list entry has an id to tell points apart.
         */
        private int id;
        private String name;
        private String address;
        private String mobile;
        private double distance;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public double getDistance() {
            return distance;
        }
    }
}
