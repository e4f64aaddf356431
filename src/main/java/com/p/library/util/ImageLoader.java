package com.p.library.util;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.net.library.R;

public class ImageLoader {

    /**
     * 加载图片到view
     */
    public static void load(ImageView view, Object obj){
        b.a.a.h_2 requestBuilder = b.a.a.i.b(view.getContext()).a(obj).i();
        requestBuilder.g();
        requestBuilder.a_7(null);
        requestBuilder.a_9(b.a.a.p.i.b_2.SOURCE);
        requestBuilder.a(view);
    }


    /**
     * 加载图片, 使用默认图片ic_default_img
     * @param view
     * @param obj
     */
    public static void loadDefault(ImageView view, Object obj){
        b.a.a.c_2 request = b.a.a.i.b(view.getContext()).a(obj);
        request.c_5();
        request.a_7(R.drawable.ic_default_img);
        request.a(view);
    }

    /**
     * @param imageView 加载图片到哪里
     * @param obj 可以是各种类型的数据
     * @param placeHolderId 默认图片id
     */
    public static void loadWithPlaceholder(ImageView imageView, Object obj, @DrawableRes int placeHolderId){
        b.a.a.c_2 request = b.a.a.i.b(imageView.getContext()).a(obj);
        request.c_5();
        request.a_7(placeHolderId);
        request.b(new d.a.a.a.a_2(imageView.getContext()));
        request.a(imageView);
    }

    /**
     * 加载图片, placeholderId为默认图片id
     */
    public static void loadThumbnail(ImageView imageView, Object obj, int placeholderId){
        b.a.a.a_2 thumbnailRequest = b.a.a.i.b(imageView.getContext())
                .a(obj).h();
        thumbnailRequest.c_5();
        thumbnailRequest.a_7(placeholderId);
        thumbnailRequest.a(imageView);
    }
}
