package jp.co.valvilio.pointpartner.partnersdk;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

/**
 * Adapter that backs Volley's image cache interface with an in-memory cache of five entries.
 *
 */

public final class ImageCacheAdapter implements ImageLoader.ImageCache {

    /**
     * Backing bitmap cache.
     */
    public final androidx.collection.LruCache<String, Bitmap> cache = new androidx.collection.LruCache<>(5);

    /**
     * Retrieves the specific bitmap from the cache.
     *
     * @param url Unique identifier which acts as the key to the cache.
     */
    @Override
    public final Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    /**
     * Adds the specific bitmap to the cache.
     *
     * @param url    key Unique identifier which acts as the key to the cache.
     * @param bitmap The new {@link Bitmap} to cache.
     */
    @Override
    public final void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

}
