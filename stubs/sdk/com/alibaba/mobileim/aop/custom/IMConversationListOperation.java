// Stand-in for the Ali IM SDK: the app's hook on actions in the conversation list.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.a_2;

public abstract class IMConversationListOperation {

    public IMConversationListOperation(Pointcut pointcut) {
    }

    /** true when the hook handled the long press. */
    public boolean onConversationItemLongClick(Fragment fragment, a_2 conversation) {
        return false;
    }
}
