/*
 * Hosts the chat screen for one conversation: a single ChattingFragment in wx_chat_container,
 * wrapped in a ParallaxBackHelper swipe-back layout. onCreate finishes early on restored state
 * when g.a holds, on a failed layout, on chatting with oneself, or when login is absent and cannot
 * be checked or fails. Otherwise it waits for login if needed, and then createFragment builds the
 * fragment from the intent extras. onNewIntent passes later intents to that fragment, keeps
 * at-message intents, or restarts for another account or conversation. isVisible combines the
 * resume flag with the fragment's running state.
 */
package com.cydatia.app.module.talk.aliim;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWAccountType;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.alibaba.mobileim.kit.common.g;
import com.alibaba.mobileim.utility.k;
import com.alibaba.wxlib.track.Tracker;
import com.alibaba.wxlib.util.SysUtil;
import com.base.common.view.parallaxbacklayout.ParallaxBackHelper;
import com.base.common.view.parallaxbacklayout.ParallaxBackLayout;
import com.cydatia.app.R;
import com.tencent.stat.StatService;

import java.util.HashMap;

public class WxChattingActvity extends IMBaseActivity {
    /**
     * Argument key under which createFragment hands the fragment the message read from the atMsgId
     * extra.
     */
    public static final String UNREAD_AT_MSG = "unReadAtMsg";
    /**
     * Intent extra that, in onNewIntent, makes an intent the fragment did not consume replace the
     * current one instead of restarting.
     */
    public static final String AT_MSG = "atMsg";
    private static final String TAG = "WxChattingActvity";

    private boolean visible;
    /**
     * Set once the progress view is shown. Cleared on the first window focus after a fragment
     * exists.
     */
    private boolean mIsOnCreateGuard = false;
    /**
     * Assigned only by createFragment and null until a valid intent is handled. Every method that
     * uses it checks for null first.
     */
    private IMBaseFragment mCurrentFrontFragment;
    private View mWxChatContainer;
    private ParallaxBackHelper mHelper;
    private boolean mHasFocus;


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    @NonNull
    public View findViewById(int id) {
        // Views missing from the activity's own hierarchy are looked up through the swipe-back
        // helper, once it exists.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    public ParallaxBackLayout getBackLayout() {
        return mHelper.getBackLayout();
    }

    public void setBackEnable(boolean enable) {
        mHelper.setBackEnable(enable);
    }

    public void scrollToFinishActivity() {
        mHelper.scrollToFinishActivity();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before anything else, including every early return, because onPostCreate and
        // onDestroy call mHelper without a null check.
        mHelper = new ParallaxBackHelper(this);
        Tracker.startSession(this.toString());
        Object traceOpenInVa = Tracker.beginStep("openChattingActivity",
                "onCreate");
        // When g.a holds and the activity is being recreated from saved state, the saved bundle is
        // withheld from the base class and the activity finishes at once.
        if (g.a(this)
                && savedInstanceState != null) {
            super.onCreate(null);
            if (SysUtil.isDebug()) {
                k.a("trip workaround", this);
            }
            finish();
            com.alibaba.mobileim.channel.util.k.d(TAG, "trip workaround");
            return;
        }
        // Unless g.h() returns 2, the extraUserId extra is rewritten through a_2.s before
        // super.onCreate runs. extra_change_to_mainaccount defaults to true, so only an explicit
        // false skips this.
        if (com.alibaba.mobileim.g.h() != 2) {
            if (getIntent().getBooleanExtra("extra_change_to_mainaccount", true)) {
                String userID = getIntent().getStringExtra("extraUserId");
                if (!TextUtils.isEmpty(userID))
                    getIntent().putExtra("extraUserId", com.alibaba.mobileim.channel.util.a_2.s(userID));
            }
        }
        super.onCreate(savedInstanceState);
        setNeedTBS(true);
        createPage("Chat");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // 0 is the default for a missing extra and leaves the top account type unchanged. Any
        // other value goes through YWAccountType.valueOf.
        int type = getIntent().getIntExtra(
                YWAccountType.class.getSimpleName(), 0);
        if (type != 0)
            WXAPI.getInstance().changeTopAccountType(
                    YWAccountType.valueOf(type));
        // Any Throwable while inflating the chat layout finishes the activity rather than leaving
        // it without a container.
        try {
            setContentView(R.layout.aliwx_chatting);
        } catch (Throwable e) {
            if (SysUtil.isDebug()) {
                k.a("setContentView 失败,", this);
            }
            this.finish();
            return;
        }

        mWxChatContainer = findViewById(R.id.wx_chat_container);

        mIsOnCreateGuard = true;
        final View progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);

