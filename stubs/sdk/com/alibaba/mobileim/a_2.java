// Stand-in for the Ali IM SDK: the feedback API: a chat with the feedback service account.
package com.alibaba.mobileim;

import android.app.Application;
import android.content.Intent;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.utility.l;

public class a_2 {

    static final String FEEDBACK_ACCOUNT = "_feedback_service_account_";

    /** Names the feedback account (pref "FeedbackAccount") and shows it under title unless the app names it. */
    public static void a(Application application, String appKey, String title, final IWxCallback callback) {
        l.a(application, "FeedbackAccount", FEEDBACK_ACCOUNT);
        if (IMServer.profile(FEEDBACK_ACCOUNT, appKey) == null) {
            IMServer.setProfile(FEEDBACK_ACCOUNT, title, null);
        }
        IMServer.post(() -> callback.onSuccess());
    }

    /** Unread feedback replies of the account (an IM user id), as an Integer. */
    public static void a(String account, final IWxCallback callback) {
        YWIMKit kit = IMServer.kits.get(account);
        com.alibaba.mobileim.conversation.a_2 conversation = kit == null ? null
                : kit.getConversationService().getConversationByUserId(FEEDBACK_ACCOUNT);
        final int unread = conversation == null ? 0 : conversation.a();
        IMServer.post(() -> callback.onSuccess(Integer.valueOf(unread)));
    }

    /** The logged-in account's chat with the feedback account; null while none is logged in. */
    public static Intent b() {
        return IMServer.current == null ? null
                : IMServer.current.getChattingActivityIntent(FEEDBACK_ACCOUNT, IMServer.appKey);
    }
}
