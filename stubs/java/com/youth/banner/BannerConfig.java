/*
 * A small stand-in for the Banner library (com.youth.banner, not served to this build), written
 * from its caller in the app: the values Banner.setBannerStyle and setIndicatorGravity take.
 */
package com.youth.banner;

public class BannerConfig {
    /** Banner styles. */
    public static final int CIRCLE_INDICATOR = 1;

    /** Where the indicator sits along the bottom edge. */
    public static final int CENTER = 6;
}
