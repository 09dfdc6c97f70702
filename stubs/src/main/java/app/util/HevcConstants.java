/* Stand-in for a missing part of the Tencent TVK player SDK (not served by any registry): the memory cache of logo pictures, by cache key, that LogoDownloadTask reads and fills. */
package app.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class HevcConstants {
    private static final HevcConstants INSTANCE = new HevcConstants();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static HevcConstants getInstance() {
        return INSTANCE;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
