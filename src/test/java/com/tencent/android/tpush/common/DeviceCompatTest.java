/*
 * Tests DeviceCompat only through getInstance and its isVendorRestricted, isFeatureEnabled and
 * isSupported answers. Each test begins and ends with the singleton cleared and PushFeatureFlag
 * off, then sets the manufacturer through ShadowBuild before its first compat() call.
 */
package com.tencent.android.tpush.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceCompatTest {

    @Before
    @After
    public void reset() throws Exception {
        // The instance is kept in a static field, which outlives Robolectric's application.
        Field instance = DeviceCompat.class.getDeclaredField("instance");
        // The field is private, so it is opened by reflection before being nulled.
        instance.setAccessible(true);
        instance.set(null, null);
        PushFeatureFlag.setEnabled(false);
    }

    private static DeviceCompat compat() {
        return DeviceCompat.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listedMakerIsRestrictedWhateverItsCaseAndSpaces() {
        ShadowBuild.setManufacturer(" XiaoMi ");
        assertTrue(compat().isVendorRestricted());
    }

    @Test
    public void unlistedMakerIsRestrictedOnlyWithTheFlagOn() throws Exception {
        ShadowBuild.setManufacturer("Acme");
        assertFalse(compat().isVendorRestricted());
        assertFalse(compat().isFeatureEnabled());
        // Clearing the singleton again makes the next compat() call build a new instance after the
        // flag is turned on.
        reset();
        PushFeatureFlag.setEnabled(true);
        assertTrue(compat().isFeatureEnabled());
        assertTrue(compat().isVendorRestricted());
    }

    @Test
    public void emptyMakerStaysUncheckedEvenWithTheFlagOn() {
        PushFeatureFlag.setEnabled(true);
        ShadowBuild.setManufacturer("");
        // This one instance is kept while the maker changes: it answers unrestricted for "" and
        // restricted for "Acme", so an empty maker is not settled when the instance is built.
        DeviceCompat compat = compat();
        assertFalse(compat.isVendorRestricted());
        ShadowBuild.setManufacturer("Acme");
        assertTrue(compat.isVendorRestricted());
    }

    @Test
    public void supportedWhenTheManifestDeclaresTheSettingsProvider() {
        // True only if the test manifest declares the settings provider under the package's
        // ".settings" authority.
        assertTrue(compat().isSupported());
    }
}
