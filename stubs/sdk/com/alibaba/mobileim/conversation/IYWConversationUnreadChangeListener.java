// Stand-in for the Ali IM SDK: told when the account's total unread count changes.
package com.alibaba.mobileim.conversation;

public interface IYWConversationUnreadChangeListener {

    void onUnreadChange();
}
