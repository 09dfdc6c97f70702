/*
 * Wraps the application's default SharedPreferences in a process-wide singleton that finds the
 * Application itself, so callers need no Context. Typed get and put overloads map directly onto
 * SharedPreferences getters and editor puts. The Object versions route a boxed value to the
 * matching overload by its runtime type. Each write opens its own editor and commits it
 * synchronously, returning whether the commit succeeded.
 */
package com.melsanix.common.player.logic.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

public class SharedPreferencesManager1 {

    private SharedPreferences sharedPreferences;

    /**
     * The holder class defers construction until the first getInstance call, and class
     * initialization makes it happen once.
     */
    private static class SingletonHolder {
        private static final SharedPreferencesManager1 INSTANCE = new SharedPreferencesManager1();
    }

    public static SharedPreferencesManager1 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SharedPreferencesManager1() {
        try {
            // 通过反射获取当前 Application
            Class<?> aClass = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so the receiver passed to invoke is ignored;
            // getApplication on the result yields the Application used for the default
            // preferences.
            Object o = aClass.getMethod("currentActivityThread").invoke(aClass);
            Context application = (Context) o.getClass().getMethod("getApplication").invoke(o);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the default's runtime type to the typed overload and returns its result boxed.
     * A null default fails every instanceof test, and its getClass call in the else branch throws
     * NullPointerException.
     */
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof String) {
            return get(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return get(key, ((Boolean) defaultValue).booleanValue());
        } else if (defaultValue instanceof Integer) {
            return get(key, ((Integer) defaultValue).intValue());
        } else if (defaultValue instanceof Float) {
            return get(key, (float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return get(key, (long) defaultValue);
        } else if (defaultValue instanceof Set) {
            return get(key, (Set<String>) defaultValue);
        } else {
            throw new UnsupportedOperationException("This value type " + defaultValue.getClass().toString() + " can't get in SharedPreferences ");
        }
    }

    public String get(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public long get(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public float get(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public Set<String> get(String key, Set<String> defaultValue) {
        return sharedPreferences.getStringSet(key, defaultValue);
    }


    /**
     * Same runtime-type dispatch as the Object get, applied to writes.
     */
    public boolean put(String key, Object value) {
        if (value instanceof String) {
            return  put(key, (String) value);
        } else if (value instanceof Boolean) {
            return  put(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Integer) {
            return  put(key, ((Integer) value).intValue());
        } else if (value instanceof Float) {
            return  put(key, (float) value);
        } else if (value instanceof Long) {
            return  put(key, (long) value);
        } else if (value instanceof Set) {
            return  put(key, (Set<String>) value);
        } else {
            throw new UnsupportedOperationException("This value type " + value.getClass().toString() + " can't put SharedPreferences ");
        }
    }

    /**
     * commit writes synchronously and returns false if the write failed, so each of these calls
     * blocks the calling thread until the write completes.
     */
    public boolean put(String key, String value) {
        return sharedPreferences.edit().putString(key, value).commit();
    }

    public boolean put(String key, int value) {
        return sharedPreferences.edit().putInt(key, value).commit();
    }

    public boolean put(String key, long value) {
        return sharedPreferences.edit().putLong(key, value).commit();
    }

    public boolean put(String key, float value) {
        return sharedPreferences.edit().putFloat(key, value).commit();
    }

    public boolean put(String key, boolean value) {
        return sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean put(String key, Set<String> value) {
        return sharedPreferences.edit().putStringSet(key, value).commit();
    }

    public boolean remove(String key) { return sharedPreferences.edit().remove(key).commit(); }

    /**
     * Removes every key from the default preferences file, including keys written through that
     * same file by other code.
     */
    public boolean clearAll() {
        return sharedPreferences.edit().clear().commit();
    }
}
