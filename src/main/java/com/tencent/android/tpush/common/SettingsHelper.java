/*
 * Static facade over the one SettingsPreferences instance: each getter reads one key, and each
 * setter or remove builds a fresh editor holding that single change and commits it at once, so no
 * writes are batched.
 */
package com.tencent.android.tpush.common;

import android.content.Context;

public class SettingsHelper {

    private static SettingsPreferences preferences;

    /**
     * Synchronized so concurrent first callers share one lookup; the context matters only on the
     * first call, and later calls ignore it.
     */
    synchronized static SettingsPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = SettingsPreferences.getInstance(context);
        }
        return preferences;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        SettingsPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SettingsPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        SettingsPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void remove(Context context, String key) {
        // Works like the setters: the editor records a null for the key, and commit sends it to
        // storage.
        if (getPreferences(context) != null) {
            SettingsPreferences.Editor editor = getPreferences(context).edit();
            editor.remove(key);
            editor.commit();
        }
    }

}
