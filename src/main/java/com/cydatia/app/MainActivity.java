/*
 * Hosts the four main tabs and the work that starts with the app's main screen. selectTab is the
 * one path that adds, shows or hides the tab fragments by their tags and stores the chosen index
 * in AppConfig; onCreate reads that index back when the intent names no tab. The start helpers
 * differ only in flags and extras. onCreate and onNewIntent both pass the intent to openPush, so
 * push extras work whether the activity is new or reused. The badge is recounted on each
 * "message_receive" broadcast and after an IM login.
 */
package com.cydatia.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.a_2;
import com.alibaba.mobileim.login.YWLoginState;
import com.base.common.module.global.data.UserInitClientData;
import com.base.common.module.global.request.InitClientRequest;
import com.base.common.module.push.data.Category;
import com.cydatia.app.module.mine.activity.BaseWebActivity;
import com.cydatia.app.module.mine.activity.RealAuthActivity;
import com.cydatia.app.module.mine.activity.SchoolAuthActivity;
import com.cydatia.app.module.mine.activity.WorkAuthActivity;
import com.cydatia.app.module.mine.fragment.MineFragment;
import com.cydatia.app.module.recommend.activity.AccountDetailActivity;
import com.cydatia.app.module.recommend.fragment.RecommendFragment;
import com.cydatia.app.module.talk.fragment.ChatListFragment;
import com.cydatia.app.module.topic.fragment.TopicListFragment;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.utils.IMManager;
import com.cydatia.app.utils.PushManager;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;

import base.BaseCommonActivity;

/**
 * The tab host: 0 recommend, 1 topics, 2 chat, 3 mine, shown and hidden so each fragment hears
 * onVisiable/onHidden. At start it loads the client state (15001), logs the IM account in, uploads the
 * push tokens and opens what the forwarded push extras name; the chat tab shows the unread count.
 */
public class MainActivity extends BaseCommonActivity implements View.OnClickListener {

    /**
     * Extra holding the tab index to show, read in onCreate and onNewIntent.
     */
    public static final String TAB_KEY = "main_tab";
    /**
     * Fragment tags are this prefix plus the tab index, e.g. "main_tab_2" for chat. onNewIntent,
     * onActivityResult and loginIM look the fragments up by the same tags.
     */
    private static final String TAB_TAG = "main_tab_";

    /**
     * True while a MainActivity exists.
     */
    public static boolean isStart;
    /** The MainActivity that set isStart last: only its destroy clears it. */
    private static MainActivity sStarted;

    private View[] mTabViews;
    private TextView mChatBadge;

    /**
     * Registered in onCreate and unregistered in onDestroy; each "message_receive" broadcast
     * recounts the badge.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateChatBadge();
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * The extras of the launch (or push) intent come along.
     */
    public static void startWithIntent(Context context, Intent launchIntent) {
        Intent intent = new Intent(context, MainActivity.class);
        // Every extra of launchIntent is copied, so the push keys that openPush reads come along.
        intent.putExtras(launchIntent);
        context.startActivity(intent);
    }

