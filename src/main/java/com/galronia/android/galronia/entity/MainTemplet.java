/*
 * Read-only layout entry pairing a TempletType with picture, type, goodsId, title and jumpUrl
 * texts and an int id.
 */
package com.galronia.android.galronia.entity;

public class MainTemplet {
    public enum TempletType {
        first, second, third, fourth, fifth;

        /**
         * Returns the declaration position, so first gives 0 and fifth gives 4; reordering the
         * constants changes every index.
         */
        public int getIndex() {
            return ordinal();
        }
    }

    private int id;
    private TempletType templetType;
    private String picture;
    private String type;
    private String goodsId;
    private String title;
    private String jumpUrl;

    public int getId() {
        return id;
    }

    public TempletType getTempletType() {
        return templetType;
    }

    public String getPicture() {
        return picture;
    }

    public String getType() {
        return type;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getTitle() {
        return title;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
