package com.renrofen.libs.invoker;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * A method of a plugin class, looked up through the plugin's ClassLoader on the first call and
 * invoked reflectively. call takes the receiver (null for a static method) and the arguments; it
 * answers null when the class or method cannot be found or the call throws.
 */
public final class MethodInvoker {
    private static final String TAG = "MethodInvoker";

    private final ClassLoader classLoader;
    private final String className;
    private final String methodName;
    private final Class<?>[] paramTypes;
    private Method method;
    private boolean lookedUp;

    public MethodInvoker(ClassLoader classLoader, String className, String methodName, Class<?>[] paramTypes) {
        this.classLoader = classLoader;
        this.className = className;
        this.methodName = methodName;
        this.paramTypes = paramTypes != null ? paramTypes : new Class<?>[0];
    }

    public Object call(Object receiver, Object... args) {
        Method target = resolve();
        if (target == null) {
            return null;
        }
        try {
            return target.invoke(receiver, args);
        } catch (Exception e) {
            Log.e(TAG, "call " + className + "." + methodName + " failed", e);
            return null;
        }
    }

    /**
     * Looked up once; a failed lookup is not tried again.
     */
    private synchronized Method resolve() {
        if (!lookedUp) {
            lookedUp = true;
            try {
                Class<?> cls = Class.forName(className, false, classLoader);
                Method m;
                try {
                    m = cls.getMethod(methodName, paramTypes);
                } catch (NoSuchMethodException e) {
                    m = cls.getDeclaredMethod(methodName, paramTypes);
                }
                m.setAccessible(true);
                method = m;
            } catch (Exception e) {
                Log.e(TAG, "method not found: " + className + "." + methodName, e);
            }
        }
        return method;
    }
}
