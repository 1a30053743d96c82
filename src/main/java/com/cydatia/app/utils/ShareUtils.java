/*
 * Shares a web link through the Umeng share SDK. init registers the platform keys, share builds
 * the link card and starts the share, and the activity forwards its results and releases the SDK
 * through the two pass-through methods. A ShareInfo carries the card and an optional listener; its
 * platform is set separately, before share is called.
 */
package com.cydatia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享：一个网页链接（标题、内容、链接、缩略图）分享到一个平台，经由友盟分享。
 */
public class ShareUtils {

    public static void init(Context context) {
        // The keys are registered before UMShareAPI.get, so the SDK knows each platform it may
        // share to.
        PlatformConfig.setWeixin("APP_ID", "APP_SECRET");
        PlatformConfig.setSinaWeibo("WEIBO_APP_KEY", "WEIBO_APP_SECRET", "WEIBO_REDIRECT_URL");
        PlatformConfig.setQQZone("QQ_APP_ID", "QQ_APP_KEY");
        UMShareAPI.get(context);
    }

    /**
     * Shares to the platform set by setPlatform. Without a listener of its own, the end of the share
     * is shown as a toast.
     */
    public static void share(Activity activity, ShareInfo shareInfo) {
        UMWeb web = new UMWeb(shareInfo.url);
        web.setTitle(shareInfo.title);
        web.setDescription(shareInfo.content);
        web.setThumb(new UMImage(activity, shareInfo.image));

        new ShareAction(activity)
                .setPlatform(shareInfo.platform)
                .withMedia(web)
                .setCallback(shareInfo.listener != null ? shareInfo.listener : new ToastShareListener(activity))
                .share();
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A share result that comes back through onActivityResult only reaches the listener when
        // the activity forwards it here.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public static void release(Activity activity) {
        // Releases the SDK state tied to this activity.
        UMShareAPI.get(activity).release();
    }

    public static class ShareInfo {

        private final String title;
        private final String content;
        private final String url;
        private final String image;
        private final UMShareListener listener;
        /**
         * Not final and not set by the constructor, so share reads whatever setPlatform stored
         * last.
         */
        private SHARE_MEDIA platform;

        public ShareInfo(String title, String content, String url, String image, UMShareListener listener) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.image = image;
            this.listener = listener;
        }

        public void setPlatform(SHARE_MEDIA platform) {
            this.platform = platform;
        }
    }

    private static class ToastShareListener implements UMShareListener {

        private final Context context;

        ToastShareListener(Activity activity) {
            // The application context is kept, so a toast shown after the activity ends does not
            // hold on to the activity.
            this.context = activity.getApplicationContext();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
        }
    }
}
