/*
 * Reads connectivity from the library's application instance, so it needs no context argument.
 */
package com.p.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.net.library.LibraryApplication;

public class NetworkUtils {

    /**
     * Whether the active network is connected (needs ACCESS_NETWORK_STATE).
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) LibraryApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return info != null && info.isConnected();
    }

}