        // With no logged-in user, opening waits on the SDK's login-state listener. Without such a
        // listener the activity just finishes.
        if (TextUtils.isEmpty(WXAPI.getInstance().getLoginUserId())) {
            com.alibaba.mobileim.channel.util.k.i(TAG, "user not login");
            if (WXAPI.getInstance().getLoginStateListener() != null) {
                WXAPI.getInstance().getLoginStateListener()
                        .checkLoginState(this, new IWxCallback() {
                            @Override
                            public void onSuccess(Object... result) {
                                // Extras are re-read once login succeeds, then go through the same
                                // self-chat check as the logged-in branch.
                                String targetId = getIntent().getStringExtra("extraUserId");
                                String appKey = getIntent().getStringExtra("extraAppKey");
                                //这种情况不需要打开聊天页，直接finish。
                                if (TextUtils.equals(targetId, WXAPI.getInstance().getLoginUserId())) {
                                    com.alibaba.mobileim.g.i();
                                    if (TextUtils.equals(appKey, com.alibaba.mobileim.g.l())) {
                                        if (SysUtil.isDebug()) {
                                            com.alibaba.mobileim.channel.util.k.d(TAG, "finish caused chatting with self ");
                                        }
                                        finish();
                                        return;
                                    }
                                }

                                progress.setVisibility(View.GONE);
                                createFragment(getIntent());


                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onError(int errCode, String description) {
                                // A failed login check closes the screen without creating a
                                // fragment.
                                finish();
                            }
                        });
            } else {
                finish();
            }

        } else {
            // Example: extraUserId u1 with logged-in user u1 and extraAppKey equal to g.l()
            // finishes. u1 with another app key still opens the chat. TextUtils.equals treats two
            // nulls as equal.
            String targetId = getIntent().getStringExtra("extraUserId");
            String appKey = getIntent().getStringExtra("extraAppKey");
            //这种情况不需要打开聊天页，直接finish。
            if (TextUtils.equals(targetId, WXAPI.getInstance().getLoginUserId())) {
                com.alibaba.mobileim.g.i();
                if (TextUtils.equals(appKey, com.alibaba.mobileim.g.l())) {
                    if (SysUtil.isDebug()) {
                        k.a("不支持跟自己聊天,", this);
                    }
                    finish();
                    com.alibaba.mobileim.channel.util.k.i(TAG, "不支持跟自己聊天");
                    return;
                }
            }

            progress.setVisibility(View.GONE);
            createFragment(getIntent());

            HashMap<String, String> commonMap = new HashMap<String, String>();
            commonMap.put("event", "OpenChatWindow");
            // The trace step opened at the top of onCreate is ended only on this path.
            Tracker.endStep(traceOpenInVa, 0, "openChattingActivity");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "conversation_page_id");
        visible = true;
    }

