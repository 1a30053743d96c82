/*
 * Singleton that routes each request to a task manager chosen by class name, and hands the
 * response back to the listener registered under the request's unique id. sendRequest stores the
 * listener weakly, then dispatches. deliverResponse removes that listener and calls it on the main
 * thread, posting through a main-looper Handler when called from any other thread.
 */
package com.norreza.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.norreza.message.HttpRequest;
import com.norreza.message.BaseResult;
import com.norreza.message.Message2;
import com.norreza.message.UrlRequest;
import com.norreza.inter.IMessageListener;
import com.http.SocketManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 消息中心，作用是用于分发消息和消息返回
 */
public class MessageCenter {

    /**
     * Keyed by the UrlRequest and HttpRequest class names; a message is routed only when its
     * getName() equals one of these keys.
     */
    private static final HashMap<String, BaseTaskManager<?, ?>> managers = new HashMap<String, BaseTaskManager<?, ?>>();
    private static volatile MessageCenter instance = null;
    /**
     * Weak references let a listener be collected while its request is pending; the response is
     * then dropped.
     */
    private final SparseArray<WeakReference<IMessageListener>> listeners = new SparseArray<WeakReference<IMessageListener>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {

        if (instance == null) {
            synchronized (MessageCenter.class) {
                if (instance == null) {
                    // Published only once its managers are registered.
                    MessageCenter center = new MessageCenter();
                    managers.put(UrlRequest.class.getName(), new RequestTaskManager(center));

                    managers.put(HttpRequest.class.getName(), new SocketManager(center));
                    instance = center;
                }
            }
        }
        return instance;
    }

    public boolean sendRequest(Message2 message, IMessageListener l) {
        if (message == null) {
            return false;
        }

        // Stamps the message with the current time through setTimeout before it is dispatched.
        message.setTimeout(System.currentTimeMillis());

        BaseTaskManager<?, ?> mgr = managers.get(message.getName());
        if (mgr == null) {
            return false;
        }
        // Registered before dispatch so that an inline task, which delivers during dispatch,
        // already finds its listener; a second request with the same id value replaces the earlier
        // entry, and the method returns true whatever dispatch returns.
        listeners.put(message.getUniqueId().getValue(), new WeakReference<IMessageListener>(l));
        // 加入到相应的Manager
        mgr.dispatch(message);
        return true;
    }

    /**
     * 接受到消息之后，通知客户端
     *
     * @param response
     */
    public void deliverResponse(final BaseResult response) {

        if (response == null) {
            return;
        }

        Message2 request = response.getRequest();
        if (request == null) {
            return;
        }

        WeakReference<IMessageListener> ref = listeners.get(request.getUniqueId().getValue());
        if (ref == null) {
            return;
        }
        // Removed before the call, so each request id is delivered at most once.
        listeners.remove(request.getUniqueId().getValue());
        final IMessageListener l = ref.get();
        if (l != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                l.onMessage(response);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onMessage(response);
                    }
                });
            }
        }
    }
}
