/*
 * Application subclass that first runs the base application's startup and then builds and installs
 * the configuration for the shared image loader singleton. That loader is set up once per process,
 * in onCreate, before any activity is created.
 */
package com.base.common;

import android.content.Context;

import com.BaseApplication;
import com.base.common.system.imagesys.cache.disc.naming.DiscCacheFileNameGenerator;
import com.base.common.system.imagesys.core.ImageLoader;
import com.base.common.system.imagesys.core.ImageLoaderConfig;
import com.base.common.system.imagesys.core.assist.QueueProcessingType;

public class CommonApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // The base class setup runs before the loader is configured, so anything the base class
        // prepares is already in place when init is called.
        super.onCreate();
        this.initImageLoader(this.getApplicationContext());
    }

    private void initImageLoader(Context context) {
        // The builder is given the application context rather than an activity, so the loader it
        // configures does not hold on to any screen.
        ImageLoaderConfig.ImageLoaderConfigBuilder config = new ImageLoaderConfig.ImageLoaderConfigBuilder(context);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new DiscCacheFileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes, so the disk cache is capped at 50 MiB.
        config.diskCacheSize(50 * 1024 * 1024);
        // LIFO order makes the most recently queued image tasks run first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }
}
