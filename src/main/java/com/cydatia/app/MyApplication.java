/*
 * Holds process-wide app state as a singleton and sets up third-party services when the process
 * starts. onCreate stores the static instance and registers activity callbacks that track the
 * resumed activity and feed ActivityExitUtils. It then adds the stored user token as a common
 * request parameter and sets up the Ali IM kit, followed by statistics, upgrade and crash
 * reporting, push registration and a daemon service. The weak reference to the resumed activity is
 * shared state: the IM disconnect listener and handlePushUrl both read it to decide where to show
 * UI. Screens set and read the change flags, the user init data and the nickname through the
 * getters and setters.
 */
package com.cydatia.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.d;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.wxlib.util.SysUtil;
import com.norreza.message.UrlRequest;
import com.base.common.CommonApplication;
import com.base.common.util.DialogUtils;
import com.base.common.util.ToastUtils;
import com.base.common.module.global.data.UserInitClientData;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.market.MarketUtils;
import com.config.AppConfig;
import com.cydatia.app.module.mine.activity.BaseWebActivity;
import com.cydatia.app.module.talk.aliim.AliIMConfig;
import com.cydatia.app.module.talk.aliim.ContactHeadHelper;
import com.cydatia.app.module.talk.aliim.YWSDKGlobalConfig;
import com.cydatia.app.service.DaemonService;
import com.cydatia.app.utils.ActivityExitUtils;
import com.cydatia.app.utils.PushManager;
import com.cydatia.app.utils.ShareUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.xdandroid.hellodaemon.DaemonEnv;

import java.lang.ref.WeakReference;

public class MyApplication extends CommonApplication {

    /**
     * Set in onCreate, so this returns null if anything asks for it before Application.onCreate
     * has run.
     */
    private static MyApplication instance;
    /**
     * Change flags that other screens set and read through the accessors below; nothing in this
     * class reads them itself.
     */
    private boolean homeMateInfoChanged;
    private boolean mineMateInfoChanged;
    private boolean mineMyselfInfoChanged;
    private boolean homeMyselfInfoChanged;
    /**
     * Set either in initAliIM from the stored Ali id or later through setIMKit; each path attaches
     * the connection and unread listeners when it sets the kit.
     */
    private YWIMKit mIMKit;
    private UserInitClientData mUserInitClientData;
    /**
     * Starts as true until a screen calls setHasMitaCount.
     */
    private boolean hasMitaCount = true;
    /**
     * Weak so a finished activity can still be collected. It is replaced on every resume and never
     * cleared on pause, so it can point at an activity that is no longer in front.
     */
    private WeakReference<Activity> mCurrentActivity;
    private String mNickName;
    private String mUserSex;

    public static MyApplication getMyApplication() {
        return instance;
    }

    public boolean isHomeMateInfoChanged() {
        return homeMateInfoChanged;
    }

    public boolean isMineMateInfoChanged() {
        return mineMateInfoChanged;
    }

    public void setHomeMateInfoChangedStatus(boolean changed) {
        homeMateInfoChanged = changed;
    }

    public void setMineMateInfoChangedStatus(boolean changed) {
        mineMateInfoChanged = changed;
    }

    public boolean isMineMyselfInfoChanged() {
        return mineMyselfInfoChanged;
    }

    public void setMineMyselfInfoChanged(boolean mineMyselfInfoChanged) {
        this.mineMyselfInfoChanged = mineMyselfInfoChanged;
    }

    public boolean isHomeMyselfInfoChanged() {
        return homeMyselfInfoChanged;
    }

    public void setHomeMyselfInfoChanged(boolean homeMyselfInfoChanged) {
        this.homeMyselfInfoChanged = homeMyselfInfoChanged;
    }

    public YWIMKit getIMKit() {
        return mIMKit;
    }

    /**
     * Only the first non-null kit is accepted, and further calls are ignored until clearIMKit
     * runs. This keeps a second set of listeners from being attached. Passing null does nothing.
     */
    public void setIMKit(YWIMKit imKit) {
        if (mIMKit == null && imKit != null) {
            mIMKit = imKit;
            addConnectionListener();
            addMessageListener();
        }
    }

