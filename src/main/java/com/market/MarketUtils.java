package com.market;

import android.content.Intent;
import android.net.Uri;

import com.BaseApplication;

/**
 * Opens the app's page in an installed app market.
 */
public class MarketUtils {

    public static String getPackageName() {
        return BaseApplication.getContext().getPackageName();
    }

    /**
     * Throws ActivityNotFoundException when no market is installed.
     */
    public static void openMarket(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getContext().startActivity(intent);
    }
}
