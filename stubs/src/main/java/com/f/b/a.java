/* Stand-in for an obfuscated reflection helper com.f.b.a left over from a former build (not served
 * by any registry): b(class, parameterTypes, args) creates an instance through the matching
 * constructor; null when that fails. */
package com.f.b;

import java.lang.reflect.Constructor;

public final class a {
    public static Object b(Class<?> type, Class<?>[] parameterTypes, Object[] args) {
        if (type == null) {
            return null;
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Throwable t) {
            return null;
        }
    }
}
