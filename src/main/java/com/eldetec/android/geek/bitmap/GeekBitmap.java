package com.eldetec.android.geek.bitmap;

import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.transformations.CropCircleTransformation;
import com.bumptech.glide.transformations.RoundedCornersTransformation;
import com.eldetec.android.geek.GeekApplication;
import com.eldetec.android.geek.R;

public class GeekBitmap {
    private static final String DRAWABLE = "drawable://";
    private static final String FILE = "file://";

    public static DrawableTypeRequest GlideWithLoad(String urlPath) {
        RequestManager requestManager = Glide.with(GeekApplication.getContext());
        DrawableTypeRequest load;
        if (urlPath.startsWith(DRAWABLE)) {
            int drawableRes = Integer.parseInt(urlPath.substring(DRAWABLE.length()));
            load = requestManager.load(Integer.valueOf(drawableRes));
        } else if (urlPath.startsWith(FILE)) {
            String filePath = urlPath.substring(FILE.length());
            load = requestManager.load(filePath);
        } else {
            load = requestManager.load(urlPath);
        }
        return load;
    }

    public static void display(ImageView imageView, String imageUrl) {

        // The same drawable serves while loading and on failure. DiskCacheStrategy.SOURCE caches
        // the original fetched data rather than the resized result.
        GlideWithLoad(imageUrl).placeholder(R.drawable.ic_pic_loding). //加载中显示的图片
                error(R.drawable.ic_pic_loding). //加载失败显示的图片
                diskCacheStrategy(DiskCacheStrategy.SOURCE). // 缓存的策略
                dontAnimate(). // 加载成功后禁止Glide默认的渐变动画
                into(imageView);
    }

    /**
     * override(w, h) makes Glide decode to w by h pixels instead of the view's measured size.
     * Unlike the two-argument overload, this one does not call dontAnimate.
     */
    public static void display(ImageView imageView, String imageUrl, int w, int h) {
        GlideWithLoad(imageUrl).placeholder(R.drawable.ic_pic_loding). //加载中显示的图片
                error(R.drawable.ic_pic_loding). //加载失败显示的图片
                diskCacheStrategy(DiskCacheStrategy.SOURCE). // 缓存的策略
                override(w, h).into(imageView);
    }

    /**
     * The caller's drawable id is used both while loading and on failure.
     */
    public static void display(ImageView imageView, String imageUrl, int loding) {
        /**
         * 显示普通图片
         */
        GlideWithLoad(imageUrl).placeholder(loding). //加载中显示的图片
                diskCacheStrategy(DiskCacheStrategy.SOURCE). // 缓存的策略
                error(loding). //加载失败显示的图片
                into(imageView);
    }

    /**
     * corners is passed to RoundedCornersTransformation as the corner radius, and the caller's
     * drawable serves as both placeholder and error image.
     */
    public static void display(ImageView imageView, int corners, String imageUrl, int loding) {
        /**
         * 显示圆角图片
         */
        GlideWithLoad(imageUrl).bitmapTransform(new RoundedCornersTransformation(GeekApplication.getContext(), corners, 1)).placeholder(loding). //加载中显示的图片
                diskCacheStrategy(DiskCacheStrategy.SOURCE). // 缓存的策略
                error(loding). //加载失败显示的图片
                into(imageView);
    }

    /**
     * No placeholder, error image or disk cache strategy is set here, so Glide's defaults apply.
     */
    public static void display(ImageView imageView, int corners, String imageUrl) {
        /**
         * 显示圆角图片
         */

        GlideWithLoad(imageUrl).bitmapTransform(new RoundedCornersTransformation(GeekApplication.getContext(), corners, 1)).into(imageView);
    }

    /**
     * The image is cropped to a circle, with Glide's default placeholder, error and cache
     * behaviour.
     */
    public static void displayCircle(ImageView imageView, String imageUrl) {
        /**
         * 显示圆形图片
         */
        GlideWithLoad(imageUrl).bitmapTransform(new CropCircleTransformation(GeekApplication.getContext())).into(imageView);
    }
}
