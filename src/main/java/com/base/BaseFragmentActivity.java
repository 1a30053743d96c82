/*
 * Gives each subclass activity one UniqueId for messaging. The id is created with the instance,
 * and the activity registers itself as listener under it in onCreate and unregisters in onDestroy.
 * Outgoing requests that carry no id are stamped with it. Subclasses only implement onMessage to
 * receive responses.
 */
package com.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.norreza.inter.IMessageListener;
import com.norreza.manager.MessageManager;
import com.norreza.manager.UniqueId;
import com.norreza.message.RequestMessage;
import com.norreza.message.ResponseMessage;

/**
 * 基础Activity,其他Activity继承该Activity，实现Activity间的通信
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
        IMessageListener {
    /**
     * Generated once per activity instance and used for registering, unregistering and stamping
     * requests, so all three refer to the same id.
     */
    private UniqueId mId = UniqueId.generate();

    /**
     * 设置receiver，用户接收其他模块下发的消息
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends delivery to this instance; a subclass that overrides onCreate or
        // onDestroy must call super to keep the register and unregister pairing.
        unRegisterListener();
    }

    /**
     * 发送信息，未设置UniqueId的消息使用当前Activity的UniqueId
     *
     * @param msg 要发送的消息
     */
    @SuppressWarnings("static-access")
    public void sendMessage(RequestMessage<?> msg) {
        // A null message is ignored without any error.
        if (msg != null) {
            if (msg.getUniqueId() == null) {
                msg.setUniqueId(mId);
            }
            MessageManager.getInstance().sendMessage(msg);
        }
    }

    /**
     * 注册接收返回消息的类
     */
    public void registerListener() {
        MessageManager.getInstance().registerListener(mId, this);
    }

    /**
     * 取消注册接收消息的类
     */
    public void unRegisterListener() {
        MessageManager.getInstance().unRegisterListener(mId);
    }

    public UniqueId getUniqueId() {
        return mId;
    }

    /**
     * 接收消息
     */
    @Override
    public abstract void onMessage(ResponseMessage<?> message);
}
