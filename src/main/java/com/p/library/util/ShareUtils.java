/*
 * Opens the system chooser to share plain text with a fixed subject, and shows a toast when no app
 * can receive it.
 */
package com.p.library.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.net.library.R;

import java.util.List;

public class ShareUtils {

    public static void shareText(Context context, String text) {
        // 检测是否能处理Intent
        boolean enabled = true;
        Intent tempIntent = new Intent(Intent.ACTION_SEND);
        tempIntent.setType("text/plain");
        PackageManager manager = context.getPackageManager();
        // Checks that at least one activity accepts plain-text ACTION_SEND before building the
        // real intent.
        List infos = manager.queryIntentActivities(tempIntent, PackageManager.MATCH_ALL);
        if (infos.isEmpty()) {
            enabled = false;
        }

        if (enabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            //分享的内容
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Check out VPN!");
            Intent chooser = Intent.createChooser(intent, "free & access & unlimited");
            // All three failure paths show the same toast message.
            if (chooser == null) {
                ToastUtils.show("We cannot find any application that supports sharing~");
                return;
            }

            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intent);
            try {
                // context must be an Activity for the transition call that follows; only
                // ActivityNotFoundException is caught, so any other context type makes the cast
                // throw.
                context.startActivity(chooser);
                ((Activity) context).overridePendingTransition(R.anim.slide_bottom_in, 0);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show("We cannot find any application that supports sharing~");
            }
        } else {
            ToastUtils.show("We cannot find any application that supports sharing~");
        }

    }

}
