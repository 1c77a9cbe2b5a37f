/*
 * Robolectric tests of SettingsHelper and PushMd5Prefs: typed puts, reads and removes, storage
 * under the MD5 key from KeyCipher, and how the cached flag chooses between MemoryCache and
 * storage. setUp nulls SettingsHelper's preferences field and SettingsPreferences.instance before
 * each test, so each one starts from the current application context.
 */
package com.tencent.android.tpush.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.android.tpush.encrypt.KeyCipher;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every read and write goes through the provider that the manifest registers.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The first context is kept in static fields, which outlive Robolectric's application.
        Field preferences = SettingsHelper.class.getDeclaredField("preferences");
        // The field is private, so it is reached by reflection.
        preferences.setAccessible(true);
        preferences.set(null, null);
        SettingsPreferences.instance = null;
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void helperStoresReadsAndRemovesEachType() {
        SettingsHelper.putString(context, "name", "velrevia");
        SettingsHelper.putInt(context, "count", 42);
        // 1L << 40 is 1099511627776, beyond the int range, so the long path must keep all 64 bits.
        SettingsHelper.putLong(context, "time", 1L << 40);
        assertEquals("velrevia", SettingsHelper.getString(context, "name", "none"));
        assertEquals(42, SettingsHelper.getInt(context, "count", -1));
        assertEquals(1L << 40, SettingsHelper.getLong(context, "time", -1L));

        SettingsHelper.remove(context, "name");
        assertEquals("none", SettingsHelper.getString(context, "name", "none"));
        // Keys never written return the caller's default for each type.
        assertEquals(-1, SettingsHelper.getInt(context, "missing", -1));
        assertEquals(-1L, SettingsHelper.getLong(context, "missing", -1L));
    }

    @Test
    public void md5PrefsStoreUnderTheCipheredKey() {
        assertTrue(PushMd5Prefs.putSecureString(context, "token", "abc", false));
        // Nothing is stored under the plain key; the value lives only under the digest key, 32 hex
        // characters long.
        assertNull(SettingsHelper.getString(context, "token", null));
        assertEquals("abc", SettingsHelper.getString(context, KeyCipher.encrypt("token"), null));
        assertEquals(32, KeyCipher.encrypt("token").length());
        assertEquals("abc", PushMd5Prefs.getString(context, "token", false));

        PushMd5Prefs.putInt(context, "level", 7);
        assertEquals(7, PushMd5Prefs.getInt(context, "level", 0));
        assertEquals(7, SettingsHelper.getInt(context, KeyCipher.encrypt("level"), 0));
    }

    @Test
    public void cachedReadsComeFromMemoryAndUncachedFromStorage() {
        PushMd5Prefs.putSecureString(context, "cached", "first", true);
        // Writing storage directly under the ciphered key bypasses MemoryCache, so cache and
        // storage now differ: a cached read returns "first" and an uncached one "second".
        SettingsHelper.putString(context, KeyCipher.encrypt("cached"), "second");
        assertEquals("first", PushMd5Prefs.getString(context, "cached", true));
        assertEquals("second", PushMd5Prefs.getString(context, "cached", false));
    }

    @Test
    public void nullPutRemovesTheValueAndCachedReadsFallBackToStorage() {
        PushMd5Prefs.putSecureString(context, "gone", "value", true);
        // A null put reports true and removes the stored value.
        assertTrue(PushMd5Prefs.putSecureString(context, "gone", null, true));
        assertNull(PushMd5Prefs.getString(context, "gone", false));
        // The value is written only to storage; the cached read below finds nothing usable in
        // memory for "gone" and falls back to storage, returning "again".
        SettingsHelper.putString(context, KeyCipher.encrypt("gone"), "again");
        assertEquals("again", PushMd5Prefs.getString(context, "gone", true));
    }
}
