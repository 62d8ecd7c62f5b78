/*
 * Holds update data: tip text, type, address and version, all Strings that stay null until set. It
 * has no logic of its own, so nothing here compares versions or parses the address.
 */
package com.galronia.android.galronia.entity;

/**
 * 更新实体类
 */

public class UpdataInfo {


    private String tipCon;
    private String type;
    private String updataAddress;
    private String version;


    public String getTipCon() {
        return tipCon;
    }

    public void setTipCon(String tipCon) {
        this.tipCon = tipCon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdataAddress() {
        return updataAddress;
    }

    public void setUpdataAddress(String updataAddress) {
        this.updataAddress = updataAddress;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
