package com.tencent.android.tpush.env;

import android.content.Context;

import com.tencent.android.tpush.SettingsContentProvider;

public class PushEnvironment {

    /**
     * True when this app's settings provider resolves, that is when its manifest declares it.
     */
    public static boolean check(Context context) {
        String authority = SettingsContentProvider.getContentUri(context, "key", "type").getAuthority();
        return context.getPackageManager().resolveContentProvider(authority, 0) != null;
    }
}