    /**
     * Builds the fragment only when the intent names a conversation id or target user, or carries
     * a Tribe or HJTribe type; otherwise the activity finishes. It needs mWxChatContainer, so it
     * must run after setContentView.
     */
    private void createFragment(Intent intent) {
        com.alibaba.mobileim.channel.util.k.i(TAG, "createFragment");
        int conversationType = intent.getIntExtra("conversationType", -1);
        String cvsIdentify = intent.getStringExtra("conversationId");
        String targetId = intent.getStringExtra("extraUserId");
        YWMessage atMsg = (YWMessage) intent.getSerializableExtra("atMsgId");
        if (!TextUtils.isEmpty(cvsIdentify) || !TextUtils.isEmpty(targetId) || conversationType == YWConversationType.Tribe.getValue() || conversationType == YWConversationType.HJTribe.getValue()) {

            mCurrentFrontFragment = new ChattingFragment();
            mWxChatContainer.setVisibility(View.VISIBLE);
            // All intent extras go to the fragment, plus the at-message under UNREAD_AT_MSG, both
            // from the intent given.
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                bundle = new Bundle();
                bundle.putSerializable(UNREAD_AT_MSG, atMsg);
            } else {
                bundle.putSerializable(UNREAD_AT_MSG, atMsg);
            }
            mCurrentFrontFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the replace go through even after the activity's state
            // was saved. The cost is that the transaction is not kept in that saved state.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.wx_chat_container, mCurrentFrontFragment)
                    .commitAllowingStateLoss();
        } else {
            if (SysUtil.isDebug()) {
                k.a("打开聊天窗口的信息有误", this);
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.alibaba.mobileim.channel.util.k.i(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (mCurrentFrontFragment != null) {
            mCurrentFrontFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible fragment gets the back press first. The activity handles it only when the
        // fragment returns false.
        if (mCurrentFrontFragment != null && mCurrentFrontFragment.isVisible()) {
            if (!mCurrentFrontFragment.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The guard drops only once a fragment exists, so every focus gain before that comes
        // through here again.
        if (hasFocus && mIsOnCreateGuard) {
            mHasFocus = true;
            if (mCurrentFrontFragment != null) {
                mIsOnCreateGuard = false;
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "conversation_page_id");
        visible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHelper.onDestroy();
        com.alibaba.mobileim.channel.util.k.i(TAG, "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Order matters. A fragment is created first if none exists, then offered the intent. If
        // it declines, an AT_MSG intent only replaces getIntent, and anything else is compared
        // with the current conversation.
        if (intent != null) {
            if (mCurrentFrontFragment == null) {
                createFragment(intent);
            }
            if (mCurrentFrontFragment != null
                    && mCurrentFrontFragment.onNewIntent(intent)) {
                return;
            }
            if (intent.getSerializableExtra(AT_MSG) != null) {
                setIntent(intent);
                return;
            }

            String cvsIdentifyOld = getIntent().getStringExtra("conversationId");
            String userId = WXAPI.getInstance().getLongLoginUserId();
            String receiverId = intent.getStringExtra("receiverId");
            String cvsIdentifyNew = intent.getStringExtra("conversationId");
            if (IMChannel.a) {
                com.alibaba.mobileim.channel.util.k.i(TAG, "userId = " + userId);
                com.alibaba.mobileim.channel.util.k.i(TAG, "receiverId = " + receiverId);
                com.alibaba.mobileim.channel.util.k.i(TAG, "cvsId =" + cvsIdentifyNew);
            }
            // Restart when the logged-in id is set and differs from receiverId, or the new
            // conversation id is set and differs from the old. Example: logged-in id A with no
            // receiverId restarts even for the same conversation. A with receiverId A and an
            // unchanged conversation id only logs.
            if (((!TextUtils.isEmpty(userId) && !userId.equals(receiverId)) || ((!TextUtils.isEmpty(cvsIdentifyNew) && !cvsIdentifyNew
                    .equals(cvsIdentifyOld))))) {
                // The SDK account is switched only when the intent names a receiver. The current
                // activity finishes before the same intent starts a new one.
                if (!TextUtils.isEmpty(receiverId)) {
                    com.alibaba.mobileim.channel.util.k.i(TAG, "switchAccount");
                    WXAPI.switchAccount(receiverId);
                }
                finish();
                startActivity(intent);
            }
            com.alibaba.mobileim.channel.util.k.d(TAG, "new intent");
        }
    }


    /**
     * 当前activity是否可见
     */
    public boolean isVisible() {
        // Without a ChattingFragment, including before one exists, only the resume flag counts.
        // With one, the fragment must also be running.
        if (!(mCurrentFrontFragment instanceof ChattingFragment)) {
            return visible;
        }
        return (visible && ((ChattingFragment) mCurrentFrontFragment).isRunning());
    }
}
