package com.calrevia.libbase.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.calrevia.libbase.io.AppLog;
import com.calrevia.libbase.io.AppUtil;
import com.calrevia.libbase.io.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL into ImageViews through a memory cache, a disk cache (one file per URL,
 * named by the URL's MD5, in FileUtil.getCacheDir(context, null)) and the network
 * (ApiClient.getAsync). Call it on the main thread; the listener is told onLoadStart, then
 * onLoadSuccess or onLoadError, then always onLoadEnd, all on the main thread.
 */
public enum ImageLoader {
    CACHE;

    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };
    /**
     * Loads still running. Holding them here also keeps their ImageCacheCall alive, which
     * ImageCacheHandler only holds weakly.
     */
    private final Set<Load> loads = new HashSet<>();
    private final ExecutorService diskExecutor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Loads url into view. errorResId (0: keep the current image) is shown if the load fails.
     * memoryCache and diskCache tell whether the image may be kept in and taken from each cache.
     */
    public void loadImage(ImageView view, String url, int errorResId, boolean memoryCache, boolean diskCache, AsyLoadImageListener listener) {
        loadImage(view, 0, url, errorResId, memoryCache, diskCache, listener);
    }

    /**
     * As above, decoded down to about size pixels on the longer side (0: full size).
     */
    public void loadImage(ImageView view, final int size, String url, int errorResId, boolean memoryCache, final boolean diskCache, AsyLoadImageListener listener) {
        final Load load = new Load(view, size, url, errorResId, memoryCache, listener);
        if (listener != null)
            listener.onLoadStart();
        // The view shows the result of the last URL asked for it, whatever order loads end in.
        view.setTag(url);
        Bitmap bitmap = memoryCache ? this.memoryCache.get(load.key) : null;
        if (bitmap != null) {
            load.end(bitmap, null);
            return;
        }
        final File file = new File(FileUtil.getCacheDir(view.getContext(), null), AppUtil.md5(url));
        loads.add(load);
        if (diskCache && file.exists()) {
            diskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        bitmap = decode(read(new FileInputStream(file)), size);
                    } catch (IOException e) {
                        AppLog.error("ImageLoader", "disk " + e.getMessage());
                    }
                    final Bitmap result = bitmap;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            load.end(result, result == null ? "bitmap==null" : null);
                        }
                    });
                }
            });
        } else {
            load.call = new ImageCacheCall() {
                @Override
                public Bitmap decodeStream(InputStream inputStream) {
                    try {
                        byte[] data = read(inputStream);
                        if (diskCache)
                            save(file, data);
                        return decode(data, size);
                    } catch (IOException e) {
                        AppLog.error("ImageLoader", "net " + e.getMessage());
                        return null;
                    }
                }

                @Override
                public void onBitmap(Bitmap bitmap) {
                    load.end(bitmap, null);
                }

                @Override
                public void onError(String error) {
                    load.end(null, error);
                }
            };
            ApiClient.API.getAsync(url, load.call);
        }
    }

    /**
     * Drops every running load: its view is left as it is, its listener gets onLoadError and
     * onLoadEnd now, and its result is ignored when it comes.
     */
    public void cancelAll() {
        for (Load load : new ArrayList<>(loads)) {
            loads.remove(load);
            load.cancelled = true;
            if (load.listener != null) {
                load.listener.onLoadError(load.url, "cancel");
                load.listener.onLoadEnd();
            }
        }
    }

    public void clearMemoryCache() {
        memoryCache.evictAll();
    }

    /**
     * Nothing to do: every disk-cached image is written to its own file as soon as it arrives.
     */
    public void flush() {
    }

    /**
     * Nothing to release: the disk cache holds no open files between loads, so later loads work.
     */
    public void close() {
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Writes through a temporary file, so a cut-off write never leaves a broken cache entry. A
     * failed write only costs the cache entry.
     */
    private static void save(File file, byte[] data) {
        File tmp = new File(file.getPath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            tmp.renameTo(file);
        } catch (IOException e) {
            AppLog.error("ImageLoader", "save " + e.getMessage());
            tmp.delete();
        }
    }

    /**
     * Decodes with the largest power-of-two sampling that keeps the longer side at least size.
     */
    private static Bitmap decode(byte[] data, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (size > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= size) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private class Load {
        final ImageView view;
        final String url;
        final String key;
        final int errorResId;
        final boolean memoryCache;
        final AsyLoadImageListener listener;
        ImageCacheCall call;
        boolean cancelled;

        Load(ImageView view, int size, String url, int errorResId, boolean memoryCache, AsyLoadImageListener listener) {
            this.view = view;
            this.url = url;
            this.key = size + "|" + url;
            this.errorResId = errorResId;
            this.memoryCache = memoryCache;
            this.listener = listener;
        }

        /**
         * On the main thread: shows the bitmap (or the error image) if the view still waits for
         * this URL, then tells the listener.
         */
        void end(Bitmap bitmap, String error) {
            loads.remove(this);
            if (cancelled)
                return;
            boolean current = url.equals(view.getTag());
            if (bitmap != null) {
                if (memoryCache)
                    ImageLoader.this.memoryCache.put(key, bitmap);
                if (current)
                    view.setImageBitmap(bitmap);
                if (listener != null)
                    listener.onLoadSuccess(url, bitmap);
            } else {
                if (current && errorResId != 0)
                    view.setImageResource(errorResId);
                if (listener != null)
                    listener.onLoadError(url, error);
            }
            if (listener != null)
                listener.onLoadEnd();
        }
    }
}
