/*
 * Singleton implementation of IApp that stores and reads typed key-value preferences through
 * SPrefUtils, always using the application context from PubLibary, so that context must be
 * available before any method here is called. Each setter forwards one key and value. Each getter
 * casts the Object returned by SPrefUtils.getValue to the boxed type of its default, so a key
 * should be read back with the same type it was written with. getUUID is a string read of
 * Constant.UUID_KEY.
 */
package com.renrofen.pub.app;

import com.renrofen.libs.Constant;
import com.renrofen.pub.PubLibary;
import com.renrofen.libs.util.SPrefUtils;

/**
 * 需要依赖主框架
 */

public class AppProxy implements IApp{

    private static AppProxy instance;
    /**
     * Lazy creation under the class lock: the first call builds the instance, and every later call
     * returns that same object. Concurrent first calls cannot create two instances.
     */
    public static synchronized AppProxy getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new AppProxy();
        return instance;
    }

    private AppProxy() {
    }


    @Override
    public String getUUID() {
        // With an empty default, a device that has no stored UUID gets "" rather than null.
        return sp_getString(Constant.UUID_KEY,"");
    }

    @Override
    public void sp_setString(String key, String value) {
        SPrefUtils.setValue(PubLibary.getContext(), key, value);
    }

    @Override
    public void sp_setBoolean(String key, boolean value) {
        SPrefUtils.setValue(PubLibary.getContext(), key, value);
    }

    @Override
    public void sp_setInteger(String key, int value) {
        SPrefUtils.setValue(PubLibary.getContext(), key, value);
    }

    @Override
    public void sp_setFloat(String key, float value) {
        SPrefUtils.setValue(PubLibary.getContext(), key, value);
    }

    @Override
    public void sp_setLong(String key, long value) {
        SPrefUtils.setValue(PubLibary.getContext(), key, value);
    }

    @Override
    public String sp_getString(String key, String defValue) {
        // The getters rely on the default's type. Here a String default means the result is cast
        // to String, and the default is what comes back when the key is absent.
        return (String) SPrefUtils.getValue(PubLibary.getContext(), key, defValue);
    }


    @Override
    public boolean sp_getBoolean(String key, boolean defValue) {
        return (Boolean) SPrefUtils.getValue(PubLibary.getContext(), key, defValue);
    }

    @Override
    public int sp_getInteger(String key, int defValue) {
        return (Integer) SPrefUtils.getValue(PubLibary.getContext(), key, defValue);
    }

    @Override
    public float sp_getFloat(String key, float defValue) {
        return (Float) SPrefUtils.getValue(PubLibary.getContext(), key, defValue);
    }

    @Override
    public long sp_getLong(String key, long defValue) {
        return (Long) SPrefUtils.getValue(PubLibary.getContext(), key, defValue);
    }

}
