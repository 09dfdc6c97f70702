/*
 * Holds a class name, method name and parameter types, resolving the method from the given class
 * loader on the first invoke and calling it with no receiver. Callers cannot tell a null or void
 * result from a failed lookup or call, since each yields null.
 */
package com.renrofen.libs.router;

import android.util.Log;

import com.renrofen.libs.util.ShakeUtil2;

import java.lang.reflect.Method;

/**
 * Looks up a static method lazily on first use and invokes it reflectively.
 */
public final class MethodInvoker {
    private Class<?>[] paramTypes;
    private ClassLoader classLoader;
    private String className2;
    private String methodName;
    private Method method;
    private boolean initAttempted;
    private boolean resolved;

    public MethodInvoker(
            ClassLoader classLoader,
            String className2,
            String methodName,
            Class<?>[] paramTypes) {
        this.classLoader = classLoader;
        this.className2 = className2;
        this.methodName = methodName;
        this.paramTypes = paramTypes;
        method = null;
        initAttempted = false;
        resolved = false;
    }

    public final Object invoke(Object... args) {
        // initAttempted is set before the lookup, so a failed lookup is never retried and every
        // later call returns null.
        if (!initAttempted) {
            try {
                initAttempted = true;
                // Passing false loads the class without running its static initializers; they run
                // at the first reflective call.
                method = ShakeUtil2.getMethod(
                        Class.forName(className2, false, classLoader),
                        methodName,
                        paramTypes
                );
                resolved = true;
            } catch (Exception e) {
                Log.e("MethodInvoker", "get method error !!! ", e);
            }
        }

        if (method != null) {
            try {
                Method method2 = method;
                Method method3 = null;
                boolean wasAccessible = false;
                if (method2 != null) {
                    wasAccessible = method2.isAccessible();
                    // Accessibility is raised only when needed and restored after a normal return.
                    if (!wasAccessible) {
                        method2.setAccessible(true);
                    }
                    // A null receiver works only for static methods; an instance method throws
                    // here, is logged and yields null.
                    Object methodResult = method2.invoke(method3, args);
                    if (!wasAccessible) {
                        method2.setAccessible(false);
                    }
                    return methodResult;
                }
            } catch (Exception e) {
                Log.e("MethodInvoker", "invoker method error", e);
            }
        }
        return null;
    }
}
