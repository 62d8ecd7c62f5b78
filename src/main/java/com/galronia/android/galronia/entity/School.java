/*
 * Mutable school entry whose sortLetters drives PinyinComparator; that comparator calls equals on
 * it, so sortLetters must be set to a non-null value before sorting.
 */
package com.galronia.android.galronia.entity;

public class School {
    private int id;
    private String name;
    private String sortLetters;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