    /**
     * MainActivity alone in a new task: the screens before it are gone.
     */
    public static void startClear(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void startWithIntentClear(Context context, Intent launchIntent) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(launchIntent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * A new MainActivity on the tab, the screens above an old one closed.
     */
    public static void startClearTop(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAB_KEY, tab);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Back to the running MainActivity (onNewIntent) on the tab, with the extras of extra (may be null).
     */
    public static void jumpToMainTabWithIntent(Context context, int tab, Intent extra) {
        Intent intent = new Intent(context, MainActivity.class);
        if (extra != null) {
            intent.putExtras(extra);
        }
        // TAB_KEY is put after the copied extras, so it wins over any TAB_KEY that extra holds.
        intent.putExtra(TAB_KEY, tab);
        // Adding SINGLE_TOP to CLEAR_TOP keeps the existing instance instead of recreating it, so
        // the tab switch happens in onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isStart = true;
        sStarted = this;

        mTabViews = new View[]{findViewById(R.id.main_tab_recommend), findViewById(R.id.main_tab_topic),
                findViewById(R.id.main_tab_chat), findViewById(R.id.main_tab_mine)};
        for (View tabView : mTabViews) {
            tabView.setOnClickListener(this);
        }
        mChatBadge = (TextView) findViewById(R.id.main_tab_chat_badge);

        // An explicit TAB_KEY wins; otherwise the tab last stored by selectTab is used. A negative
        // value falls back to 0.
        int tab = getIntent().getIntExtra(TAB_KEY, AppConfig.getSelectedTab());
        selectTab(tab < 0 ? 0 : tab);

        IntentFilter filter = new IntentFilter("message_receive");
        // From API 33 the receiver is registered as not exported, so other apps can't deliver
        // "message_receive" to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, filter);
        }
        // Gives the first count before any broadcast arrives.
        updateChatBadge();

        loginIM();

        InitClientRequest initClientRequest = new InitClientRequest();
        initClientRequest.setFlags(16);
        // The reply arrives in onRequestSuccess.
        sendMessage(initClientRequest);
        PushManager.getInstance().reportTokens(this);

        // Runs the same push handling as onNewIntent, on the launch intent.
        openPush(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent so later getIntent calls see the new extras instead of the launch
        // ones.
        setIntent(intent);
        if (intent.hasExtra(TAB_KEY)) {
            int tab = intent.getIntExtra(TAB_KEY, 0);
            // Back from publishing a topic: a topic list already shown loads again, so it shows the new topic.
            TopicListFragment topics = (TopicListFragment) getSupportFragmentManager().findFragmentByTag(TAB_TAG + 1);
            // The topic list was looked up before this call, so topics is non-null only for a list
            // that already existed. A list created by this selectTab is not refreshed. Index 1 is
            // the topics tab.
            selectTab(tab);
            if (tab == 1 && topics != null) {
                topics.refresh();
            }
        }
        openPush(intent);
    }

    /**
     * The tabs start their screens for a result on this activity: the answer goes to the tab shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request started from a fragment carries that fragment's index plus one in the upper 16
        // bits, and super already routes it. Only requests started on the activity itself are
        // passed on here, e.g. code 5, since 5 >> 16 is 0.
        if ((requestCode >> 16) != 0) {
            return;
        }
        // Only the tab on screen gets the result; hidden or never-created tabs are skipped.
        for (int i = 0; i < mTabViews.length; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_TAG + i);
            if (fragment != null && !fragment.isHidden()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // If a newer MainActivity was created before this one is destroyed, e.g. through
        // startClear, sStarted points to the newer one and isStart stays true.
        if (sStarted == this) {
            isStart = false;
            sStarted = null;
        }
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabViews.length; i++) {
            if (mTabViews[i] == v) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int tab) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each tab is visited once. The chosen one is added on first use or shown again, every
        // other existing one is hidden, and each tab view's selected state is set to match.
        for (int i = 0; i < mTabViews.length; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(TAB_TAG + i);
            if (i == tab) {
                if (fragment == null) {
                    // Fragments are created lazily, so a tab never chosen has none and lookups by
                    // its tag return null.
                    transaction.add(R.id.main_container, createFragment(i), TAB_TAG + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            mTabViews[i].setSelected(i == tab);
        }
        // The commit runs at once, so lookups by tag right after it see the new fragment. Allowing
        // state loss keeps it from throwing when it runs after the state is saved, e.g. from
        // onNewIntent.
        transaction.commitNowAllowingStateLoss();
        // The index is stored even when it came from an intent or a push, so the next start
        // without TAB_KEY reopens it.
        AppConfig.setSelectedTab(tab);
    }

    private Fragment createFragment(int tab) {
        switch (tab) {
            case 1:
                return TopicListFragment.Companion.newInstance();
            case 2:
                return ChatListFragment.Companion.newInstance();
            case 3:
                return MineFragment.createInstance();
            // Index 0 and any value not listed above get the recommend tab.
            default:
                return RecommendFragment.createInstance();
        }
    }

    /**
     * Logs in when no kit is set or the kit restored at start is not logged in.
     */
    private void loginIM() {
        YWIMKit imKit = MyApplication.getMyApplication().getIMKit();
        if (imKit == null || imKit.getIMCore().d() == YWLoginState.idle) {
            IMManager.login(new IMManager.OnIMLoginSuccessListener() {
                @Override
                public void onSuccess() {
                    updateChatBadge();
                    // Only a chat tab that already exists hears onIMLogin.
                    ChatListFragment chat = (ChatListFragment) getSupportFragmentManager().findFragmentByTag(TAB_TAG + 2);
                    if (chat != null) {
                        chat.onIMLogin();
                    }
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    private void updateChatBadge() {
        int unread = 0;
        YWIMKit imKit = MyApplication.getMyApplication().getIMKit();
        if (imKit != null) {
            // Sums a() over the kit's conversation list, e.g. 2 and 3 give "5". With no kit the
            // sum stays 0.
            for (a_2 conversation : imKit.getConversationService().getConversationList()) {
                unread += conversation.a();
            }
        }
        mChatBadge.setText(String.valueOf(unread));
        // The badge is hidden when the sum is 0.
        mChatBadge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The push keys (Category's fields) forwarded in the intent's extras: a url opens the web page, a
     * view name its tab or screen.
     */
    private void openPush(Intent intent) {
        // A missing key gives null for its field.
        Category category = new Category();
        category.setType(intent.getStringExtra("type"));
        category.setViewName(intent.getStringExtra("viewName"));
        category.setUrl(intent.getStringExtra("url"));
        category.setWebtitle(intent.getStringExtra("webtitle"));
        category.setUserDetailId(intent.getStringExtra("userDetailId"));

        // A url type is checked before a view type.
        if (category.isUrlType()) {
            BaseWebActivity.start(this, category.getWebtitle(), category.getUrl());
        } else if (category.isViewType()) {
            String viewName = category.getViewName();
            // The four tab names go through selectTab, the other names start a screen on top of
            // this one, and an unknown name does nothing.
            if (Category.VIEW_MAIN.equals(viewName)) {
                selectTab(0);
            } else if (Category.VIEW_TOPIC.equals(viewName)) {
                selectTab(1);
            } else if (Category.VIEW_CHAT.equals(viewName)) {
                selectTab(2);
            } else if (Category.VIEW_MINE.equals(viewName)) {
                selectTab(3);
            } else if (Category.VIEW_REALNAME.equals(viewName)) {
                RealAuthActivity.start(this);
            } else if (Category.VIEW_USER_DETAIL.equals(viewName)) {
                AccountDetailActivity.start(this, category.getUserDetailId(), "");
            } else if (Category.VIEW_COMPANY.equals(viewName)) {
                WorkAuthActivity.start(this);
            } else if (Category.VIEW_SCHOOL.equals(viewName)) {
                SchoolAuthActivity.start(this);
            }
        }
    }

    @Override
    public void onRequestSuccess(BaseResult baseResult) {
        // Only the reply with this command is handled, and only that reply is cast to DataResult.
        if (baseResult.getRequest().getCmd() == 15001) {
            MyApplication.getMyApplication().setUserInitClientData(
                    (UserInitClientData) ((DataResult) baseResult).getData());
        }
    }
}
