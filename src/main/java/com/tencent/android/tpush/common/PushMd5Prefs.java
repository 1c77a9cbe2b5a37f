/*
 * Stores strings and ints in the settings storage under keys passed through KeyCipher.encrypt,
 * with an optional in-memory cache for strings only. All storage access goes through
 * SettingsHelper; the cache is keyed by the plain key, while storage uses the transformed key.
 * Every method catches exceptions, logs them and returns a fallback instead of throwing.
 */
package com.tencent.android.tpush.common;

import android.content.Context;

import com.tencent.android.tpush.log.PushLog;
import com.tencent.android.tpush.encrypt.KeyCipher;
import com.tencent.android.tpush.service.cache.MemoryCache;

public class PushMd5Prefs {

    private static String encryptKey(String key) {
        return KeyCipher.encrypt(key);
    }

    public static boolean putSecureString(Context context, String key,
            String value, boolean isUseCache) {
        try {
            // With caching on, an equal cached value returns true without touching storage;
            // otherwise the cache is updated before the storage write, so if that write throws,
            // the cache already holds the new value while false is returned.
            if (isUseCache) {
                String cacheVal = (String) MemoryCache.get(key);
                // Cached value is not null and equals the value to put,
                // do nothing. Otherwise, proceed to update cache
                if (cacheVal != null && value != null && cacheVal.equals(value)) {
                    return true;
                } else {
                    MemoryCache.put(key, value);
                }
            }
            // Write to the settings storage
            SettingsHelper.putString(context, encryptKey(key), value);
            return true;
        } catch (Exception e) {
            PushLog.d("PushMd5Pref", "putString", e);
        }
        return false;
    }

    public static String getString(Context context, String key,
            boolean isUseCache) {
        try {
            if (isUseCache) {
                // Select from cache first. If cache doesn't contain value
                // select from the settings storage
                String sValue = (String) MemoryCache.get(key);
                // A null read from storage is put back into the cache, so a key with no stored
                // value keeps falling through to storage on every cached read.
                if (sValue == null) {
                    sValue = SettingsHelper.getString(context, encryptKey(key), null);
                    MemoryCache.put(key, sValue);
                }
                return sValue;
            } else {
                return SettingsHelper.getString(context, encryptKey(key), null);
            }
        } catch (Exception e) {
            PushLog.d("PushMd5Pref", "getString", e);
        }
        // Reached only after an exception: the caller gets an empty string, whereas a missing key
        // returns null.
        return "";
    }

    public static boolean putInt(Context context, String key, int value) {
        try {
            SettingsHelper.putInt(context, encryptKey(key), value);
            return true;
        } catch (Exception e) {
            PushLog.d("PushMd5Pref", "putInt", e);
        }
        return false;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        try {
            return SettingsHelper.getInt(context, encryptKey(key), defaultValue);
        } catch (Exception e) {
            PushLog.d("PushMd5Pref", "getInt", e);
            // On an exception this returns 0, not defaultValue.
            return 0;
        }
    }

}
