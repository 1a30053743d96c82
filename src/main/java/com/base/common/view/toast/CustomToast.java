package com.base.common.view.toast;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast whose view is one plain text box: white text on a dark grey box, in the middle of the
 * screen.
 */
public class CustomToast {

    public static void show(Context context, String text, int duration) {
        float density = context.getResources().getDisplayMetrics().density;
        int horizontal = (int) (16 * density);
        int vertical = (int) (10 * density);
        TextView view = new TextView(context);
        // The id the platform looks for when Toast.setText is called on a custom view.
        view.setId(android.R.id.message);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setBackgroundColor(0xcc333333);
        view.setPadding(horizontal, vertical, horizontal, vertical);

        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setText(text);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
