/*
 * Lists delivery methods, each constant carrying a display label that getType returns.
 */
package com.galronia.android.galronia.enums;

import java.io.Serializable;

/**
 * 物流(配送)信息
 */

public enum DeliveryTypeEnum implements Serializable {
    express("普通快递"),
    self("低呀专送");


    String type;

    DeliveryTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
