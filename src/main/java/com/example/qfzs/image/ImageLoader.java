/*
 * Loads web images into ImageViews with an in-memory LRU cache held in a static field, so every
 * instance shares it. DisplayImage tags the view with its url, then either sets a cached bitmap at
 * once or clears the view and starts a new thread to download and decode the image. That thread
 * caches the bitmap and posts to the main looper, which sets it only if the view's tag still
 * equals that url.
 */
package com.example.qfzs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows web images in list rows: from the memory cache at once, else fetched on a worker thread.
 * A view is tagged with the url it should show, so a recycled row never gets an older image.
 */
public class ImageLoader {
    /**
     * Capacity is an eighth of the VM's maximum heap in bytes, and each entry is weighed by its
     * bitmap's byte count; a 256 MB heap allows 32 MB of bitmaps.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(String url, ImageView imageView) {
        imageView.setTag(url);
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageDrawable(null);
        // Each cache miss starts its own thread, so two views asking for the same uncached url
        // each download it.
        new Thread(new Loader(url, imageView)).start();
    }

    private static Bitmap download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, which Loader treats as a
                // failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    class Loader implements Runnable {
        private final String url;
        private final ImageView imageView;

        Loader(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            final Bitmap bitmap = download(url);
            // Nothing is cached or shown after a failure, so the view stays blank and the next
            // DisplayImage call for that url tries again.
            if (bitmap == null) {
                return;
            }
            cache.put(url, bitmap);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The view may have been given another url while this one downloaded; the tag
                    // check stops it from showing the older bitmap.
                    if (url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
