/*
 * Read-only pair of an int id and a name.
 */
package com.galronia.android.galronia.entity;

public class Brand {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
