/*
 * A small stand-in for the DPreference library (not served to this build), written from its
 * callers in the app: it hands every value on to the app's SharedPreferences file of the given
 * name, so readers of that file (e.g. the default preferences, "<package>_preferences") see it.
 */
package me.dozen.dpreference;

import android.content.Context;
import android.content.SharedPreferences;

public class DPreference {

    private final SharedPreferences preferences;

    public DPreference(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // Written directly here; the library writes through its ContentProvider.
        preferences.edit().putString(key, value).apply();
    }
}
