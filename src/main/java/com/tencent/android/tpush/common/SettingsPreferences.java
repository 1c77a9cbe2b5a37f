/*
 * Reads and writes typed settings values through SettingsContentProvider rather than a local file.
 * Each getter builds a content URI from the key and a type name ("string", "long", "integer"),
 * queries it via ProviderAccess and lets the provider helper turn the cursor into a value or the
 * default. Writes go through Editor, which gathers key-value pairs and inserts them in one call on
 * apply or commit.
 */
package com.tencent.android.tpush.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.android.tpush.SettingsContentProvider;
import com.tencent.android.tpush.provider.ProviderAccess;
import com.tencent.android.tpush.log.PushLog;

public class SettingsPreferences {
    private Context appContext;
    public volatile static SettingsPreferences instance;

    public static SettingsPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsPreferences.class) {
                if (instance == null) {
                    instance = new SettingsPreferences(context);
                }
            }
        }
        return instance;
    }

    private SettingsPreferences(Context context) {
        // Keeps the application context so the process-wide singleton does not hold on to the
        // caller's context.
        this.appContext = context.getApplicationContext();
    }

    public Editor edit() {
        return new Editor(appContext);
    }

    public String getString(String key, String defValue) {
        try {
            Uri uri = SettingsContentProvider.getContentUri(appContext, key, "string");
            Cursor cursor = ProviderAccess.query(appContext, uri, null, null, null, null);
            return SettingsContentProvider.getStringValue(cursor, defValue);
        } catch (Throwable thr) {
            PushLog.d("SettingsPreferences", "error = ", thr);
        }
        // Only reached when an error is thrown; callers then get "" here, or 0 from the numeric
        // getters, rather than defValue.
        return "";
    }

    public long getLong(String key, long defValue) {
        try {
            Uri uri = SettingsContentProvider.getContentUri(appContext, key, "long");
            Cursor cursor = ProviderAccess.query(appContext, uri, null, null, null, null);
            return SettingsContentProvider.getLongValue(cursor, defValue);
        } catch (Throwable thr) {
            PushLog.d("SettingsPreferences", "error = ", thr);
        }
        return 0;
    }

    public int getInt(String key, int defValue) {
        try {
            Uri uri = SettingsContentProvider.getContentUri(appContext, key, "integer");
            Cursor cursor = ProviderAccess.query(appContext, uri, null, null, null, null);
            return SettingsContentProvider.getIntValue(cursor, defValue);
        } catch (Throwable thr) {
            PushLog.d("SettingsPreferences", "error = ", thr);
        }
        return 0;
    }

    public static class Editor {
        /**
         * Collects every put and remove until apply; putting the same key twice keeps only the
         * last value.
         */
        private ContentValues values = new ContentValues();
        Context context;

        private Editor(Context context) {
            this.context = context;
        }

        /**
         * Writes the collected values through the settings content provider.
         */
        public void apply() {
            try {
                // The URI is built from the literal "key" and "type", not from any stored key, so
                // all collected values travel together in the single insert.
                Uri uri = SettingsContentProvider.getContentUri(context, "key", "type");
                ProviderAccess.insert(context, uri, values);
            } catch (Throwable t) {
                PushLog.d("SettingsPreferences", "apply", t);
            }
        }

        public void commit() {
            // Identical to apply; it returns nothing, so callers cannot tell whether the insert
            // succeeded.
            apply();
        }

        public Editor putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Editor putLong(String key, long value) {
            values.put(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            values.put(key, value);
            return this;
        }

        /**
         * Marks the key for removal by storing a null value.
         */
        public void remove(String key) {
            // Unlike the put methods this returns void, so it cannot be chained.
            values.putNull(key);
        }
    }
}
