/*
 * Thin wrappers over android.util.Log, one per level. The one-argument info uses the shared
 * MelvotiaPlugin tag, and the others take the caller's tag.
 */
package com.melvotia.plugin.util;

import android.util.Log;

/**
 * 日志工具
 */
public final class Logger {
    private static final String TAG = "MelvotiaPlugin";

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
