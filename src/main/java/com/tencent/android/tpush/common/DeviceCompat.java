package com.tencent.android.tpush.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.android.tpush.env.PushEnvironment;

/**
 * Device compatibility control
 */
public class DeviceCompat {
    private volatile static DeviceCompat instance = null;
    private boolean featureEnabled = false;
    private boolean supported = false;

    /**
     * -1: not checked yet, 0: not restricted, 1: listed vendor or feature enabled
     */
    private int vendorMode = -1;

    /**
     * Constructor
     *
     * @param context context
     */
    private DeviceCompat(Context context) {
        // Setup feature flag
        featureEnabled = PushFeatureFlag.isEnabled();
        // Both values are read once, so later changes to the flag or environment are not seen.
        supported = PushEnvironment.check(context);
    }

    /**
     * Get instance
     *
     * @param context context
     * @return DeviceCompat instance
     */
    public static DeviceCompat getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceCompat.class) {
                if (instance == null) {
                    instance = new DeviceCompat(context);
                }
            }
        }
        return instance;
    }

    /**
     * Feature flag read at construction
     *
     * @return true on enabled, otherwise false
     */
    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * Checks whether the device maker is one of the listed vendors or the feature flag is on
     *
     * @return true on restricted, otherwise false
     */
    public boolean isVendorRestricted() {
        // The result is kept after the first check. If the manufacturer is empty, vendorMode stays
        // -1 and this returns false even with the feature flag on, and the check runs again next
        // call.
        if (vendorMode == -1) {
            String manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer)) {
                // Trimmed and lowercased, so " Xiaomi " matches "xiaomi".
                manufacturer = manufacturer.trim().toLowerCase();
                if ("meizu".equals(manufacturer) ||
                    "oppo".equals(manufacturer) ||
                    "xiaomi".equals(manufacturer) ||
                    "vivo".equals(manufacturer) ||
                    "huawei".equals(manufacturer) || 
                    featureEnabled) {
                    vendorMode = 1;
                } else {
                    vendorMode = 0;
                }
            }
        }
        return vendorMode == 1;
    }

    /**
     * Result of the environment check made at construction
     *
     * @return true on supported, otherwise false
     */
    public boolean isSupported() {
        return supported;
    }

}
