/*
 * Binder stub that gives other processes typed read and write access to shared preferences through
 * SPrefUtils, passing c.b first in every call. Setters store the value under the key. Getters
 * return the stored value or the default, and getInfo reads the entry under Constant.UUID_KEY.
 */
package com.renrofen.plugin.publib.adremote;

import com.renrofen.app.AppRemote2;
import com.renrofen.libs.Constant;
import com.renrofen.plugin.publib.util.SPrefUtils;
import com.qihoo360.replugin.c;

public final class SharedPrefStore extends AppRemote2.Stub {
    @Override
    public final void setString(String key, String value) {
        SPrefUtils.setValue(c.b, key, value);
    }

    @Override
    public final void setBoolean(String key, boolean value) {
        SPrefUtils.setValue(c.b, key, value);
    }

    @Override
    public final void setInt(String key, int value) {
        SPrefUtils.setValue(c.b, key, value);
    }

    @Override
    public final void setFloat(String key, float value) {
        SPrefUtils.setValue(c.b, key, value);
    }

    @Override
    public final void setLong(String key, long value) {
        SPrefUtils.setValue(c.b, key, value);
    }

    @Override
    public final String getString(String key, String defaultValue) {
        // The Object from getValue is cast to the requested type, so reading a key with a getter
        // for another type throws ClassCastException.
        return (String) SPrefUtils.getValue(c.b, key, defaultValue);
    }

    @Override
    public final boolean getBoolean(String key, boolean defaultValue) {
        return (Boolean) SPrefUtils.getValue(c.b, key, defaultValue);
    }

    @Override
    public final int getInt(String key, int defaultValue) {
        return (Integer) SPrefUtils.getValue(c.b, key, defaultValue);
    }

    @Override
    public final float getFloat(String key, float defaultValue) {
        return (Float) SPrefUtils.getValue(c.b, key, defaultValue);
    }

    @Override
    public final long getLong(String key, long defaultValue) {
        return (Long) SPrefUtils.getValue(c.b, key, defaultValue);
    }

    @Override
    public final String getInfo() {
        // Returns "" when no value is stored under the UUID key.
        return getString(Constant.UUID_KEY, "");
    }
}
