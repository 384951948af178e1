/*
 * Formats the code, both integer arguments and the message into one error-level log line under the
 * ErrorReporter tag.
 */
package com.melvotia.plugin.util;

import android.content.Context;

/**
 * 错误上报：没有上报地址，只记日志
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(Context context, int code, int arg1, int arg2, String msg) {
        Logger.error(TAG, "code=" + code + ", arg1=" + arg1 + ", arg2=" + arg2 + ", msg=" + msg);
    }
}