    /**
     * Drops the reference only; listeners already added to the old kit are not removed here.
     */
    public void clearIMKit() {
        mIMKit = null;
    }

    public boolean hasMitaCount() {
        return hasMitaCount;
    }

    public void setHasMitaCount(boolean hasMitaCount) {
        this.hasMitaCount = hasMitaCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the init steps below so that code they run can already reach the singleton.
        instance = this;
        registerActivityCallbacks();
        SysUtil.setApplication(this);
        // Must run before requests are built so they carry the token; with no stored token the
        // common params are left unchanged.
        initGlobalParms();
        initAliIM();

        ShareUtils.init(this);

        // Only in release builds and only in the main process: shows a toast, then picks the
        // server through resetEnv.
        if (AppConfig.isRelease && SysUtil.isMainProcess()) {
            ToastUtils.showToast("当前使用的是测试包，连接环境可在登录页长按Logo图标修改");
            resetEnv();
        }

        StatConfig.setAutoExceptionCaught(false);
        StatConfig.setEnableStatService(AppConfig.isRelease ? false : true);

        initUpdate();

        // 推送
        PushManager pm = PushManager.getInstance();
        pm.registerPush();

        DaemonEnv.initialize(this, DaemonService.class, 10 * 1000);
        startService(new Intent(this, DaemonService.class));
    }

    /**
     * Overwrites the shared AppConfig server URL and host based on the stored env flag, so
     * requests built afterwards use that environment, and announces the choice in a toast.
     */
    public void resetEnv() {
        if (com.cydatia.app.utils.AppConfig.isTestEnv()) {
            AppConfig.serverUrl = "http://test-server.example:8888/";
            AppConfig.serverHost = "test-server.example:8888";

            ToastUtils.showToast("现在处于测试环境：" + AppConfig.serverUrl);
        } else {
            AppConfig.serverUrl = "https://app-server.example/";
            AppConfig.serverHost = "app-server.example";

            ToastUtils.showToast("现在处于线上环境：" + AppConfig.serverUrl);
        }
    }

    private void initGlobalParms() {
        if (!TextUtils.isEmpty(com.cydatia.app.utils.AppConfig.getUserToken())) {
            UrlRequest.addCommonParam("userToken", com.cydatia.app.utils.AppConfig.getUserToken());
        }
    }

    /**
     * Returns early in the TCMS service process. Only the main process configures the IM SDK,
     * registers the head-click listener, enables the blacklist and builds a kit when an Ali id is
     * stored. In every other process mIMKit stays null.
     */
    private void initAliIM() {
        SysUtil.setApplication(this);
        //TCMS服务进程中不初始化IMKit，直接返回
        if (SysUtil.isTCMSServiceProcess(this)) {
            return;
        }

        if (SysUtil.isMainProcess()) {
            AliIMConfig.init();

            d.a(this, "YOUR_ALIIM_APP_KEY");

            // All three callback methods are empty, so both the result and any error of this call
            // are ignored.
            com.alibaba.mobileim.a_2.a(this, "YOUR_ALIIM_APP_KEY", "用户反馈", new IWxCallback() {
                @Override
                public void onSuccess(Object... arg0) {
                }

                @Override
                public void onProgress(int arg0) {
                }

                @Override
                public void onError(int errCode, String desc) {
                }
            });

            ContactHeadHelper.registerHeadClickListener();
            YWSDKGlobalConfig.getInstance().enableBlackList();

            // With no stored Ali id the kit stays null here and can be supplied later through
            // setIMKit, which attaches the same two listeners.
            if (!TextUtils.isEmpty(com.cydatia.app.utils.AppConfig.getAliId())) {
                mIMKit = d.b(com.cydatia.app.utils.AppConfig.getAliId(), "YOUR_ALIIM_APP_KEY");

                addConnectionListener();
                addMessageListener();
            }
        }
    }

