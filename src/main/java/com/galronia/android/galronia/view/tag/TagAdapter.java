/*
 * Holds the tag data for TagFlowLayout, which calls getCount, getItem and getView once per item in
 * setAdapter.
 */
package com.galronia.android.galronia.view.tag;

import android.view.View;

import com.galronia.android.galronia.view.SelfFlowLayout;

import java.util.List;

/**
 * TagFlowLayout的数据适配器；数据为BaseTagEntity时其状态即标签的初始选中状态
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        // A null list means no tags.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        // The position must be below getCount().
        return mTagDatas.get(position);
    }

    public abstract View getView(SelfFlowLayout parent, int position, T t);
}
