/*
 * Holds one process-wide list of Runnables; put and clear lock on the list, and getCache returns
 * that same list object.
 */
package com.renrofen.host.libary;

import java.util.ArrayList;
import java.util.List;

public class UpLoadCache {

    private final List<Runnable> cache = new ArrayList<>();
    private static UpLoadCache instance;

    public static synchronized UpLoadCache getInstance() {
        if (instance == null) {
            instance = new UpLoadCache();
        }
        return instance;
    }

    public void clear() {
        synchronized (cache) {
            cache.clear();
        }
    }

    public List<Runnable> getCache() {
        return cache;
    }

    public void put(Runnable runnable) {
        synchronized (cache) {
            cache.add(runnable);
        }
    }
}
