/*
 * Shows a grid of UploadImageView cells, one per picked image. addUploadView builds each cell,
 * starts its upload and passes this layout to it so the cell's close button can remove it.
 * isUploads and getImageUrl later read every child's upload state and resulting URL, in child
 * order.
 */
package com.eldetec.android.oss.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

import com.eldetec.android.geek.utils.Window;

/**
 * desc:图片选择显示GridLayout控件
 */
public class UploadGridLayout extends GridLayout{
    public UploadGridLayout(Context context) {
        super(context);
    }

    public UploadGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addUploadView(String catalog, String imagePath) {
        UploadImageView uploadImageView = new UploadImageView(getContext());
        uploadImageView.upload(catalog, imagePath);
        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
        param.setMargins(1, 1, 1, 1);
        // Each cell is square: the value from Window.getWith() minus 8, split in four. For example
        // 1088 gives (1088 - 8) / 4 = 270 pixels per side.
        param.width = (Window.getWith() - 8) / 4;
        param.height = (Window.getWith() - 8) / 4;
        addView(uploadImageView, param);
        // Without this the cell's close button throws a RuntimeException when tapped.
        uploadImageView.setViewGroup(this);
    }

    /**
     * 是否图片上传成功
     */
    public boolean isUploads() {
        int count = getChildCount();
        for(int i = 0; i < count; i++) {
            // The cast needs every child to be an UploadImageView.
            UploadImageView uploadImageView = (UploadImageView) getChildAt(i);
            // isUpload is true while a child still has no URL, so one unfinished or failed child
            // makes the result false; an empty grid returns true.
            if(uploadImageView.isUpload()) {
                return false;
            }
        }
        return true;
    }

    public String[] getImageUrl() {
        String[] imageUrls = new String[getChildCount()];
        int count = getChildCount();
        for(int i = 0; i < count; i++) {
            UploadImageView uploadImageView = (UploadImageView) getChildAt(i);
            // Entries stay null for children whose upload has not succeeded.
            imageUrls[i] = uploadImageView.getImageUrl();
        }
        return imageUrls;
    }

}
