/*
 * Reports the installed app's version name and code and the active network as wifi, mobile or
 * none. Each value is read afresh on every call through the context that BaseApplication stores in
 * its onCreate, so no call may come before that. Both version getters go through getPackageInfo,
 * which looks up the app's own package with no flags.
 */
package com.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.BaseApplication;

/**
 * The app's version and the current network type, as sent with every request.
 */
public class AppInfo {

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    /**
     * "wifi", "mobile", or "none" without a connection.
     */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getContext()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type but wifi, ethernet included, reports as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    private static PackageInfo getPackageInfo() {
        try {
            return BaseApplication.getContext().getPackageManager()
                    .getPackageInfo(BaseApplication.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
