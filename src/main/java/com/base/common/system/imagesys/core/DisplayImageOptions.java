/*
 * Holds the per-call settings that ImageLoader.displayImage reads: resource ids for the loading,
 * failed and empty-uri states, and whether memory caching, disk caching and EXIF rotation apply.
 * Builder collects the values with chained setters, and build() copies them into final fields, so
 * a built options object does not change.
 */
package com.base.common.system.imagesys.core;

/**
 * How one displayImage call shows its image: the placeholder images (0 for none) and the caches
 * it may use.
 */
public class DisplayImageOptions {
    /**
     * The fields are package-private, so ImageLoader in the same package reads them directly;
     * there are no getters.
     */
    final int imageOnLoading;
    final int imageOnFail;
    final int imageForEmptyUri;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final boolean considerExifParams;

    private DisplayImageOptions(Builder builder) {
        imageOnLoading = builder.imageOnLoading;
        imageOnFail = builder.imageOnFail;
        imageForEmptyUri = builder.imageForEmptyUri;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        considerExifParams = builder.considerExifParams;
    }

    /**
     * Every setting defaults to 0 or false, so an untouched builder gives no placeholders, no
     * caching and no rotation.
     */
    public static class Builder {
        private int imageOnLoading;
        private int imageOnFail;
        private int imageForEmptyUri;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private boolean considerExifParams;

        public Builder showImageOnLoading(int imageRes) {
            imageOnLoading = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            imageOnFail = imageRes;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            imageForEmptyUri = imageRes;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        /**
         * Keeps downloaded http(s) images in the disk cache.
         */
        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        /**
         * Turns local pictures upright by their EXIF orientation.
         */
        public Builder considerExifParams(boolean considerExifParams) {
            this.considerExifParams = considerExifParams;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so later setter calls
         * leave objects already built unchanged.
         */
        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
