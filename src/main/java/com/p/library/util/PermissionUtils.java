/*
 * Checks that an activity holds a set of runtime permissions and, if any is missing, asks the
 * system for all of them.
 */
package com.p.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * @return 如果全部已经被授权, 返回true, 否则请求授权, 返回false
     */
    public static boolean requestPermissions(Activity activity, String... permissions) {
        boolean hasPermission = hasPermissions(permissions, activity);

        if (!hasPermission) {
            // Every given permission is requested again, granted ones included. The user's answer
            // arrives later in the activity's permission result callback with request code 0x5c,
            // and this method has already returned false by then. An empty list returns true and
            // requests nothing.
            ActivityCompat.requestPermissions(activity, permissions, 0x5c);
        }

        return hasPermission;

    }

    private static boolean hasPermissions(String[] permissions, Context context) {
        boolean hasAllPermissions = true;
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                hasAllPermissions = false;
            }
        }
        return hasAllPermissions;
    }

}
