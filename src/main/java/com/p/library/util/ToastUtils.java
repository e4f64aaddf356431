/*
 * Shows short, centered toasts through one reused Toast built on the application context.
 */
package com.p.library.util;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.net.library.LibraryApplication;

public class ToastUtils {

    private static Toast toast;

    public static void show(CharSequence text) {
        // Null or empty text is ignored.
        if (TextUtils.isEmpty(text)) return;

        // A new toast is made only when none exists or the kept one is long; otherwise only its
        // text changes, so quick successive calls update one toast.
        if (toast == null || toast.getDuration() == Toast.LENGTH_LONG) {
            toast = Toast.makeText(LibraryApplication.getInstance(), text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        toast.setText(text);
        toast.show();
    }

}
