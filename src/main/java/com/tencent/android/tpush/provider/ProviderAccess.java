/*
 * Hands provider queries and inserts straight to the context's ContentResolver, so callers reach
 * SettingsContentProvider or any other provider by uri; query can return null, and nothing is
 * caught here.
 */
package com.tencent.android.tpush.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Provider calls made through the context's ContentResolver.
 */
public class ProviderAccess {

    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public static Uri insert(Context context, Uri uri, ContentValues values) {
        return context.getContentResolver().insert(uri, values);
    }
}
