package com.cydatia.app.utils;

import android.app.Activity;

import com.cydatia.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens alive now (MyApplication adds each one created and removes each one destroyed), finished
 * together when the user leaves for Login or a flow closes the screens behind it.
 */
public class ActivityExitUtils {

    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Forgets the screens tracked so far without finishing them; a flow that starts over calls it.
     */
    public static void reset() {
        activities.clear();
    }

    public static void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * Ends the session: the nickname is dropped, the IM account logs out (IMManager clears the token,
     * the password and the IM kit and opens Login) and every tracked screen closes, so Login is left alone.
     * Sign-out, the back of the first-login screen and the re-login dialog all end here.
     */
    public static void exit(Activity activity) {
        MyApplication.getMyApplication().clearNickName();
        IMManager.logout(activity);
        finishAllActivities();
    }
}
