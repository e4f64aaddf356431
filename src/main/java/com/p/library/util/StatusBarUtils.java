/*
 * Both public entry points do nothing before Lollipop. From there on they switch the window to
 * draw its own status bar background, pick a colour, and then set the decor view's system UI flags
 * through setSystemUi, which adds the light-bar flag only on Android M and later.
 */
package com.p.library.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar look of a screen. darkIcons asks for dark icons and text on a light bar (Android M
 * and later; earlier versions keep light icons).
 */
public class StatusBarUtils {

    /**
     * Keeps the theme's status bar colour, with light icons.
     */
    public static void setStatusBar(Activity activity) {
        setStatusBar(activity, false);
    }

    /**
     * A white status bar with dark icons when darkIcons, else the theme's colour with light icons.
     * The content starts below the bar.
     */
    public static void setStatusBar(Activity activity, boolean darkIcons) {
        // Status bar colour and flags need Lollipop; earlier versions keep the theme's bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        // A translucent status bar would ignore the colour set below, so it is cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window has to draw the bar background itself for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // White is set only where dark icons exist (M and later), so a white bar never carries
        // light icons.
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(Color.WHITE);
        }
        // SYSTEM_UI_FLAG_VISIBLE adds no layout flag, so the content stays below the bar and only
        // the light-bar flag may be added.
        setSystemUi(window, View.SYSTEM_UI_FLAG_VISIBLE, darkIcons);
    }

    /**
     * A transparent status bar with the content drawn beneath it.
     */
    public static void setTransparentStatusBar(Activity activity, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Fullscreen layout draws the content under the bar; the stable flag keeps the insets
        // fixed as the bars show and hide.
        setSystemUi(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, darkIcons);
    }

    private static void setSystemUi(Window window, int flags, boolean darkIcons) {
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Before M this flag doesn't exist, so the icons stay light.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

}
