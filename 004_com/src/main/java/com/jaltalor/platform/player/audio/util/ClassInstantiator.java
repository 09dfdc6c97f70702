package com.jaltalor.platform.player.audio.util;

/**
 * Makes an object of a class named by the app; null when there is no class or it cannot be made.
 */
public class ClassInstantiator {

    public static Object instantiate(Class<?> clazz) {
        return instantiate(clazz, new Class<?>[0], new Object[0]);
    }

    public static Object instantiate(Class<?> clazz, Class<?>[] parameterTypes, Object[] args) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getConstructor(parameterTypes).newInstance(args);
        } catch (Exception e) {
            Logger2.warn("ClassInstantiator", clazz, e);
            return null;
        }
    }
}
