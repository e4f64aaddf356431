/*
 * A small stand-in for the Banner library (com.youth.banner, not served to this build), written
 * from its caller in the app: told which page was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: the index of the tapped image in the list given to Banner.setImages. */
    void OnBannerClick(int position);
}
