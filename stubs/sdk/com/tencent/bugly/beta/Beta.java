// Stand-in for Tencent Bugly's upgrade module (Beta): no upgrade is known until setUpgradeInfo tells of one; then checkUpgrade shows the app's upgrade dialog.
package com.tencent.bugly.beta;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tencent.bugly.beta.ui.UILifecycleListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Beta {

    private static final String TAG = "BuglyStandIn";

    public static boolean autoInit = true;
    public static boolean autoCheckUpgrade = true;
    public static long initDelay = 3000;
    /** Where a download would go; the stand-in downloads nothing. */
    public static File storageDir;
    /** Asks again after an interrupted download; the stand-in has no downloads to interrupt. */
    public static boolean showInterruptedStrategy = true;
    public static int upgradeDialogLayoutId;
    /** The activities the dialog may show over; empty means any. */
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static UILifecycleListener upgradeDialogLifecycleListener;

    private static UpgradeInfo upgradeInfo;
    /** The application whose activities are followed; a new process (a new application) starts afresh. */
    private static Application application;
    private static WeakReference<Activity> currentActivity;
    /** A check found the upgrade and waits for an activity that may show the dialog. */
    private static boolean dialogPending;
    private static Dialog dialog;
    private static Activity dialogActivity;

    /**
     * Tells the stand-in of an upgrade (the real module learns it from its maker's hosts, which no run here
     * reaches). Tests call it; null forgets it again.
     */
    public static void setUpgradeInfo(UpgradeInfo info) {
        upgradeInfo = info;
    }

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    /** Started by Bugly.init: follows the resumed activity and, with autoCheckUpgrade, checks after initDelay. */
    public static void init(Context context, boolean isDebug) {
        if (application == context.getApplicationContext()) {
            return;
        }
        application = (Application) context.getApplicationContext();
        currentActivity = null;
        dialogPending = false;
        dialog = null;
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
        if (autoCheckUpgrade) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkUpgrade(false, false);
                }
            }, initDelay);
        }
    }

    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    /** With a known upgrade the dialog shows now, or as soon as an activity of canShowUpgradeActs resumes. */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Log.d(TAG, "checkUpgrade manual=" + isManual + " known=" + (upgradeInfo != null));
        if (upgradeInfo == null || isSilence) {
            return;
        }
        dialogPending = true;
        showIfAllowed();
    }

    private static void showIfAllowed() {
        Activity activity = currentActivity == null ? null : currentActivity.get();
        if (!dialogPending || dialog != null || activity == null || activity.isFinishing()) {
            return;
        }
        if (!canShowUpgradeActs.isEmpty() && !canShowUpgradeActs.contains(activity.getClass())) {
            return;
        }
        dialogPending = false;
        showDialog(activity, upgradeInfo);
    }

    private static void showDialog(final Activity activity, final UpgradeInfo info) {
        final UILifecycleListener listener = upgradeDialogLifecycleListener;
        final View view = LayoutInflater.from(activity).inflate(upgradeDialogLayoutId, null);
        setText(view, "beta_title", info.title);
        setText(view, "beta_upgrade_info", "版本：" + info.versionName
                + "\n包大小：" + String.format(Locale.US, "%.1fM", info.fileSize / 1024f / 1024f)
                + "\n更新时间：" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(info.publishTime)));
        setText(view, "beta_upgrade_feature", info.newFeature);

        final Dialog shown = new Dialog(activity);
        shown.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shown.setContentView(view);
        view.findViewWithTag("beta_cancel_button").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.dismiss();
            }
        });
        view.findViewWithTag("beta_confirm_button").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "no download of " + info.apkUrl + " here");
                shown.dismiss();
            }
        });
        shown.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                listener.onStart(activity, view, info);
                listener.onResume(activity, view, info);
            }
        });
        shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                dialogActivity = null;
                listener.onPause(activity, view, info);
                listener.onStop(activity, view, info);
                listener.onDestroy(activity, view, info);
            }
        });
        listener.onCreate(activity, view, info);
        dialog = shown;
        dialogActivity = activity;
        shown.show();
    }

    private static void setText(View root, String tag, CharSequence text) {
        TextView view = (TextView) root.findViewWithTag(tag);
        if (view != null) {
            view.setText(text);
        }
    }

    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
            showIfAllowed();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (dialog != null && dialogActivity == activity) {
                dialog.dismiss();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
