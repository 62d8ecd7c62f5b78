/*
 * Grid of square image cells. setImagesData replaces the children with one ImageView per url and
 * sets the column count. onMeasure sizes each child to an equal square cell and derives the height
 * from the row count. onLayout places children row by row with the same cell size and gap.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.utils.Window;

import java.util.List;

/**
 * 图片九宫格：按列数排成正方形缩略图
 */
public class NineGridlayout extends ViewGroup {

    /**
     * Pixel gap between cells, used both between columns and between rows.
     */
    private int gap = Window.toPx(5);
    private int columns = 3;

    public NineGridlayout(Context context) {
        super(context);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NineGridlayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param urls    图片地址
     * @param isThumb 缩略图（居中裁剪），否则完整显示
     * @param column  每行的列数
     */
    public void setImagesData(List<String> urls, boolean isThumb, int column) {
        removeAllViews();
        // A column count below 1 becomes 1, which keeps the divisions in cellSize, onMeasure and
        // onLayout from dividing by zero.
        columns = column > 0 ? column : 1;
        // A null list leaves the grid empty once the old views are cleared.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(isThumb ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
            addView(imageView);
            GeekBitmap.display(imageView, url);
        }
    }

    private int cellSize(int width) {
        // Width left after padding and the gaps between columns, split equally; width 330, no
        // padding, gap 5 and 3 columns give (330 - 10) / 3 = 106.
        return (width - getPaddingLeft() - getPaddingRight() - gap * (columns - 1)) / columns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED carries no usable width, so Window.getWith() supplies it instead.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Window.getWith() : MeasureSpec.getSize(widthMeasureSpec);
        int size = Math.max(cellSize(width), 0);
        // Ceiling division: 7 children in 3 columns give (7 + 2) / 3 = 3 rows.
        int rows = (getChildCount() + columns - 1) / columns;
        int cellSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Rows times cell size plus the gaps between rows; 3 rows of 106 with gap 5 make 328.
        int height = rows == 0 ? 0 : rows * size + (rows - 1) * gap;
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The cell size is worked out again from the laid-out width rather than kept from
        // onMeasure.
        int size = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Index 4 in 3 columns lands in column 1 of row 1.
            int left = getPaddingLeft() + (i % columns) * (size + gap);
            int top = getPaddingTop() + (i / columns) * (size + gap);
            getChildAt(i).layout(left, top, left + size, top + size);
        }
    }
}
