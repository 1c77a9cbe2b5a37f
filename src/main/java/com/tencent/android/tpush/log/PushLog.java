package com.tencent.android.tpush.log;

import android.util.Log;

/**
 * Logging helper of the settings: hands every message on to android.util.Log.
 */
public class PushLog {

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }
}
