// Stand-in for the Ali IM SDK: a conversation of the logged-in account.
package com.alibaba.mobileim.conversation;

public interface a_2 {

    String getConversationId();

    YWConversationType getConversationType();

    /** The body; a P2P conversation's is a {@link j}. */
    Object i();

    /** Pinned to the top. */
    boolean f();

    /** Unread messages. */
    int a();

    IYWMessageLoader h();
}
