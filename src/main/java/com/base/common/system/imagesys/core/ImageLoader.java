/*
 * A single shared instance loads images for ImageViews on a three-thread pool and posts the
 * results back on the main thread. init builds the pool, the memory cache and the disk cache
 * folder from the config; until it runs, mConfig and mExecutor are null. displayImage chooses a
 * target size, tries the memory cache, shows the loading image and queues a task that calls load.
 * load turns the uri into a local file, either the local path itself, a cached download or a
 * temporary download, and decode then samples it down and may rotate it. mViewUris ties each view
 * to its newest uri, so late results for reused views are dropped.
 */
package com.base.common.system.imagesys.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.base.common.system.imagesys.core.assist.QueueProcessingType;
import com.base.common.system.imagesys.core.download.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads file:// and http(s):// images off the main thread into ImageViews, with a memory cache
 * and a disk cache for downloads. init(config) must run before displayImage.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static ImageLoader sInstance;

    /**
     * Results are posted through this main-looper handler because views must be touched on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ImageDownloader mDownloader = new ImageDownloader();
    /** The uri each view waits for; a view reused for another uri drops the older result. */
    private final Map<ImageView, String> mViewUris = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private ImageLoaderConfig mConfig;
    private ThreadPoolExecutor mExecutor;
    private LruCache<String, Bitmap> mMemoryCache;
    private File mDiskCacheDir;

    /**
     * Synchronized so that concurrent first calls still create only one instance; init has to be
     * called separately.
     */
    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    public synchronized void init(final ImageLoaderConfig config) {
        mConfig = config;
        // For LIFO, offer is redirected to the head of the deque, so with loads A, B and C
        // waiting, C is taken first.
        BlockingQueue<Runnable> queue = config.tasksProcessingOrder == QueueProcessingType.LIFO
                ? new LinkedBlockingDeque<Runnable>() {
                    @Override
                    public boolean offer(Runnable runnable) {
                        return offerFirst(runnable);
                    }
                }
                : new LinkedBlockingDeque<Runnable>();
        // Core and maximum size are both 3 and the queue is unbounded, so extra tasks wait in the
        // queue, and the queue type chosen above decides their order.
        mExecutor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, queue, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, TAG);
                thread.setPriority(config.threadPriority);
                return thread;
            }
        });
        // The budget is one eighth of the heap limit in bytes, and sizeOf counts each bitmap's
        // bytes, so a 256 MB heap allows about 32 MB of bitmaps.
        mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        // Disk-cached downloads live in this subfolder of the app cache directory, which is the
        // only folder trimDiskCache lists.
        mDiskCacheDir = new File(config.context.getCacheDir(), "imagesys");
    }

    public void displayImage(final String uri, final ImageView imageView, final DisplayImageOptions options) {
        // Dropping the view's pending uri stops an older load still in flight from overwriting the
        // empty-uri image.
        if (TextUtils.isEmpty(uri)) {
            mViewUris.remove(imageView);
            setImage(imageView, options.imageForEmptyUri);
            return;
        }
        // Falls back from the measured width to the layout width to the screen width; WRAP_CONTENT
        // and MATCH_PARENT are negative, so they fall through.
        final int width = targetSize(imageView.getWidth(), imageView.getLayoutParams() == null ? 0 : imageView.getLayoutParams().width, true, imageView);
        final int height = targetSize(imageView.getHeight(), imageView.getLayoutParams() == null ? 0 : imageView.getLayoutParams().height, false, imageView);
        // The key includes the size by default, so one uri shown at 360x360 and at 1080x1920 is
        // cached twice; denyCacheImageMultipleSizesInMemory keeps one entry per uri.
        final String key = mConfig.denyCacheImageMultipleSizesInMemory ? uri : uri + "_" + width + "x" + height;
        Bitmap cached = options.cacheInMemory ? mMemoryCache.get(key) : null;
        // Recorded before the cache check, so an earlier load for a different uri still pending
        // for this view finds a mismatch and is dropped.
        mViewUris.put(imageView, uri);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        setImage(imageView, options.imageOnLoading);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; a null result, from an IOException or a failed decode,
                // shows the fail image below.
                final Bitmap bitmap = load(uri, width, height, options);
                if (bitmap != null && options.cacheInMemory) {
                    mMemoryCache.put(key, bitmap);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the result when the view has since been bound to another uri, or
                        // when another result for the same uri has already been applied and
                        // removed the entry.
                        if (!uri.equals(mViewUris.get(imageView))) {
                            return;
                        }
                        mViewUris.remove(imageView);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            setImage(imageView, options.imageOnFail);
                        }
                    }
                });
            }
        });
    }

    /**
     * A zero resource id clears the view rather than leaving the previous image showing.
     */
    private static void setImage(ImageView imageView, int imageRes) {
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * The measured size, else the layout size, else the screen size.
     */
    private static int targetSize(int measured, int layout, boolean width, ImageView imageView) {
        if (measured > 0) {
            return measured;
        }
        if (layout > 0) {
            return layout;
        }
        // Last fallback, used when the view is neither measured nor given a fixed layout size.
        DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        return width ? metrics.widthPixels : metrics.heightPixels;
    }

    private Bitmap load(String uri, int width, int height, DisplayImageOptions options) {
        File file = null;
        boolean temporary = false;
        try {
            // Local files are decoded where they are and are never copied into either cache
            // folder.
            if (ImageDownloader.Scheme.FILE.belongsTo(uri)) {
                file = new File(ImageDownloader.Scheme.FILE.crop(uri));
            } else if (options.cacheOnDisk) {
                // The file is named by the configured generator from the uri, so a later request
                // for the same uri finds the file and skips the network.
                file = new File(mDiskCacheDir, mConfig.diskCacheFileNameGenerator.generate(uri));
                if (!file.exists()) {
                    download(uri, file);
                    // Trimming runs only after a new download, so the folder can go over
                    // diskCacheSize until the next download.
                    trimDiskCache();
                }
            } else {
                // Without disk caching, the download goes to a temporary file that the finally
                // block deletes after decoding.
                file = File.createTempFile("imagesys", null, mConfig.context.getCacheDir());
                temporary = true;
                download(uri, file);
            }
            return decode(file, width, height, options.considerExifParams);
        } catch (IOException e) {
            Log.w(TAG, "load failed: " + uri, e);
            return null;
        } finally {
            if (temporary) {
                file.delete();
            }
        }
    }

    private void download(String uri, File file) throws IOException {
        file.getParentFile().mkdirs();
        // Copying into a .part file and renaming it afterwards means the final name exists only
        // after a complete copy, so an interrupted download is not later found as a cached file.
        File part = new File(file.getPath() + ".part");
        InputStream in = mDownloader.getStream(uri);
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }

    /**
     * Deletes the oldest files while the disk cache is larger than its configured size.
     */
    private synchronized void trimDiskCache() {
        // A missing or unreadable folder gives null, and trimming is skipped.
        File[] files = mDiskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
            }
        });
        // Works through the files oldest-modified first, so with 60 MB present and a 50 MB limit,
        // the oldest files are deleted until at most 50 MB remain.
        for (int i = 0; i < files.length && total > mConfig.diskCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * Decodes at the smallest power-of-two reduction that still covers width x height.
     */
    private static Bitmap decode(File file, int width, int height, boolean considerExif) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A bounds-only decode reads the dimensions without allocating pixels.
        BitmapFactory.decodeFile(file.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving still covers the target: a 4000x3000
        // image for 360x360 goes 2, 4, 8 (500x375) and stops before 16 (250x187).
        while (bounds.outWidth / (options.inSampleSize * 2) >= width && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // A failed decode, or EXIF handling turned off, returns the bitmap as it is.
        if (bitmap == null || !considerExif) {
            return bitmap;
        }
        int degrees;
        switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            // Any other orientation value, including normal, mirrored or missing, keeps the bitmap
            // unrotated.
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a filtered, rotated copy; a 90 or 270 degree turn swaps the width and the
        // height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
