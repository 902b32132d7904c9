/*
 * Reads and writes strings in one private preferences file named storage, returning the caller's
 * default for a key never saved.
 */
package com.dralara.mtoag.laddu_rider.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (such as the chosen language) kept in SharedPreferences.
 */
public class StorageClass {
    private final SharedPreferences preferences;

    public StorageClass(Context context) {
        preferences = context.getSharedPreferences("storage", Context.MODE_PRIVATE);
    }

    public void saveInpreference(String key, String value) {
        // apply() writes to disk in the background, but a following read sees the new value at
        // once.
        preferences.edit().putString(key, value).apply();
    }

    public String getFrompreference(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
