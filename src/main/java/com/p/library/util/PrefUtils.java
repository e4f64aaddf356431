/*
 * Reads and writes strings and booleans in the application's default SharedPreferences, with an
 * encrypted string variant that passes values through JNITool. Writes use commit(), which saves
 * synchronously and returns whether the save succeeded.
 */
package com.p.library.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.net.library.LibraryApplication;
import com.pronvpn.jnitool.JNITool;

public class PrefUtils {

    public static boolean getBoolean2(String key, boolean defaultValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LibraryApplication.getInstance());
        return pref.getBoolean(key, defaultValue);
    }

    public static boolean putString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LibraryApplication.getInstance()).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getString2(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LibraryApplication.getInstance());
        // Returns an empty string when the key has never been written.
        return sp.getString(key, "");
    }

    /**
     * Stores an empty string instead of removing the key; the string getters here return that the
     * same way they would for a missing key.
     */
    public static boolean clearValue(String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LibraryApplication.getInstance()).edit();
        editor.putString(key, "");
        return editor.commit();
    }

    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LibraryApplication.getInstance()).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * Null or empty values are stored as an empty string without passing through JNITool. This
     * matches getEncrypted, which decrypts only non-empty stored values, so such a value reads
     * back as empty.
     */
    public static void putEncrypted(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            putString(key, "");
        } else {
            putString(key, JNITool.encrypt(value));
        }

    }

    public static String getEncrypted(String key) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(LibraryApplication.getInstance());
        String value = sp.getString(key, "");

        if (!TextUtils.isEmpty(value)) {
            value = JNITool.decrypt(value);
        }

        return value;
    }

}
