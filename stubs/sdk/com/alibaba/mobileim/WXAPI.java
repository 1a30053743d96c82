// Stand-in for the Ali IM SDK: the logged-in account (the last one logged in) and its services.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationManager;
import com.alibaba.mobileim.login.IYWLoginStateListener;
import com.alibaba.mobileim.login.YWLoginState;

public class WXAPI {

    private static final WXAPI instance = new WXAPI();
    /** Before any login: takes the app's profile callback, which is shared by every kit. */
    private final com.alibaba.mobileim.contact.a_2 contactService = new com.alibaba.mobileim.contact.a_2(null);
    YWAccountType topAccountType = YWAccountType.open;

    public static WXAPI getInstance() {
        return instance;
    }

    /** Makes the logged-in account with that (long) id the one WXAPI stands for. */
    public static void switchAccount(String userId) {
        YWIMKit kit = IMServer.kits.get(com.alibaba.mobileim.channel.util.a_2.m(userId));
        if (kit != null && kit.getIMCore().d() == YWLoginState.success) {
            IMServer.current = kit;
        }
    }

    public IYWContact getWXIMContact(String userId) {
        return IMServer.contact(userId, IMServer.appKey);
    }

    /** null while no account is logged in. */
    public ConversationManager getConversationManager() {
        return IMServer.current == null ? null : IMServer.current.conversations();
    }

    public com.alibaba.mobileim.contact.a_2 getContactService() {
        return IMServer.current == null ? contactService : IMServer.current.getContactService();
    }

    public void changeTopAccountType(YWAccountType type) {
        topAccountType = type;
    }

    /** null while no account is logged in. */
    public String getLoginUserId() {
        return IMServer.current == null ? null : IMServer.current.userId;
    }

    public String getLongLoginUserId() {
        return com.alibaba.mobileim.channel.util.a_2.s(getLoginUserId());
    }

    /** The app registers none with this stand-in. */
    public IYWLoginStateListener getLoginStateListener() {
        return null;
    }
}
