// Stand-in for the Ali IM SDK: the kit's core: login state and its services.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.IYWLoginService;
import com.alibaba.mobileim.login.YWLoginState;

public class YWIMCore implements IYWLoginService {

    private final YWIMKit kit;
    private YWLoginState state = YWLoginState.idle;

    YWIMCore(YWIMKit kit) {
        this.kit = kit;
    }

    /** The in-process service never drops a login, so no listener is ever told of a disconnect. */
    public void a(IYWConnectionListener listener) {
    }

    /** The logged-in user id; "" while not logged in. */
    public String b() {
        return state == YWLoginState.success ? kit.userId : "";
    }

    public YWLoginState d() {
        return state;
    }

    public IYWConversationService f() {
        return kit.getConversationService();
    }

    /** Profile fetch: i().a(userIds, appKey, callback). */
    public com.alibaba.mobileim.contact.a_2 i() {
        return kit.getContactService();
    }

    public String q() {
        return kit.appKey;
    }

    /** A plain sign-in stand-in: any password is taken for the kit's own user id. */
    @Override
    public void login(YWLoginParam param, final IWxCallback callback) {
        if (!kit.userId.equals(param.userId)) {
            IMServer.post(() -> callback.onError(-1, "this kit is for " + kit.userId));
            return;
        }
        state = YWLoginState.success;
        IMServer.current = kit;
        IMServer.post(() -> callback.onSuccess());
    }

    @Override
    public void logout(final IWxCallback callback) {
        logoutLocally();
        IMServer.post(() -> callback.onSuccess());
    }

    private void logoutLocally() {
        state = YWLoginState.idle;
        if (IMServer.current == kit) {
            IMServer.current = null;
        }
    }
}
