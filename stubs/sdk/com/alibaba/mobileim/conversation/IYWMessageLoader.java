// Stand-in for the Ali IM SDK: the messages of one conversation.
package com.alibaba.mobileim.conversation;

public interface IYWMessageLoader {

    void deleteAllMessage();
}
