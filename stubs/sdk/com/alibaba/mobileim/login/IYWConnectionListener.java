// Stand-in for the Ali IM SDK: listener of an account's connection to the IM service.
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {

    void onReConnecting();

    void onReConnected();

    /** code -3: the account was logged in elsewhere and this login was dropped. */
    void onDisconnect(int code, String info);
}
