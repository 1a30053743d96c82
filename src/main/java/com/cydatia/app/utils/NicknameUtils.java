package com.cydatia.app.utils;

import com.base.BaseActivity;
import com.base.common.module.request.SetNickNameRequest;
import com.cydatia.app.MyApplication;

/**
 * The topic nickname: sent to the server (16002), kept by the application once the server took it.
 */
public class NicknameUtils {

    /**
     * The reply (16002) comes back to the activity's onMessage.
     */
    public static void sendNickname(String nickname, BaseActivity activity) {
        SetNickNameRequest request = new SetNickNameRequest();
        request.addBodyParam(SetNickNameRequest.Companion.getNickNameKey(), nickname);
        activity.sendMessage(request);
    }

    public static void setNickname(String nickname) {
        MyApplication.getMyApplication().setNickName(nickname);
    }
}
