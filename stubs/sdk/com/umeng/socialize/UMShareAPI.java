// Stand-in for Umeng share's UMShareAPI: no platform app or network is reached; a share is checked (platform keyed, link given) and its end reported to the listener on the main thread.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class UMShareAPI {

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    void share(final SHARE_MEDIA platform, final UMWeb web, final UMShareListener listener) {
        listener.onStart(platform);
        final String error;
        if (platform == null || !PlatformConfig.isConfigured(platform)) {
            error = "no keys for platform " + platform;
        } else if (web == null || TextUtils.isEmpty(web.toUrl())) {
            error = "nothing to share";
        } else {
            error = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    Log.d("UmengShareStandIn", platform + " <- " + web.getTitle() + " " + web.toUrl());
                    listener.onResult(platform);
                } else {
                    listener.onError(platform, new Throwable(error));
                }
            }
        });
    }

    /** The stand-in opens no platform screen, so no result comes back through here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops the ends of shares not yet reported, so no listener of a closed screen is called. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
