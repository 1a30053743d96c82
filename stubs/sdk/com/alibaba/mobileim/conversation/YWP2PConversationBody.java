// Stand-in for the Ali IM SDK: body of a one-to-one conversation, naming the other contact.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public interface YWP2PConversationBody {

    IYWContact a();
}
