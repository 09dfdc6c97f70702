/*
 * Holds two lookup helpers. getCmsService fetches the "cmsRemote" object from BridgeHolder and
 * returns null if the lookup or cast throws. findMethod searches a class and its superclasses for
 * a declared method, then falls back to the interfaces the class itself declares.
 */
package com.renrofen.libs.util;

import com.renrofen.libs.BridgeHolder;
import com.renrofen.plugin.cms.CmsRemote3;

import java.lang.reflect.Method;

public final class CmsServiceHelper {
    public static CmsRemote3 getCmsService() {
        CmsRemote3 service = null;
        try {
            service = (CmsRemote3) BridgeHolder.getInstance().remoteProvider.getRemote("cmsRemote");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return service;
    }

    public static Method findMethod(Class<?> targetClass, String methodName, Class<?>[] paramTypes) {
        if (targetClass != null) {
            Class<?> clazz = targetClass;

            // getDeclaredMethod sees private and protected methods, and the walk stops at the
            // first match nearest targetClass, which is made accessible before returning.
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

            // Only interfaces declared directly on targetClass are checked, though getMethod also
            // searches their super-interfaces; when several match, the last in the array is kept,
            // and no match yields null.
            Method interfaceMethod = null;
            Class[] interfaces = targetClass.getInterfaces();

            for (Class<?> iface : interfaces) {
                try {
                    interfaceMethod = iface.getMethod(methodName, paramTypes);
                } catch (NoSuchMethodException e) {
                }
            }

            return interfaceMethod;
        } else {
            return null;
        }
    }
}