    private void addConnectionListener() {
        if (mIMKit != null) {
            mIMKit.getIMCore().a(new IYWConnectionListener() {
                @Override
                public void onReConnecting() {

                }

                @Override
                public void onReConnected() {

                }

                @Override
                public void onDisconnect(int respCode, String errMsg) {
                    // Only respCode -3 leads to the dialog, and only while the last resumed
                    // activity is still alive; other codes and the reconnect events are ignored.
                    if (respCode == -3) {
                        if (mCurrentActivity != null && mCurrentActivity.get() != null) {
                            // Passes false, so the all-account statistics events are the ones
                            // recorded.
                            showReloginDialog(mCurrentActivity.get(), false);
                        }
                    }
                }

            });
        }
    }

    private void addMessageListener() {
        if (mIMKit != null) {
            IYWConversationService conversationService = mIMKit.getIMCore().f();
            if (conversationService != null) {
                conversationService.addTotalUnreadChangeListener(new IYWConversationUnreadChangeListener() {
                    @Override
                    public void onUnreadChange() {
                        // Fires the "message_receive" broadcast action on every change to the
                        // total unread count; receivers must register for that exact string.
                        sendBroadcast(new Intent("message_receive"));
                    }
                });
            }
        }
    }

    /**
     * Records a show event whose name depends on singleAccount, then shows the dialog. Confirming
     * records the matching ok event and calls ActivityExitUtils.exit, which works on the
     * activities collected by the lifecycle callbacks.
     */
    public void showReloginDialog(final Activity activity, final boolean singleAccount) {
        if (singleAccount) {
            StatService.trackCustomEvent(activity, "account_logout_show", "account_logout_show");
        } else {
            StatService.trackCustomEvent(activity, "all_account_logout_show", "all_account_logout_show");
        }

        DialogUtils.showReloginDialog(activity, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (singleAccount) {
                    StatService.trackCustomEvent(activity, "account_logout_show_ok", "account_logout_show_ok");
                } else {
                    StatService.trackCustomEvent(activity, "all_account_logout_show_ok", "all_account_logout_show_ok");
                }

                ActivityExitUtils.exit(activity);
            }
        });
    }

    public UserInitClientData getUserInitClientData() {
        return this.mUserInitClientData;
    }

    public void setUserInitClientData(UserInitClientData userInitClientData) {
        this.mUserInitClientData = userInitClientData;
    }

    /**
     * A realState of 1 counts as authenticating; with no init data the result is false.
     */
    public boolean isAuthing() {
        if (mUserInitClientData != null) {
            return mUserInitClientData.getRealState() == 1;
        } else {
            return false;
        }
    }

    /**
     * No init data, or a realState of 0, counts as not authenticated; any other value, including
     * 1, does not.
     */
    public boolean isNotAuth() {
        return mUserInitClientData == null || mUserInitClientData.getRealState() == 0;
    }

    public boolean hasPromotion() {
        // Defaults to true when no init data is set. For example, before any data arrives,
        // isNotAuth is true and this is true, so isNotAuthAndHasPromotion returns true.
        return mUserInitClientData != null ? mUserInitClientData.hasPromotion() : true;
    }

    public boolean isNotAuthAndHasPromotion() {
        return isNotAuth() && hasPromotion();
    }

    public void setNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public String getNickName() {
        return mNickName;
    }

    public void clearNickName() {
        this.mNickName = null;
    }

    public void setUserSex(String userSex) {
        this.mUserSex = userSex;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after super.attachBaseContext so classes from secondary dex files can
        // load before onCreate uses them.
        MultiDex.install(this);
    }

    /**
     * Turns on automatic Beta upgrade checks 3 * 1000 ms after init, with downloads going to the
     * public Downloads folder. The custom dialog layout is shown only over MainActivity.
     * Non-release builds then initialise Bugly, while release builds request an upgrade check and
     * set up crash reporting with a fixed version string.
     */
    private void initUpdate() {
        Beta.autoInit = true;
        Beta.autoCheckUpgrade = true;
        Beta.initDelay = 3 * 1000;
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // 开启弹窗中断提示
        Beta.showInterruptedStrategy = true;
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;

        Beta.canShowUpgradeActs.add(MainActivity.class);

        // Each lifecycle callback casts its Object to UpgradeInfo and passes it to a helper; only
        // the onCreate helper does any work.
        Beta.upgradeDialogLifecycleListener = new UILifecycleListener() {
            @Override
            public void onCreate(Context context, View view, Object o) {
                setupUpgradeDialog(context, view, (UpgradeInfo)o);
            }

            @Override
            public void onStart(Context context, View view, Object o) {
                onDialogStart(context, view, (UpgradeInfo)o);
            }

            @Override
            public void onResume(Context context, View view, Object o) {
                onDialogResume(context, view, (UpgradeInfo)o);
            }

            @Override
            public void onPause(Context context, View view, Object o) {
                onDialogPause(context, view, (UpgradeInfo)o);
            }

            @Override
            public void onStop(Context context, View view, Object o) {
                onDialogStop(context, view, (UpgradeInfo)o);
            }

            @Override
            public void onDestroy(Context context, View view, Object o) {
                onDialogDestroy(context, view, (UpgradeInfo)o);
            }

            public void setupUpgradeDialog(Context context, View rootView,
                UpgradeInfo strategy) {

                // The market button is found by id in the custom layout, and the confirm button by
                // the tag beta_confirm_button.
                TextView marketButton = (TextView) rootView.findViewById(R.id.upgradeMarket);
                TextView confirmButton = (TextView) rootView.findViewWithTag("beta_confirm_button");

                //加粗
                marketButton.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                confirmButton.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

                marketButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatService.trackCustomEvent(MyApplication.getContext(), "update_app_dialog_market_click", "update_app_dialog_market_click");
                        // Any exception while opening the app store becomes a short toast instead
                        // of escaping the click handler.
                        try {
                            MarketUtils.openMarket(MarketUtils.getPackageName());
                        } catch (Exception e) {
                            Toast.makeText(MyApplication.this, R.string.activity_update_dialog_market_error_tips, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            public void onDialogStart(Context context, View contentView, UpgradeInfo upgradeInfo) {
            }

            public void onDialogResume(Context context, View contentView, UpgradeInfo upgradeInfo) {
            }

            public void onDialogPause(Context context, View contentView, UpgradeInfo upgradeInfo) {
            }

            public void onDialogStop(Context context, View contentView, UpgradeInfo upgradeInfo) {
            }

            public void onDialogDestroy(Context context, View contentView, UpgradeInfo upgradeInfo) {
            }
        };

        if (!AppConfig.isRelease) {
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        } else {
            Beta.checkUpgrade(false, false);
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
            strategy.setAppVersion("1.0.0");
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        }
    }

    /**
     * Keeps ActivityExitUtils in step with activities as they are created and destroyed, and
     * points mCurrentActivity at the most recently resumed one; the other callbacks are empty.
     */
    private void registerActivityCallbacks() {
        MyApplication.this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity act) {
            }

            @Override
            public void onActivityCreated(Activity act, Bundle arg1) {
                ActivityExitUtils.add(act);
            }

            @Override
            public void onActivityStarted(Activity act) {
            }

            @Override
            public void onActivityResumed(Activity act) {
                mCurrentActivity = new WeakReference<Activity>(act);
            }

            @Override
            public void onActivitySaveInstanceState(Activity act, Bundle arg1) {
            }

            @Override
            public void onActivityStopped(Activity act) {
            }

            @Override
            public void onActivityDestroyed(Activity act) {
                ActivityExitUtils.remove(act);
            }
        });
    }

    /**
     * Opens the pushed URL in BaseWebActivity on top of the last resumed activity. The push is
     * dropped if no activity has resumed yet or that activity has been collected.
     */
    public void handlePushUrl(String title, String url) {
        if (mCurrentActivity == null) {
            return;
        }

        Activity act = mCurrentActivity.get();
        if (act != null) {
            BaseWebActivity.start(act, title, url);
        }
    }
}
