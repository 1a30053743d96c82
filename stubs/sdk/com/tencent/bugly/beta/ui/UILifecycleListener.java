// Stand-in for Tencent Bugly's UILifecycleListener: the upgrade dialog's steps, handed (context, dialog view, UpgradeInfo).
package com.tencent.bugly.beta.ui;

import android.content.Context;
import android.view.View;

public interface UILifecycleListener {

    void onCreate(Context context, View view, Object upgradeInfo);

    void onStart(Context context, View view, Object upgradeInfo);

    void onResume(Context context, View view, Object upgradeInfo);

    void onPause(Context context, View view, Object upgradeInfo);

    void onStop(Context context, View view, Object upgradeInfo);

    void onDestroy(Context context, View view, Object upgradeInfo);
}
