// Stand-in for the Ali IM SDK: the conversations of one account (list, pinning, unread, listeners, notifications).
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.c;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.a_2;
import com.alibaba.mobileim.kit.common.IMPushNotificationHandler;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationManager implements IYWConversationService {

    final String owner;
    private final YWIMKit kit;
    private final Map<String, e> conversations = new HashMap<String, e>();
    private final List<IYWConversationListener> listeners = new CopyOnWriteArrayList<IYWConversationListener>();
    private final List<IYWConversationUnreadChangeListener> unreadListeners =
            new CopyOnWriteArrayList<IYWConversationUnreadChangeListener>();
    /** The conversation whose chat is on screen: its messages arrive read and without a notification. */
    private e open;

    public ConversationManager(String owner, YWIMKit kit) {
        this.owner = owner;
        this.kit = kit;
    }

    @Override
    public List<a_2> getConversationList() {
        List<e> list = new ArrayList<e>();
        for (e conversation : conversations.values()) {
            if (conversation.listed) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<e>() {
            @Override
            public int compare(e left, e right) {
                if (left.top != right.top) {
                    return left.top ? -1 : 1;
                }
                return Long.compare(right.latestTime(), left.latestTime());
            }
        });
        return new ArrayList<a_2>(list);
    }

    @Override
    public void addConversationListener(IYWConversationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeConversationListener(IYWConversationListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        unreadListeners.add(listener);
    }

    /** Takes a user id or a long id. */
    @Override
    public a_2 getConversationByUserId(String userId) {
        return conversations.get(com.alibaba.mobileim.channel.util.a_2.m(userId));
    }

    /** Takes it off the list; its messages stay until deleted (x job 5). */
    public void deleteConversation(a_2 conversation) {
        e deleted = (e) conversation;
        deleted.listed = false;
        markRead(deleted);
        changed();
    }

    public void setTopConversation(a_2 conversation) {
        ((e) conversation).top = true;
        changed();
    }

    public void removeTopConversation(a_2 conversation) {
        ((e) conversation).top = false;
        changed();
    }

    /** The chat with peerId comes on screen: the conversation is listed and read. */
    public e openChat(String peerId) {
        e conversation = conversation(peerId);
        conversation.listed = true;
        open = conversation;
        markRead(conversation);
        changed();
        return conversation;
    }

    public void closeChat(e conversation) {
        if (open == conversation) {
            open = null;
        }
    }

    /** A message sent or received in the conversation with peerId. */
    public void add(String peerId, final YWMessage message) {
        final e conversation = conversation(peerId);
        conversation.listed = true;
        conversation.messages.add(message);
        if (!owner.equals(message.getAuthorUserId()) && conversation != open) {
            conversation.unread++;
            unreadChanged();
            if (kit.getIMCore().d() == YWLoginState.success
                    && ((c) kit.getContactService()).e(peerId, kit.getIMCore().q()) != c.REMIND_OFF) {
                IMServer.post(() -> IMPushNotificationHandler.a().show(kit, conversation, message));
            }
        }
        changed();
    }

    void markRead(e conversation) {
        if (conversation.unread > 0) {
            conversation.unread = 0;
            unreadChanged();
        }
    }

    void changed() {
        for (final IYWConversationListener listener : listeners) {
            IMServer.post(() -> listener.onItemUpdated());
        }
    }

    private void unreadChanged() {
        for (final IYWConversationUnreadChangeListener listener : unreadListeners) {
            IMServer.post(() -> listener.onUnreadChange());
        }
    }

    private e conversation(String peerId) {
        e conversation = conversations.get(peerId);
        if (conversation == null) {
            conversation = new e(this, peerId, kit.getIMCore().q());
            conversations.put(peerId, conversation);
        }
        return conversation;
    }
}
