/*
 * A small stand-in for the Banner library (com.youth.banner, not served to this build), written
 * from its caller in the app: the app's own loader puts each banner image into the ImageView the
 * banner made for it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows the image named by path (a URL, a file, a resource id...) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view one banner page is shown in. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
