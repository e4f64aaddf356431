/*
 * Returns the default display's width and height in pixels as a two-element array, width first.
 */
package com.p.library.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Without a window manager the metrics are never filled in, so the array holds the
        // metrics' default field values.
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
        }
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

}
