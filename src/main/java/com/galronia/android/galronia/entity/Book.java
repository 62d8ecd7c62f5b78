/*
 * Plain Serializable holder of six text fields, each with a getter and a setter, so it can be
 * filled in code and passed in Intent extras.
 */
package com.galronia.android.galronia.entity;

import java.io.Serializable;

public class Book implements Serializable {
    private String name;
    private String category;
    /**
     * category and categoryName are stored separately; setting one does not change the other.
     */
    private String categoryName;
    private String description;
    private String picture;
    /**
     * Price is text, so it must be parsed for any arithmetic.
     */
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
