package com.zhouwei.mzbanner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

//适配 特殊的 viewPager
public class CustomTransformer implements ViewPager.PageTransformer {
    /**
     * 图片缩放的宽高比例
     */
    private static final float MIN_SCALE = 1.0f;

    /**
     * 页面滚动时的逻辑方法
     *
     * @param view     the page view to be positioned for the new selected page
     * @param position position of page relative to the current front-and-center position of the pager. 0 is front and
     *                 center. 1 is one full page position to the right, and -1 is one page position to the left.
     */
    @Override
    public void transformPage(View view, float position) {
        // With MIN_SCALE at 1.0 every branch sets scaleY to 1, e.g. position 0.5 gives max(1.0,
        // 0.5) = 1.0.
        if (position < -1) {//当前页的左边的一页
            view.setScaleY(MIN_SCALE);
        } else if (position <= 1) { // 最多 相邻两页的缩放
            // 计算缩放尺寸
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));//position为1，或则-1的时候Math.abs()值最大
            // 设置缩放尺寸
            view.setScaleY(scaleFactor);

        } else {
            // (1,+Infinity] 当前页的右边的一页
            view.setScaleY(MIN_SCALE);
        }

    }
}
