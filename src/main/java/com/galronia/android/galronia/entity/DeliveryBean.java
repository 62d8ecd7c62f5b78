/*
 * Serializable delivery address with a name, telNo, province, city, district and address text, an
 * int defaultFlag, an int id and a boolean flag.
 */
package com.galronia.android.galronia.entity;

import java.io.Serializable;

public class DeliveryBean implements Serializable {
    private int id;
    private String name;
    private String telNo;
    private String province;
    private String city;
    private String district;
    private String address;
    private int defaultFlag;
    /**
     * The only field with a setter, so it is the one value code can change after the object is
     * filled.
     */
    private boolean flag;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTelNo() {
        return telNo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
