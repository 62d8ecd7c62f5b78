/*
 * Groups cart items under one category and author, with its own check flag. The group flag and
 * each CartGoodsInfo flag are separate booleans; nothing in this class keeps them in step, so
 * callers must update both when a selection changes.
 */
package com.galronia.android.galronia.entity.shopcart;

import java.util.List;

public class CartGoods {
    private String categoryName;
    private List<CartGoodsInfo> cartGoodsFormList;
    private String authorName;
    private String authorId;
    private boolean check;

    public String getCategoryName() {
        return categoryName;
    }

    public List<CartGoodsInfo> getCartGoodsFormList() {
        return cartGoodsFormList;
    }

    /**
     * Replaces the list reference; the previous list object is left as it was.
     */
    public void setCartGoodsFormList(List<CartGoodsInfo> cartGoodsFormList) {
        this.cartGoodsFormList = cartGoodsFormList;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
