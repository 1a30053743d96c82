// Stand-in for Umeng push's PushAgent: the device token is made on the device; a message is delivered by deliverMessage.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

    private static final String PREFS = "umeng_push_stand_in";
    private static final String KEY_TOKEN = "device_token";

    private static PushAgent instance;

    private final Context context;
    private Class<? extends UmengMessageService> pushIntentServiceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        callback.onSuccess(token);
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    /**
     * Delivers a pushed message, as the push server would: starts the registered service class with the
     * message's JSON text in the extra UmengMessageService.MESSAGE_BODY, e.g.
     * {"body":{"title":"...","text":"..."},"extra":{"type":"url","url":"...","webtitle":"..."}}, where "extra" holds
     * the app's own key-values. Tests (or a sender on the device) call it.
     */
    public void deliverMessage(String messageJson) {
        context.startService(new Intent(context, pushIntentServiceClass)
                .putExtra(UmengMessageService.MESSAGE_BODY, messageJson));
    }
}
