// Stand-in for the Ali IM SDK: the P2P conversation body; its contact is looked up when asked for.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.contact.IYWContact;

public class j implements YWP2PConversationBody {

    private final String userId;
    private final String appKey;

    public j(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }

    @Override
    public IYWContact a() {
        return IMServer.contact(userId, appKey);
    }
}
