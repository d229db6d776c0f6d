package com.zallalin.aplication.template.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, one SharedPreferences file shared by the editor, its options and the
 * wallpaper, so that what the editor saves is what the others read.
 */
public class PreferencesManager {

    private static final String PREFERENCES_NAME = "clock_preferences";
    private static PreferencesManager ourInstance;

    private SharedPreferences preferences;

    public static PreferencesManager getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new PreferencesManager(context.getApplicationContext());
        }
        return ourInstance;
    }

    private PreferencesManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public int getIntValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
