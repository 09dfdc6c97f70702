/*
 * Looks up one method by class name, method name and parameter types through a given class loader,
 * then calls it reflectively. The lookup runs only on the first invoke call, whether it succeeds
 * or not, so a failed lookup is never retried and every later call returns null. Failures in
 * lookup or invocation are logged and become a null result, so null can mean either a null return
 * value or an error.
 */
package com.renrofen.libs.router;

import android.util.Log;

import com.renrofen.libs.util.MethodFinder;

import java.lang.reflect.Method;

public final class MethodInvoker2 {
    private ClassLoader loader;
    private String className;
    private String methodName;
    private Class<?>[] paramTypes;

    private Method method;
    private boolean initAttempted;
    private boolean resolved;

    public MethodInvoker2(ClassLoader loader, String className,
                          String methodName, Class<?>[] paramTypes) {
        this.loader = loader;
        this.className = className;
        this.methodName = methodName;
        this.paramTypes = paramTypes;

        method = null;
        initAttempted = false;
        resolved = false;
    }

    public final Object invoke(Object thisObj, Object... args) {

        if (!initAttempted) {
            try {
                // Set before the lookup so that an exception still counts as the one attempt.
                initAttempted = true;

                Class clazz = getClassInner();
                method = MethodFinder.findMethod(clazz, methodName, paramTypes);
                resolved = true;
            } catch (Exception e) {
                Log.e("MethodInvoker", "get method error !!! ", e);
            }
        }

        if (method != null) {
            try {
                return invokeInner(thisObj, args);
            } catch (Exception e) {
                Log.e("MethodInvoker", "invoker method error", e);
            }
        }

        return null;
    }

    private Class getClassInner() throws ClassNotFoundException {
        // Passing false loads the class without initializing it at this point.
        return Class.forName(className, false, loader);
    }

    private Object invokeInner(Object thisObj, Object[] params) throws Exception {
        Method m = method;
        if (m == null) {
            return null;
        }

        // This reads the accessible flag, not the Java modifier. MethodFinder already sets it for
        // methods found on the class chain, so this branch only matters for interface methods.
        boolean isPublic = m.isAccessible();
        if (!isPublic) {
            m.setAccessible(true);
        }

        Object ret = m.invoke(thisObj, params);

        // Puts the flag back to its earlier state on the shared Method object; if invoke throws,
        // this step is skipped.
        if (!isPublic) {
            m.setAccessible(false);
        }

        return ret;
    }
}
