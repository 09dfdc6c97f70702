/* Stand-in for the Tencent TVK player SDK's local cache (not served by any registry): a named store of serializable objects, one file each under the app's cache folder, with an optional lifetime. */
package com.tencent.qqlive.tvkplayer.thirdparties;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocalCache {
    private static final String DEFAULT_NAME = "TVKLocalCache";
    private static final Map<String, LocalCache> caches = new HashMap<>();

    private final File dir;

    private LocalCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static LocalCache get(Context context) {
        return get(context, DEFAULT_NAME);
    }

    public static synchronized LocalCache get(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        LocalCache cache = caches.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new LocalCache(dir);
            caches.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File fileOf(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, Serializable value) {
        put(key, value, -1);
    }

    public synchronized void put(String key, java.util.ArrayList<String> value) {
        put(key, (Serializable) value, -1);
    }

    /** Keeps value under key; saveTimeSec > 0 makes it expire that many seconds from now. */
    public synchronized void put(String key, Serializable value, int saveTimeSec) {
        long expiresAt = saveTimeSec > 0 ? System.currentTimeMillis() + saveTimeSec * 1000L : -1;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeUTF(key);
            out.writeLong(expiresAt);
            out.writeObject(value);
        } catch (Exception e) {
            fileOf(key).delete();
        }
    }

    public synchronized Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            if (!key.equals(in.readUTF())) {
                return null;
            }
            long expiresAt = in.readLong();
            if (expiresAt > 0 && System.currentTimeMillis() > expiresAt) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void remove(String key) {
        fileOf(key).delete();
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
