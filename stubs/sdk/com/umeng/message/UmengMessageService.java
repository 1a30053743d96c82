// Stand-in for Umeng push's message service base: the app's subclass gets each pushed message in onMessage, on the main thread.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class UmengMessageService extends Service {

    /** Intent extra holding the message's JSON text. */
    public static final String MESSAGE_BODY = "body";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onMessage(this, intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onMessage(Context context, Intent intent);
}
