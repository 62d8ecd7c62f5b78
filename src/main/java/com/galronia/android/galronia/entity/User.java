/*
 * Holds a signed-in user's profile and account figures. Only the access token, mobile number and
 * the three unionid fields have setters; every other field can only be read through this class.
 */
package com.galronia.android.galronia.entity;

public class User {

    /**
     * accessToken has its own setter, so a token can be replaced without rebuilding the rest of
     * the profile.
     */
    private String accessToken;
    private String mobile;
    private String nickname;
    private String avatar;
    private String sign;
    private String sex;
    private String birthday;
    private String type;
    private String integrityStatus;
    private int borrowNumber;
    private int bookNumber;
    /**
     * discount and memshipDiscount are ints while deposit is a double; no conversion between them
     * happens here.
     */
    private int discount;
    private int membershipPoint;
    private int memshipDiscount;
    private double deposit;
    /**
     * Each unionid has its own setter, so changing one account type leaves the other two
     * untouched.
     */
    private String wechatUnionid;
    private String qqUnionid;
    private String weiboUnionid;
    /**
     * notification is held as a raw String; the nested NotificationBean below is not the declared
     * type of this field.
     */
    private String notification;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSign() {
        return sign;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getType() {
        return type;
    }

    public String getIntegrityStatus() {
        return integrityStatus;
    }

    public int getBorrowNumber() {
        return borrowNumber;
    }

    public int getBookNumber() {
        return bookNumber;
    }

    public int getDiscount() {
        return discount;
    }

    public int getMembershipPoint() {
        return membershipPoint;
    }

    public int getMemshipDiscount() {
        return memshipDiscount;
    }

    public double getDeposit() {
        return deposit;
    }

    public String getWechatUnionid() {
        return wechatUnionid;
    }

    public void setWechatUnionid(String wechatUnionid) {
        this.wechatUnionid = wechatUnionid;
    }

    public String getQqUnionid() {
        return qqUnionid;
    }

    public void setQqUnionid(String qqUnionid) {
        this.qqUnionid = qqUnionid;
    }

    public String getWeiboUnionid() {
        return weiboUnionid;
    }

    public void setWeiboUnionid(String weiboUnionid) {
        this.weiboUnionid = weiboUnionid;
    }

    public String getNotification() {
        return notification;
    }

    public static class NotificationBean {
        private String tip;

        public String getTip() {
            return tip;
        }
    }
}
