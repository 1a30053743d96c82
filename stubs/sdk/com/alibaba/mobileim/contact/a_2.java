// Stand-in for the Ali IM SDK: an account's contact service (profiles, head taps).
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    /** null for WXAPI's service before any login. */
    private final YWIMKit kit;
    private IYWContactHeadClickListener headClickListener;

    public a_2(YWIMKit kit) {
        this.kit = kit;
    }

    /** Told when a head in this account's chat screen is tapped. */
    public void a(IYWContactHeadClickListener listener) {
        headClickListener = listener;
    }

    public IYWContactHeadClickListener getHeadClickListener() {
        return headClickListener;
    }

    /** The app's own profiles, asked first by every kit. */
    public void a(IYWCrossContactProfileCallback callback) {
        IMServer.setProfileCallback(callback);
    }

    /** Contact sync, on the main thread: delivers the List of IYWContact this account has conversations with. */
    public void b(final IWxCallback callback) {
        IMServer.post(() -> {
            List<IYWContact> contacts = new ArrayList<IYWContact>();
            for (com.alibaba.mobileim.conversation.a_2 conversation : kit.getConversationService().getConversationList()) {
                contacts.add(((YWP2PConversationBody) conversation.i()).a());
            }
            callback.onSuccess(contacts);
        });
    }

    /** The contact as shown: the app's profile, else the service's, else the bare user id. */
    public IYWContact d(String userId, String appKey) {
        return IMServer.contact(userId, appKey);
    }

    /** Profile fetch: delivers the List of YWProfileInfo of the users with a known profile. */
    public void a(final List<String> userIds, final String appKey, final IWxCallback callback) {
        IMServer.post(() -> {
            List<YWProfileInfo> infos = new ArrayList<YWProfileInfo>();
            for (String userId : userIds) {
                IYWContact profile = IMServer.profile(userId, appKey);
                if (profile != null) {
                    infos.add(new YWProfileInfo(userId, profile.getShowName()));
                }
            }
            callback.onSuccess(infos);
        });
    }
}
