/*
 * A small stand-in for the Banner library (com.youth.banner, not served to this build), written
 * from its caller in the app: the page animations Banner.setBannerAnimation takes.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    /** The plain slide from one page to the next. */
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        /**
         * Empty here; the library's version first resets page rotation, scale and alpha.
         */
        @Override
        public void transformPage(View page, float position) {
            // The pager's own scrolling is the slide: nothing to add.
        }
    }
}
