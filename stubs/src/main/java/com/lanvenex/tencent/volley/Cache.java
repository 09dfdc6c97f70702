/* Stand-in for the Volley fork relocated to com.lanvenex.tencent.volley (not served; its API differs from
   com.android.volley): a small working request queue over the relocated OkHttp. */
package com.lanvenex.tencent.volley;

/** Keeps answer bodies by key (the request url). */
public interface Cache {
    void initialize();

    byte[] get(String key);

    void put(String key, byte[] data);

    void clear();

    long getTotalSize();
}
