/*
 * Resolves one method by class name, method name and parameter types against a given class loader,
 * then calls it with a null receiver and the supplied arguments. Resolution runs only on the first
 * invoke. After that, a failed or empty resolution makes every call return null.
 */
package com.renrofen.libs.router;

import android.util.Log;

import com.renrofen.libs.util.CmsServiceHelper;

import java.lang.reflect.Method;

public final class MethodInvoker2 {

  private ClassLoader classLoader;
  private Method method;
  private String className;
  private String methodName;
  private Class<?>[] paramTypes;
  private boolean initAttempted;
  private boolean resolved;

  public MethodInvoker2(ClassLoader classLoader, String className, String methodName, Class<?>[] paramTypes) {
    this.classLoader = classLoader;
    this.className = className;
    this.methodName = methodName;
    this.paramTypes = paramTypes;
    method = null;
    initAttempted = false;
    resolved = false;
  }

  public final Object invoke(Object... args) {
    // initAttempted is set before the lookup, so a thrown exception is logged once and never
    // retried on later calls.
    if (!initAttempted) {
      try {
        initAttempted = true;
        Class<?> clazz = Class.forName(className, false, classLoader);
        method = CmsServiceHelper.findMethod(clazz, methodName, paramTypes);
        resolved = true;
      } catch (Exception e) {
        Log.e("MethodInvoker", "get method error !!! ", e);
      }
    }

    if (method != null) {
      try {
        Method method = this.method;
        if (method != null) {
          // 判断是否具备访问权限
          boolean accessible = method.isAccessible();
          // findMethod already makes declared methods accessible, so this branch normally runs
          // only for interface methods it returned; the flag is restored only when this call
          // changed it.
          if (!accessible) {
            // 将方法public使其可以访问的
            method.setAccessible(true);
          }
          // 调用方法
          Object obj = method.invoke(null, args);
          if (!accessible) {
            method.setAccessible(false);
          }
          return obj;
        }

      } catch (Exception e) {
        Log.e("MethodInvoker", "invoker method error", e);
      }
    }
    // Null here means unresolved or failed, which callers cannot tell apart from a method that
    // returned null.
    return null;
  }
}
