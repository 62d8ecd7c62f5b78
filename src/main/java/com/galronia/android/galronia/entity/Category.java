/*
 * A named group of GoodsCategoryListBean items; the nested class, unlike the top-level one of the
 * same name, has a String id, setters and a title flag.
 */
package com.galronia.android.galronia.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class Category {
    private String name;
    private List<GoodsCategoryListBean> goodsCategoryList;

    public String getName() {
        return name;
    }

    public List<GoodsCategoryListBean> getGoodsCategoryList() {
        return goodsCategoryList;
    }

    public static class GoodsCategoryListBean implements MultiItemEntity, Serializable {
        private String id;
        private String name;
        private boolean title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isTitle() {
            return title;
        }

        public void setTitle(boolean title) {
            this.title = title;
        }

        @Override
        public int getItemType() {
            // MultiItemEntity lets a multi-item adapter pick a layout per item: title entries
            // report 1 and others 2, e.g. setTitle(true) makes getItemType() return 1.
            return title ? 1 : 2;
        }
    }
}
