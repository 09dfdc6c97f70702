package com.renrofen.playback.manager;

import java.util.UUID;

/**
 * Holds the key that playback-side caches are filed under. The key is made once per process, so
 * everything cached under it stays valid for the life of the process only.
 */
public class KeyManager {

    private static final KeyManager instance = new KeyManager();
    private volatile String key;

    private KeyManager() {
    }

    public static KeyManager getInstance() {
        return instance;
    }

    public String getKey() {
        if (key == null) {
            synchronized (this) {
                if (key == null) {
                    key = UUID.randomUUID().toString().replace("-", "");
                }
            }
        }
        return key;
    }
}
