/*
 * Immutable-by-API Serializable holder for one file path, set by the constructor and only read
 * afterwards.
 */
package com.eldetec.android.photoview.entity;

import java.io.Serializable;

/**
 * 选中的本地图片
 */
public class Photo implements Serializable {

    private String photoPath;

    public Photo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
