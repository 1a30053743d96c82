// Stand-in for the Ali IM SDK: jobs run on a conversation of the logged-in account.
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.conversation.a_2;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationManager;

public class x {

    /** Job: delete the conversation's messages. */
    public static final int DELETE_MESSAGES = 5;

    private static final x instance = new x();

    public static x a() {
        return instance;
    }

    /** Runs the job on the conversation, then done (if any) on the main thread. */
    public void a(int job, String conversationId, Runnable done) {
        ConversationManager manager = WXAPI.getInstance().getConversationManager();
        a_2 conversation = manager == null ? null : manager.getConversationByUserId(conversationId);
        if (job == DELETE_MESSAGES && conversation != null) {
            conversation.h().deleteAllMessage();
        }
        if (done != null) {
            IMServer.post(done);
        }
    }
}
