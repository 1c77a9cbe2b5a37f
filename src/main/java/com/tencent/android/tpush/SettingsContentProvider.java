/*
 * Serves typed settings values kept in one private SharedPreferences file through a content
 * provider, and gives callers static helpers for the results. getContentUri builds a uri whose
 * first path segment is the type and second the key; query reads that key back into a one-column
 * MatrixCursor, and insert writes each ContentValues entry according to its Java type. The
 * get*Value helpers take the cursor a query returned, read its first row as text, close it and
 * parse it, falling back to the given default. delete, update and getType change nothing and
 * report nothing.
 */
package com.tencent.android.tpush;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;
import java.util.Map;

/**
 * Keeps the settings in the provider's own SharedPreferences. A uri is
 * content://&lt;package&gt;.settings/&lt;type&gt;/&lt;key&gt;, type being "string", "integer" or "long".
 */
public class SettingsContentProvider extends ContentProvider {
    /**
     * Every read and write of this provider goes to this one file of the process that hosts it.
     */
    private static final String PREFS_NAME = "tpush_settings";

    public static Uri getContentUri(Context context, String key, String type) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".settings")
                .appendPath(type).appendPath(key).build();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * One column and one row holding the value, or no row when the key is not stored.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // A uri with fewer than two path segments makes these get calls throw
        // IndexOutOfBoundsException.
        String type = segments.get(0);
        String key = segments.get(1);
        MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
        SharedPreferences prefs = prefs();
        // Checking first lets a missing key give an empty cursor, so the helpers return the
        // caller's default instead of the 0 or null defaults below.
        if (prefs.contains(key)) {
            if ("integer".equals(type)) {
                // The type segment picks the getter; any type other than "integer" or "long",
                // "string" included, reads a string, and a getter that does not match the stored
                // type throws ClassCastException.
                cursor.addRow(new Object[] {prefs.getInt(key, 0)});
            } else if ("long".equals(type)) {
                cursor.addRow(new Object[] {prefs.getLong(key, 0L)});
            } else {
                cursor.addRow(new Object[] {prefs.getString(key, null)});
            }
        }
        return cursor;
    }

    /**
     * Writes every entry by its value's type; a null value removes the key.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // All entries go through one editor, so apply() commits them together; memory is updated
        // at once and the disk write happens in the background.
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            Object value = entry.getValue();
            if (value == null) {
                editor.remove(entry.getKey());
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else {
                // Any value type other than Integer, Long or null fails this cast with
                // ClassCastException.
                editor.putString(entry.getKey(), (String) value);
            }
        }
        editor.apply();
        // The key comes from the values, not from the uri path, which is returned unchanged.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Keys are removed through insert with a null value instead.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The first row's value as text, or null when there is none; closes the cursor.
     */
    private static String firstValue(Cursor cursor) {
        // ContentResolver.query returns null, for example, when no provider resolves the uri.
        if (cursor == null) {
            return null;
        }
        try {
            // The value is read as text whatever its stored type, so a stored 42 comes back as
            // "42"; finally closes the cursor even if getString throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static String getStringValue(Cursor cursor, String def) {
        String value = firstValue(cursor);
        return value == null ? def : value;
    }

    public static long getLongValue(Cursor cursor, long def) {
        String value = firstValue(cursor);
        // Text that is not a number throws NumberFormatException; a stored 1L << 40 parses back
        // from "1099511627776".
        return value == null ? def : Long.parseLong(value);
    }

    public static int getIntValue(Cursor cursor, int def) {
        String value = firstValue(cursor);
        return value == null ? def : Integer.parseInt(value);
    }
}
