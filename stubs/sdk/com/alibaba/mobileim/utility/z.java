// Stand-in for the Ali IM SDK: decodes the app's drawables.
package com.alibaba.mobileim.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.mobileim.channel.IMChannel;

public class z {

    public static Bitmap a(int resId) {
        return BitmapFactory.decodeResource(IMChannel.c().getResources(), resId);
    }
}
