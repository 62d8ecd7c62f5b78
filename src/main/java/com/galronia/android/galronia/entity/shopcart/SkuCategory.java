/*
 * Read-only name and value pair; both stay null unless assigned externally.
 */
package com.galronia.android.galronia.entity.shopcart;

public class SkuCategory {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
