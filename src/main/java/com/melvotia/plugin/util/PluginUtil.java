/*
 * Combines a small dialog builder with static helpers. An instance wraps AlertDialog.Builder: the
 * setters chain by returning this, and build creates the dialog, tinting its positive button when
 * a theme color is set. The static methods convert dp to pixels, load an image from the class
 * path, make a rounded button background and compute an MD5 hex signature.
 */
package com.melvotia.plugin.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 插件工具：尺寸换算、图片、按钮背景、签名和对话框
 */
public final class PluginUtil {
    private final AlertDialog.Builder mBuilder;
    private String mThemeColor;

    public PluginUtil(Context context) {
        mBuilder = new AlertDialog.Builder(context);
    }

    public PluginUtil setThemeColor(String color) {
        mThemeColor = color;
        return this;
    }

    public PluginUtil setMessage(String message) {
        mBuilder.setMessage(message);
        return this;
    }

    public PluginUtil setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public PluginUtil setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public PluginUtil setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public Dialog build() {
        AlertDialog dialog = mBuilder.create();
        // create must run before getButton, because the buttons exist only after the dialog is
        // created. Color.parseColor throws for a color string it cannot parse.
        if (!TextUtils.isEmpty(mThemeColor)) {// 确定按钮用主题色
            dialog.create();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(Color.parseColor(mThemeColor));
        }
        return dialog;
    }

    public static int toPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5
        // + 0.5 = 8 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 从类路径读取图片 */
    public static Drawable loadDrawable(Context context, String path) {
        try {
            // A missing resource gives a null stream. The close in finally then throws, and the
            // catch turns that into a logged null result.
            InputStream in = PluginUtil.class.getClassLoader().getResourceAsStream(path);
            try {
                return new BitmapDrawable(context.getResources(), in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.error("PluginUtil", "load " + path + " failed: " + e);
            return null;
        }
    }

    /** 圆角按钮背景，无颜色时为浅灰 */
    public static Drawable buttonBackground(Context context, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(toPx(context, 5.0f));
        // Uses opaque light grey when the color is null or empty, and otherwise the value from
        // Color.parseColor.
        drawable.setColor(TextUtils.isEmpty(color) ? 0xFFEEEEEE : Color.parseColor(color));
        return drawable;
    }

    /** MD5 签名，小写十六进制 */
    public static String sign(String text) {
        try {
            // Each byte is masked to 0..255 and printed as two lower-case hex digits, so the
            // result always has 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null text also ends here, because its NullPointerException is caught and wrapped.
            throw new IllegalStateException(e);
        }
    }
}
