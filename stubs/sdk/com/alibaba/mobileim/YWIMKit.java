// Stand-in for the Ali IM SDK: one account's entry to the IM service (login, contacts, conversations, chat screen).
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.contact.c;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationManager;
import com.alibaba.mobileim.login.IYWLoginService;
import com.alibaba.mobileim.login.YWLoginState;

public class YWIMKit {

    /** The app's chat activity declares an intent filter with this action (and category DEFAULT). */
    static final String ACTION_CHATTING = "com.alibaba.mobileim.CHATTING";

    final String userId;
    final String appKey;
    private final YWIMCore core;
    private final c contacts;
    private final ConversationManager conversations;

    YWIMKit(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
        core = new YWIMCore(this);
        contacts = new c(this);
        conversations = new ConversationManager(userId, this);
    }

    /** A contact.c, the contact manager. */
    public com.alibaba.mobileim.contact.a_2 getContactService() {
        return contacts;
    }

    public IYWConversationService getConversationService() {
        return conversations;
    }

    public YWIMCore getIMCore() {
        return core;
    }

    public IYWLoginService getLoginService() {
        return core;
    }

    /** The chat with userId; null while this account is not logged in. */
    public Intent getChattingActivityIntent(String userId, String appKey) {
        if (core.d() != YWLoginState.success) {
            return null;
        }
        Context context = IMChannel.c();
        Intent intent = new Intent(ACTION_CHATTING).setPackage(context.getPackageName());
        ResolveInfo chatting = context.getPackageManager().resolveActivity(intent, 0);
        if (chatting != null) {
            intent.setClassName(chatting.activityInfo.packageName, chatting.activityInfo.name);
        }
        intent.putExtra("extraUserId", userId);
        intent.putExtra("extraAppKey", appKey);
        intent.putExtra("conversationId", com.alibaba.mobileim.channel.util.a_2.s(userId));
        intent.putExtra("receiverId", com.alibaba.mobileim.channel.util.a_2.s(this.userId));
        return intent;
    }

    c contacts() {
        return contacts;
    }

    ConversationManager conversations() {
        return conversations;
    }
}
