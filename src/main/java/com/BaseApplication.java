package com;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context statically for the code that has no Context at hand.
 */
public class BaseApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
