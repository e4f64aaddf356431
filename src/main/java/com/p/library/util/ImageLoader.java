/*
 * Wraps Glide request setup for loading an image source into an ImageView. The variants give no
 * placeholder, the library's default placeholder, a circular crop, or a still bitmap. Each method
 * builds one request from the view's context, configures it, and starts it with into().
 */
package com.p.library.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.net.library.R;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ImageLoader {

    /**
     * 加载图片到view
     */
    public static void load(ImageView view, Object obj){
        // Not asGif(): that fails on the .png flags and ad images this loads; Glide 3's plain request plays GIFs too.
        DrawableTypeRequest<Object> requestBuilder = Glide.with(view.getContext()).load(obj);
        // The builder methods change the request in place, so their return values can be ignored.
        requestBuilder.dontAnimate();
        requestBuilder.placeholder((Drawable) null);
        // SOURCE caches the original downloaded data on disk rather than resized results.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        requestBuilder.into(view);
    }


    /**
     * 加载图片, 使用默认图片ic_default_img
     * @param view
     * @param obj
     */
    public static void loadDefault(ImageView view, Object obj){
        DrawableRequestBuilder<Object> request = Glide.with(view.getContext()).load(obj);
        request.centerCrop();
        // Shows the library's ic_default_img until the image has loaded.
        request.placeholder(R.drawable.ic_default_img);
        request.into(view);
    }

    /**
     * @param imageView 加载图片到哪里
     * @param obj 可以是各种类型的数据
     * @param placeHolderId 默认图片id
     */
    public static void loadWithPlaceholder(ImageView imageView, Object obj, @DrawableRes int placeHolderId){
        DrawableRequestBuilder<Object> request = Glide.with(imageView.getContext()).load(obj);
        request.centerCrop();
        request.placeholder(placeHolderId);
        // Crops the loaded image into a circle, while the placeholder id given by the caller is
        // shown as it is during loading.
        request.transform(new CropCircleTransformation(imageView.getContext()));
        request.into(imageView);
    }

    /**
     * 加载图片, placeholderId为默认图片id
     */
    public static void loadThumbnail(ImageView imageView, Object obj, int placeholderId){
        // asBitmap decodes the source as one still bitmap, so an animated GIF shows a single frame
        // here.
        BitmapRequestBuilder<Object, Bitmap> thumbnailRequest = Glide.with(imageView.getContext())
                .load(obj).asBitmap();
        thumbnailRequest.centerCrop();
        thumbnailRequest.placeholder(placeholderId);
        thumbnailRequest.into(imageView);
    }
}
