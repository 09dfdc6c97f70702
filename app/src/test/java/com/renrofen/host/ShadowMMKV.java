package com.renrofen.host;

import android.content.Context;
import com.tencent.mmkv.MMKV;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

/**
 * The host's part for MMKV under Robolectric: MMKV (served, mmkv-static) keeps its stores in a native
 * library built for Android devices only, which the JVM cannot load. This shadow keeps each named store
 * in memory, with the members the app's MmkvStore and the AI TV's default store call.
 */
@Implements(MMKV.class)
public class ShadowMMKV {
    private static final Map<String, MMKV> stores = new HashMap<>();
    private final Map<String, Object> values = new TreeMap<>();
    @RealObject private MMKV real;

    @Implementation
    protected static String initialize(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    @Implementation
    protected static synchronized MMKV mmkvWithID(String id) {
        MMKV kv = stores.get(id);
        if (kv == null) stores.put(id, kv = Shadow.newInstanceOf(MMKV.class));
        return kv;
    }

    @Implementation
    protected static MMKV defaultMMKV() {
        return mmkvWithID("DefaultMMKV");
    }

    @Resetter
    public static synchronized void reset() {
        stores.clear();
    }

    private MMKV put(String key, Object value) {
        synchronized (values) { values.put(key, value); }
        return real;
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String key, T defaultValue) {
        synchronized (values) {
            Object v = values.get(key);
            return v == null ? defaultValue : (T) v;
        }
    }

    @Implementation protected MMKV putString(String key, String value) { return put(key, value); }
    @Implementation protected MMKV putBoolean(String key, boolean value) { return put(key, value); }
    @Implementation protected MMKV putInt(String key, int value) { return put(key, value); }
    @Implementation protected MMKV putLong(String key, long value) { return put(key, value); }
    @Implementation protected MMKV putFloat(String key, float value) { return put(key, value); }
    @Implementation protected String getString(String key, String defaultValue) { Object v = get(key, null); return v == null ? defaultValue : v.toString(); }
    @Implementation protected boolean getBoolean(String key, boolean defaultValue) { return get(key, defaultValue); }
    @Implementation protected int getInt(String key, int defaultValue) { return get(key, defaultValue); }
    @Implementation protected long getLong(String key, long defaultValue) { return get(key, defaultValue); }
    @Implementation protected float getFloat(String key, float defaultValue) { return get(key, defaultValue); }

    @Implementation protected boolean encode(String key, String value) { put(key, value); return true; }
    @Implementation protected String decodeString(String key) { return getString(key, null); }
    @Implementation protected String decodeString(String key, String defaultValue) { return getString(key, defaultValue); }

    @Implementation
    protected MMKV remove(String key) {
        synchronized (values) { values.remove(key); }
        return real;
    }

    @Implementation
    protected MMKV clear() {
        synchronized (values) { values.clear(); }
        return real;
    }

    @Implementation
    protected String[] allKeys() {
        synchronized (values) { return values.isEmpty() ? null : values.keySet().toArray(new String[0]); }
    }
}
