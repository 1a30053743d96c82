/*
 * Toast helpers that send both the "toast" and "message" methods to CustomToast.show with the
 * application-wide context from CommonApplication.getContext(). The one-argument forms pass
 * Toast.LENGTH_SHORT; the two pairs currently behave the same.
 */
package com.base.common.util;

import android.widget.Toast;

import com.base.common.CommonApplication;
import com.base.common.view.toast.CustomToast;

public class ToastUtils {

    public static void showToast(String text) {
        showToastWithDuration(text, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(String text, int duration) {
        // The application context is used instead of an activity, so callers need no screen
        // reference.
        CustomToast.show(CommonApplication.getContext(), text, duration);
    }

    public static void showMessage(String text) {
        showMessageWithDuration(text, Toast.LENGTH_SHORT);
    }

    public static void showMessageWithDuration(String text, int duration) {
        CustomToast.show(CommonApplication.getContext(), text, duration);
    }
}
