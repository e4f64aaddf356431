/*
 * Picks cache file locations and saves bitmaps as JPEG files in external storage, then registers
 * them with the media store. Cache files use external storage when it is mounted, and the app's
 * internal cache otherwise.
 */
package com.p.library.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.net.library.LibraryApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Storage Utils
 */
public class StorageUtils {

    /**
     * Returns a file with the given name in the cache folder
     *
     * @return File
     */
    public static File getCacheFile(String fileName) {
        // With storage mounted, the file goes in a "download" subfolder of the external cache;
        // otherwise it goes directly in the internal cache directory. Only the folder is created
        // here, not the returned file.
        if (isSdCardMounted()) {
            File file = new File(LibraryApplication.getInstance().getExternalCacheDir(), "download");

            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
            return new File(file, fileName);
        } else {
            File cacheDir = LibraryApplication.getInstance().getCacheDir();
            return new File(cacheDir, fileName);
        }
    }

    /**
     * Whether the sd card is mounted and ready to use
     *
     * @return true if the sd card is in a normal state;
     * false if the sd card is in an abnormal state
     */
    public static Boolean isSdCardMounted() {
        // True only for exactly MEDIA_MOUNTED, so read-only storage counts as unavailable.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * save image to sdcard
     *
     * @param bitmap bitmap
     * @param dir    dir
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String dir) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + dir;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        boolean result;
        // The name is the current time in milliseconds, so two calls in the same millisecond write
        // to the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File imageFile = new File(file, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            try {
                // Compresses to JPEG at quality 60. The success flag from this step is what the
                // method returns, even though the media steps below still run.
                result = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the file even when compression throws.
                fos.close();
            }
            ContentResolver resolver = context.getContentResolver();
            // Adds an entry to the image media store, and the broadcast asks the media scanner to
            // index the saved file so galleries can list it.
            MediaStore.Images.Media.insertImage(resolver, imageFile.getAbsolutePath(), fileName, null);
            Uri uri = Uri.fromFile(imageFile);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, including a failed open or a failed media insert, returns false.
            return false;
        }
        return result;
    }
}
