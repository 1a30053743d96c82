/*
 * Small system helpers with no state: copying plain text to the clipboard, checking a text against
 * a character whitelist, and asking the package manager whether WeChat or QQ is installed.
 */
package com.cydatia.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Clipboard, text checks and installed-app checks.
 */
public class SystemUtils {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Chinese characters, English letters and digits only.
     */
    public static boolean isAlphanumeric(String text) {
        // The character range is the main CJK ideograph block. matches needs the whole text to fit
        // and "+" needs at least one char, so an empty string gives false.
        return text.matches("[\\u4e00-\\u9fa5a-zA-Z0-9]+");
    }

    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is absent, and that
            // is read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
