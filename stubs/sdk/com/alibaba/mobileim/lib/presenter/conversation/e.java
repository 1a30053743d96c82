// Stand-in for the Ali IM SDK: a P2P conversation of one account and its messages.
package com.alibaba.mobileim.lib.presenter.conversation;

import android.text.TextUtils;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWMessageLoader;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.a_2;
import com.alibaba.mobileim.conversation.j;

import java.util.ArrayList;
import java.util.List;

public class e implements a_2, IYWMessageLoader {

    private final ConversationManager manager;
    final String peerId;
    private final String appKey;
    final List<YWMessage> messages = new ArrayList<YWMessage>();
    int unread;
    boolean top;
    /** In the conversation list: from the first message or opening until deleted from the list. */
    boolean listed;

    e(ConversationManager manager, String peerId, String appKey) {
        this.manager = manager;
        this.peerId = peerId;
        this.appKey = appKey;
    }

    @Override
    public String getConversationId() {
        return com.alibaba.mobileim.channel.util.a_2.s(peerId);
    }

    @Override
    public YWConversationType getConversationType() {
        return YWConversationType.P2P;
    }

    @Override
    public Object i() {
        return new j(peerId, appKey);
    }

    @Override
    public boolean f() {
        return top;
    }

    @Override
    public int a() {
        return unread;
    }

    @Override
    public IYWMessageLoader h() {
        return this;
    }

    @Override
    public void deleteAllMessage() {
        messages.clear();
        manager.markRead(this);
        manager.changed();
    }

    /** The other contact's show name, else its user id. */
    public String getConversationName() {
        IYWContact contact = IMServer.contact(peerId, appKey);
        return TextUtils.isEmpty(contact.getShowName()) ? peerId : contact.getShowName();
    }

    /** Content of the latest message; "" when none. */
    public String d() {
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getContent();
    }

    /** Oldest first. */
    public List<YWMessage> getMessages() {
        return new ArrayList<YWMessage>(messages);
    }

    public void sendText(String text) {
        IMServer.deliverText(manager.owner, peerId, text);
    }

    long latestTime() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getTime();
    }
}
