/*
 * Finds a method by exact name and parameter types. It first searches the methods declared on the
 * class and then each superclass, nearest first, and makes the first match accessible. If that
 * fails, it searches the public methods of the interfaces the class itself directly lists.
 */
package com.renrofen.libs.util;

import java.lang.reflect.Method;

public final class MethodFinder {

    public static Method findMethod(Class clazz, String methodName, Class<?>[] paramTypes) {

        if (clazz != null) {

            Method method = null;
            Class curCls = clazz;
            while (curCls != null) {

                try {
                    // getDeclaredMethod includes private and protected methods but only those
                    // declared on curCls, hence the walk up the superclasses.
                    method = curCls.getDeclaredMethod(methodName, paramTypes);
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }
                    return method;
                } catch (NoSuchMethodException e) {
                    // ignore this, try parent
                }

                curCls = curCls.getSuperclass();
            }// end while

            Class[] faces = clazz.getInterfaces();
            // Every interface is tried and a later match overwrites an earlier one, so with
            // several matches the last listed interface wins; with none, method stays null.
            for (Class face : faces) {
                try {
                    method = face.getMethod(methodName, paramTypes);
                } catch (NoSuchMethodException e) {
                    // ignore this
                }
            }// end interface find

            return method;
        }

        // A null class gives null without searching.
        return null;

    }// findMethod

}
