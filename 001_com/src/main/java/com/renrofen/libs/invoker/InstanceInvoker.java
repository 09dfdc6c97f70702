/*
 * Creates instances of a class named by string and loaded through a given ClassLoader. The
 * constructor is resolved lazily on the first instance call and reused afterwards. isInitialized
 * and isAvailable report whether that lookup was attempted and whether it succeeded.
 */
package com.renrofen.libs.invoker;

import android.util.Log;

import com.renrofen.libs.util.ReflectUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class InstanceInvoker {
    private static final String TAG = "InstanceInvoker";
    private ClassLoader mLoader;
    private Constructor<?> mConstructor;
    private String mClassName;
    private Class<?>[] mParamTypes;
    private boolean mInitialized;
    /**
     * True only after ReflectUtils.constructor returned without throwing.
     */
    private boolean mAvailable;

    InstanceInvoker(ClassLoader loader, String fullClass, Class<?>[] paramTypes) {
        mLoader = loader;
        mClassName = fullClass;
        mParamTypes = paramTypes;
        mInitialized = false;
        mAvailable = false;
    }

    /**
     * ClassLoader，用于反射调用
     *
     * @return 类加载器
     */
    public ClassLoader getClassLoader() {
        return mLoader;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * 是否可用
     *
     * @return true 可用
     */
    public boolean isAvailable() {
        return mAvailable;
    }

    /**
     * 初始化
     *
     * @param args 参数
     * @return 实例
     */
    Object instance(Object... args) {
        // 延迟初始化
        if (!mInitialized) {
            try {
                // The flag is set before the lookup, so a failed lookup is attempted only once;
                // every later call skips it and returns null.
                mInitialized = true;
                mConstructor = ReflectUtils.constructor(mLoader, mClassName, mParamTypes);
                mAvailable = true;
            } catch (Exception e) {
                Log.e(TAG, "get method error !!! (Maybe the version of " + "replugin-host-lib" + " is too low)", e);
            }
        }

        // 调用
        if (mConstructor != null) {
            try {
                // args must match mParamTypes in count and type; construction failures are printed
                // and give null.
                return mConstructor.newInstance(args);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
