/*
 * Eagerly created singleton that shows the given text as a long toast, using the activity only as
 * the toast context.
 */
package com.melvotia.plugin.common;

import android.app.Activity;
import android.widget.Toast;

/**
 * 没有钱包应用接收支付链接时的提示
 */
public final class ActivityFallback {
    private static final ActivityFallback instance = new ActivityFallback();

    public static ActivityFallback getInstance() {
        return instance;
    }

    public void open(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }
}
