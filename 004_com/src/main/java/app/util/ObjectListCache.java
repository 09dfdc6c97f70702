/*
 * Keeps serializable objects in one LocalCache under their own keys and saves the order of those
 * keys as a list in a second LocalCache, named cacheName plus "_key". put and remove rewrite that
 * saved list after each change, and popAll returns every remaining object in key order, then
 * clears both caches. All mutators are synchronized on the instance.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.thirdparties.LocalCache;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectListCache {
    private LocalCache memoryCache = null;
    private LocalCache keyCache = null;
    private ArrayList<String> keyList = new ArrayList();
    private String keyListName = null;

    public ObjectListCache(Context context, String cacheName) {
        this.memoryCache = LocalCache.get(context, cacheName);
        this.keyListName = cacheName + "_key";
        this.keyCache = LocalCache.get(context, this.keyListName);
        // Restores the key order saved by an earlier instance with the same cache name.
        ArrayList<String> storedKeys = (ArrayList) this.keyCache.getAsObject(this.keyListName);
        if (storedKeys != null) {
            this.keyList.addAll(storedKeys);
        }
    }

    public synchronized Object popAll() {
        // Reads the saved list rather than keyList, so the result follows what was last written to
        // the key cache.
        ArrayList<String> keyArray = (ArrayList) this.keyCache.getAsObject(this.keyListName);
        if (keyArray == null || keyArray.size() <= 0) {
            return null;
        }

        Object resultList = null;
        for (int i = 0; i < keyArray.size(); i++) {
            String key = keyArray.get(i);
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            Object object = this.memoryCache.getAsObject(key);
            // A key whose object is no longer in the cache is skipped silently.
            if (object == null) {
                continue;
            }

            // Stays null when no object is found, so callers get null, not an empty list.
            if (resultList == null) {
                resultList = new ArrayList();
            }

            ((ArrayList) resultList).add(object);
        }

        this.memoryCache.clear();
        this.keyCache.clear();
        this.keyList.clear();

        return resultList;
    }

    public synchronized void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        this.memoryCache.remove(key);

        this.keyList.remove(key);

        this.keyCache.remove(this.keyListName);
        this.keyCache.put(this.keyListName, this.keyList);
    }

    public synchronized void put(String key, Serializable data) {
        if (data == null || TextUtils.isEmpty(key)) {
            return;
        }

        this.memoryCache.remove(key);
        this.memoryCache.put(key, data);

        // Removing before adding moves a re-put key to the end. Example: keys [a, b], then put a,
        // gives [b, a].
        this.keyList.remove(key);
        this.keyList.add(key);

        this.keyCache.remove(this.keyListName);
        this.keyCache.put(this.keyListName, this.keyList);
    }
}
