// Stand-in for hellodaemon's IntentWrapper: lists the system whitelist screens this device has for the app (here: battery optimisation) and asks the user to open each.
package com.xdandroid.hellodaemon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class IntentWrapper {

    private final Intent intent;

    private IntentWrapper(Intent intent) {
        this.intent = intent;
    }

    /** Empty when there is nothing to whitelist; otherwise one dialog per screen, led by the reason. */
    public static List<IntentWrapper> whiteListMatters(final Activity activity, String reason) {
        List<IntentWrapper> matters = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            if (!powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())
                    && activity.getPackageManager().resolveActivity(intent, 0) != null) {
                matters.add(new IntentWrapper(intent));
            }
        }
        CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        for (final IntentWrapper matter : matters) {
            new AlertDialog.Builder(activity)
                    .setMessage(reason + "，请在系统设置中允许 " + appName + " 忽略电池优化。")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(matter.intent);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
        return matters;
    }
}
