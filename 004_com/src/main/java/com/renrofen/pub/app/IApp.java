package com.renrofen.pub.app;

/**
 * What the pub library needs from the app (AppProxy): the device UUID and the app's
 * shared-preference values.
 */
public interface IApp {
    String getUUID();

    void sp_setString(String key, String value);

    void sp_setBoolean(String key, boolean value);

    void sp_setInteger(String key, int value);

    void sp_setFloat(String key, float value);

    void sp_setLong(String key, long value);

    String sp_getString(String key, String defValue);

    boolean sp_getBoolean(String key, boolean defValue);

    int sp_getInteger(String key, int defValue);

    float sp_getFloat(String key, float defValue);

    long sp_getLong(String key, long defValue);
}
