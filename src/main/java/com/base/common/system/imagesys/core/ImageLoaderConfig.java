/*
 * Holds settings read by ImageLoader.init and load: the application context that locates the cache
 * folder, the worker thread priority, whether memory keys ignore the view size, the disk cache
 * file namer, the disk byte limit and the task order. The builder starts from defaults that each
 * setter can replace, and build() copies the values into package-private final fields that
 * ImageLoader reads directly.
 */
package com.base.common.system.imagesys.core;

import android.content.Context;

import com.base.common.system.imagesys.cache.disc.naming.DiscCacheFileNameGenerator;
import com.base.common.system.imagesys.core.assist.QueueProcessingType;

/**
 * Settings of the ImageLoader, made by ImageLoaderConfigBuilder.
 */
public class ImageLoaderConfig {
    /**
     * The context's cache directory is where both the disk cache folder and the temporary
     * downloads are placed.
     */
    final Context context;
    final int threadPriority;
    final boolean denyCacheImageMultipleSizesInMemory;
    final DiscCacheFileNameGenerator diskCacheFileNameGenerator;
    final int diskCacheSize;
    final QueueProcessingType tasksProcessingOrder;

    private ImageLoaderConfig(ImageLoaderConfigBuilder builder) {
        context = builder.context;
        threadPriority = builder.threadPriority;
        denyCacheImageMultipleSizesInMemory = builder.denyCacheImageMultipleSizesInMemory;
        diskCacheFileNameGenerator = builder.diskCacheFileNameGenerator;
        diskCacheSize = builder.diskCacheSize;
        tasksProcessingOrder = builder.tasksProcessingOrder;
    }

    public static class ImageLoaderConfigBuilder {
        private final Context context;
        /**
         * Defaults to priority 3, two below Thread.NORM_PRIORITY, so the workers run below
         * normal-priority threads.
         */
        private int threadPriority = Thread.NORM_PRIORITY - 2;
        private boolean denyCacheImageMultipleSizesInMemory;
        private DiscCacheFileNameGenerator diskCacheFileNameGenerator = new DiscCacheFileNameGenerator();
        /**
         * Default limit of 52,428,800 bytes, that is 50 MB.
         */
        private int diskCacheSize = 50 * 1024 * 1024;
        /**
         * FIFO by default, so queued loads run in the order they were requested.
         */
        private QueueProcessingType tasksProcessingOrder = QueueProcessingType.FIFO;

        public ImageLoaderConfigBuilder(Context context) {
            // Keeps the application context rather than the one passed in, so an Activity given
            // here is not held by the long-lived config.
            this.context = context.getApplicationContext();
        }

        /**
         * A java.lang.Thread priority, 1..10.
         */
        public ImageLoaderConfigBuilder threadPriority(int threadPriority) {
            this.threadPriority = threadPriority;
            return this;
        }

        /**
         * Keeps one bitmap per uri in memory, whatever size the views ask for.
         */
        public ImageLoaderConfigBuilder denyCacheImageMultipleSizesInMemory() {
            denyCacheImageMultipleSizesInMemory = true;
            return this;
        }

        public ImageLoaderConfigBuilder diskCacheFileNameGenerator(DiscCacheFileNameGenerator generator) {
            diskCacheFileNameGenerator = generator;
            return this;
        }

        /**
         * In bytes; the oldest files go first once the cache grows past it.
         */
        public ImageLoaderConfigBuilder diskCacheSize(int diskCacheSize) {
            this.diskCacheSize = diskCacheSize;
            return this;
        }

        /**
         * LIFO makes ImageLoader.init build a queue that hands out the newest request first.
         */
        public ImageLoaderConfigBuilder tasksProcessingOrder(QueueProcessingType type) {
            tasksProcessingOrder = type;
            return this;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }
}
