// Stand-in for the Ali IM SDK: the conversations of one account.
package com.alibaba.mobileim.conversation;

import java.util.List;

public interface IYWConversationService {

    /** Pinned first, then the latest message first. */
    List<a_2> getConversationList();

    void addConversationListener(IYWConversationListener listener);

    void removeConversationListener(IYWConversationListener listener);

    void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

    /** null when the account never talked with that user. */
    a_2 getConversationByUserId(String userId);
}
