package com.p.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.net.library.LibraryApplication;

public class NetworkUtils {

    /**
     * Whether the active network is connected (needs ACCESS_NETWORK_STATE). Before the application
     * exists there is nothing to ask, so the answer is true and the request finds out itself.
     */
    public static boolean isNetworkAvailable() {
        Context context = LibraryApplication.getInstance();
        if (context == null) return true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return true;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

}
