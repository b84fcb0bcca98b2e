/*
 * Static helpers that read and write typed values in one private SharedPreferences file named by
 * PREFS_NAME. Each put opens the file, changes one key and calls apply, which updates the
 * in-memory values at once and writes to disk in the background. Each get returns the default when
 * the key is absent.
 */
package com.ralmevio.dzoomcamera.utilitiesskafolder;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDefaults {

    /**
     * Changing this name points every call at a new, empty file, so values saved under the old
     * name are no longer read.
     */
    private static final String PREFS_NAME = "Binoculars";

    /**
     * Private so the class can be used only through its static methods.
     */
    private UserDefaults() {

    }

    public static void putString(Context ctx, String key, String value) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // A null value leaves any stored value as it is instead of removing it; removeKey deletes
        // a key.
        if (null != value) {
            editor.putString(key, value);
        }
        editor.apply();
    }

    public static void removeKey(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removing a key that does not exist does nothing.
        editor.remove(key);
        editor.apply();
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Reading a key that was stored as another type, such as an int, throws
        // ClassCastException.
        return settings.getString(key, defaultValue);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Each put opens its own editor, so writing several keys costs one apply per key instead
        // of one batch.
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    public static void putInt(Context ctx, String key, int value) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(Context ctx, String key, int defaultValue) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    public static void putLong(Context ctx, String key, long value) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(Context ctx, String key, long defaultValue) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getLong(key, defaultValue);
    }

    public static void putFloat(Context ctx, String key, float value) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static float getFloat(Context ctx, String key, float defaultValue) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getFloat(key, defaultValue);
    }

}
