/*
 * Read-only entry with a title, a type text, an int score and a long createTime, with getters
 * only.
 */
package com.galronia.android.galronia.entity;

public class Integral {
    private String title;
    private String type;
    private int score;
    private long createTime;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getScore() {
        return score;
    }

    public long getCreateTime() {
        return createTime;
    }
}
