/*
 * Builds a view intent for a downloaded APK and starts the system installer. The file is handed
 * over as a content URI from Android N on and as a file URI before that.
 */
package com.net.library.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.p.library.util.Logger;

import java.io.File;

/**
 * Static helper for the package installer.
 */
public class ApkUtil {

    /**
     * Opens the system installer on the APK. From Android N the file is handed over through the
     * FileProvider with authority "<package>.installApk" (the one DownloadService names), so the
     * manifest must declare that provider with a path covering the file. Failures are logged.
     */
    public static void install(Context context, File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A new task is needed because the context may be a service or the application rather
            // than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".installApk", apk);
                // The installer reads the content URI only with this grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Before Android N a plain file URI can be handed to another app.
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including a missing provider or a missing installer, is logged and the
            // call returns normally.
            Logger.warn("install " + apk, e);
        }
    }

}
