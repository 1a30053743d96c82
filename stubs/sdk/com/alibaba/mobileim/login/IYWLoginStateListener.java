// Stand-in for the Ali IM SDK: an app's check of the login state before a chat opens.
package com.alibaba.mobileim.login;

import android.app.Activity;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginStateListener {

    void checkLoginState(Activity activity, IWxCallback callback);
}
