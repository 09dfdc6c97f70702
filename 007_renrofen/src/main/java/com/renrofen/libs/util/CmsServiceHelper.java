package com.renrofen.libs.util;

import java.lang.reflect.Method;

public final class CmsServiceHelper {
    /**
     * Searches declared methods of any visibility up the superclass chain, then public methods of
     * the class's direct interfaces; returns null if targetClass is null or nothing matches.
     */
    public static Method findMethod(Class<?> targetClass, String methodName, Class<?>[] paramTypes) {
        if (targetClass != null) {
            Class<?> clazz = targetClass;

            while (clazz != null) {
                try {
                    Method method = clazz.getDeclaredMethod(methodName, paramTypes);
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }

                    return method;
                } catch (NoSuchMethodException e) {
                    clazz = clazz.getSuperclass();
                }
            }

            Method method2 = null;
            Class[] interfaces = targetClass.getInterfaces();

            // No break, so when several interfaces match, the last one wins.
            for (Class<?> clazz2 : interfaces) {
                try {
                    method2 = clazz2.getMethod(methodName, paramTypes);
                } catch (NoSuchMethodException e) {
                }
            }

            return method2;
        } else {
            return null;
        }
    }
}
