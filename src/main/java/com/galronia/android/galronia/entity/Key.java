/*
 * Gathers app-wide constants: int request codes for login and image picking, intent extra keys and
 * values, an app id and name, and service contact strings.
 */
package com.galronia.android.galronia.entity;

/**
 * 存放常量
 */
public class Key {
    public static final int START_LOGIN = 101;
    public static final int CANCLE_LOGIN = 102;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_NAME = "";
    /**
     * INTENT_TYPE is the key; the three USER_ strings below are values whose text equals their own
     * names.
     */
    public static final String INTENT_TYPE = "INTENT_TYPE";
    public static final String USER_REGISTER = "USER_REGISTER";
    public static final String USER_FORGET_PAS = "USER_FORGET_PAS";
    public static final String USER_LOGOUT = "USER_LOGOUT";
    /**
     * Any new code must differ from IMG_SELECT and from the other codes.
     */
    public static final int IMG_SELECT = 99;
    /**
     * AVATAR is 2, which differs from IMG_SELECT at 99 and from 101 and 102, so all four int codes
     * are distinct.
     */
    public static final int AVATAR = 2;
    /**
     * 客服电话
     */
    public static final String SERVICE_PHONE = "4001234567";

    /**
     * 客服QQ
     */
    public static final String SERVICE_QQ = "10000001";

}
