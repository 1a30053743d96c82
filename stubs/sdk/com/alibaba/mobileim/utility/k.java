// Stand-in for the Ali IM SDK: the SDK's short toast.
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.widget.Toast;

public class k {

    public static void a(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
