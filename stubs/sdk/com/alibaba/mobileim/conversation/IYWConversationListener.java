// Stand-in for the Ali IM SDK: told when the account's conversations change.
package com.alibaba.mobileim.conversation;

public interface IYWConversationListener {

    void onItemUpdated();
}
