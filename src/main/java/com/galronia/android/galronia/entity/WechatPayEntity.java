/*
 * Read-only set of payment request fields, all Strings including timestamp, so callers pass them
 * on without numeric conversion.
 */
package com.galronia.android.galronia.entity;

public class WechatPayEntity {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The field cannot be called package, since that word is reserved in Java.
     */
    private String packageStr;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
