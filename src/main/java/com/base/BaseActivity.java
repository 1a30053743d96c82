package com.base;

import android.support.v4.app.FragmentActivity;

import com.norreza.inter.IMessageListener;
import com.norreza.manager.MessageCenter;
import com.norreza.message.Message2;

/**
 * Base of every screen: sends requests through MessageCenter and hears their replies in onMessage.
 */
public abstract class BaseActivity extends FragmentActivity implements IMessageListener {

    public void sendMessage(Message2 msg) {
        MessageCenter.getInstance().sendRequest(msg, this);
    }
}
