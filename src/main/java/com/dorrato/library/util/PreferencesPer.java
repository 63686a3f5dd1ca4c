/*
 * Singleton over a private SharedPreferences file named dorrato_permission, fetched anew on each
 * call through the application that ScreenManager holds. A key that was never saved reads as an
 * empty string, and saveString writes with apply, so the disk write finishes in the background.
 */
package com.dorrato.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own store of the last answer per permission scene.
 */
public class PreferencesPer {
    private static final PreferencesPer INSTANCE = new PreferencesPer();

    public static PreferencesPer get() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return ScreenManager.getInstance().getApplication().getSharedPreferences("dorrato_permission", Context.MODE_PRIVATE);
    }

    public String getSavedString(String key) {
        return preferences().getString(key, "");
    }

    public void saveString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
