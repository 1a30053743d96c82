// Stand-in for the Ali IM SDK: the SDK's preferences.
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class l {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("ywPrefs", Context.MODE_PRIVATE);
    }

    public static String b(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void a(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
