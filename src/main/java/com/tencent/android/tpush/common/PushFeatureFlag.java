package com.tencent.android.tpush.common;

/**
 * Process-wide feature switch, off until the app turns it on.
 */
public class PushFeatureFlag {
    private static volatile boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        PushFeatureFlag.enabled = enabled;
    }
}
